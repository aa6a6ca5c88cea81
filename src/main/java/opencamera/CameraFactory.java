/*
 * Static helper that picks a camera index and opens that camera. The opened camera is returned
 * wrapped with its index and facing.
 */
package opencamera;

import android.hardware.Camera;

/**
 * Opens a camera by index; -1 takes the first back camera, or camera 0 when none faces back.
 */
public final class CameraFactory {

    private CameraFactory() {
    }

    /** Null when there is no such camera. */
    public static OpenCamera open(int cameraId) {
        int count = Camera.getNumberOfCameras();
        // With no cameras at all, the method returns null before any index is examined.
        if (count == 0) {
            return null;
        }
        int index = cameraId;
        // A negative id starts a search for the first back-facing camera. index stays 0 when none
        // is found, so a phone with only a front camera gets camera 0.
        if (index < 0) {
            index = 0;
            for (int i = 0; i < count; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    index = i;
                    break;
                }
            }
        }
        // An explicit id past the last camera gives null, for example id 2 when there are two
        // cameras.
        if (index >= count) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return new OpenCamera(index, Camera.open(index), info.facing);
    }
}
