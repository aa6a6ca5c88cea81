/*
 * Chooses the camera preview size and applies it together with focus and orientation. initialize
 * must run first, because it stores screenResolution, which reinitialize compares against.
 * reinitialize sets cameraResolution, and applySettings reads it. Preview sizes are matched on
 * pixel area alone.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

import opencamera.OpenCamera;

/**
 * The screen's size and the camera's preview size, and the camera settings.
 */
public final class ConfigManager {
    public final Context context;
    public Point screenResolution;
    public Point cameraResolution;

    public ConfigManager(Context context) {
        this.context = context;
    }

    /** Reads the screen size and picks the preview size nearest to it. */
    public void initialize(OpenCamera openCamera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        reinitialize(openCamera);
    }

    /** Picks the preview size again for a reopened camera. */
    public void reinitialize(OpenCamera openCamera) {
        Camera.Parameters parameters = openCamera.camera.getParameters();
        // The current preview size is the starting choice, so it is kept when the camera gives no
        // list.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            // the screen is portrait, the camera landscape
            long target = (long) screenResolution.x * screenResolution.y;
            for (Camera.Size size : sizes) {
                // The comparison is strict, so on a tie the current size, or the earlier list
                // entry, wins.
                if (best == null || Math.abs((long) size.width * size.height - target)
                        < Math.abs((long) best.width * best.height - target)) {
                    best = size;
                }
            }
        }
        cameraResolution = new Point(best.width, best.height);
    }

    public void applySettings(OpenCamera openCamera) {
        Camera.Parameters parameters = openCamera.camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Auto focus is set only when the camera lists it; otherwise the focus mode is left
        // unchanged.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // All the changes go to the camera in this one setParameters call.
        openCamera.camera.setParameters(parameters);
        // A fixed 90-degree turn shows the landscape preview upright on the portrait screen.
        openCamera.camera.setDisplayOrientation(90);
    }
}
