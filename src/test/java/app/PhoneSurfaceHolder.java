/*
 * Wraps a SurfaceHolder and forwards every call to it except getSurface, which returns a Surface
 * the wrapper builds once over its own SurfaceTexture. Code that needs a non-null surface, such as
 * a camera preview, can be handed this wrapper, while callbacks, sizing and canvas locking still
 * go through the wrapped holder.
 */
package app;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

/** The preview surface holder as a phone gives it: with a surface (Robolectric's has none). */
public class PhoneSurfaceHolder implements SurfaceHolder {
    private final SurfaceHolder holder;
    /**
     * Made together with the wrapper and never released here; every getSurface call returns this
     * same instance.
     */
    private final Surface surface = new Surface(new SurfaceTexture(false));

    public PhoneSurfaceHolder(SurfaceHolder holder) {
        this.holder = holder;
    }

    /**
     * Callbacks are registered on the wrapped holder, so they fire on its events exactly as before
     * wrapping.
     */
    @Override public void addCallback(Callback callback) { holder.addCallback(callback); }
    @Override public void removeCallback(Callback callback) { holder.removeCallback(callback); }
    @Override public boolean isCreating() { return holder.isCreating(); }
    @Override public void setType(int type) { holder.setType(type); }
    @Override public void setFixedSize(int width, int height) { holder.setFixedSize(width, height); }
    @Override public void setSizeFromLayout() { holder.setSizeFromLayout(); }
    @Override public void setFormat(int format) { holder.setFormat(format); }
    @Override public void setKeepScreenOn(boolean screenOn) { holder.setKeepScreenOn(screenOn); }
    @Override public Canvas lockCanvas() { return holder.lockCanvas(); }
    @Override public Canvas lockCanvas(Rect dirty) { return holder.lockCanvas(dirty); }
    @Override public void unlockCanvasAndPost(Canvas canvas) { holder.unlockCanvasAndPost(canvas); }
    @Override public Rect getSurfaceFrame() { return holder.getSurfaceFrame(); }
    /**
     * The only member that does not delegate.
     */
    @Override public Surface getSurface() { return surface; }
}
