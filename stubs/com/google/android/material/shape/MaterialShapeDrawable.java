package com.google.android.material.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** Stand-in for material's shape drawable: alpha, elevation and overlay in its state. */
public class MaterialShapeDrawable extends Drawable {
    public final State state = new State();
    public int refreshCount;
    private final Paint paint = new Paint();

    /** Applies the state: called after a change. */
    public void refresh() {
        refreshCount++;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws only the bounds rectangle with a default paint at the state's alpha, while the
        // library fills the shape's path with its colour and shadow.
        paint.setAlpha(Math.round(state.alpha * 255));
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        state.alpha = alpha / 255f;
        refresh();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class State {
        public float alpha = 1f;
        public float elevation;
        public Overlay overlay;
    }

    public static class Overlay {
        public boolean enabled;
    }
}
