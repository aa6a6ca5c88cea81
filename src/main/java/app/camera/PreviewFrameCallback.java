/*
 * Delivers a single preview frame to a waiting Handler: the message carries the camera resolution
 * as arg1 and arg2 and the raw frame bytes as obj. The handler is then cleared, so later frames
 * are only logged until CameraManager sets a new one.
 */
package app.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import strings.StringLookup;

/**
 * 预览Frame信息回调
 */

public final class PreviewFrameCallback implements Camera.PreviewCallback{
    public static final String TAG = PreviewFrameCallback.class.getSimpleName();

    public final ConfigManager configManager;
    public final boolean useOneShotPreview;
    public Handler handler;
    public int message;

    /**
     * 构造函数
     *
     * @param configManager     配置管理器
     * @param useOneShotPreview 是否是一次调用
     */
    public PreviewFrameCallback(ConfigManager configManager, boolean useOneShotPreview) {
        this.configManager = configManager;
        this.useOneShotPreview = useOneShotPreview;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        Point cameraResolution = configManager.cameraResolution;
        // With a repeating callback, unregistering here limits delivery to one frame per request,
        // as a one-shot callback does.
        if (!useOneShotPreview) {
            camera.setPreviewCallback(null);
        }
        Handler handler = this.handler;
        if (handler != null) {
            Message m = handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data);
            m.sendToTarget();
            this.handler = null;

        } else {
            Log.d(TAG, StringLookup.get(573));
        }


    }
}
