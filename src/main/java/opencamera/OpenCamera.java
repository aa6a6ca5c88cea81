/*
 * Immutable record that pairs an opened camera with the index it was opened at and its CameraInfo
 * facing constant.
 */
package opencamera;

import android.hardware.Camera;

/**
 * An opened camera with its index and facing.
 */
public final class OpenCamera {
    public final int index;
    public final Camera camera;
    public final int facing;

    public OpenCamera(int index, Camera camera, int facing) {
        this.index = index;
        this.camera = camera;
        this.facing = facing;
    }
}
