/*
 * Owns the single open camera and its preview: openDriver opens a camera once, attaches it to a
 * surface and applies settings through ConfigManager, and closeDriver releases it. getFramingRect
 * derives and caches a centred rectangle from the screen resolution, clamped to the MIN/MAX frame
 * sizes. requestPreviewFrame and requestAutoFocus act only while a camera is open and previewing
 * is true, handing a handler and message code to the shared PreviewFrameCallback or to
 * autoFocusManager so each result is posted back once.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

import opencamera.CameraFactory;
import opencamera.OpenCamera;
import strings.StringLookup;

/**
 * 摄像头管理器
 */

public final class CameraManager {
    private static final String TAG = "d";
    /**
     * Bounds applied separately to the framing rectangle's width and height in getFramingRect.
     */
    public static int MIN_FRAME_WIDTH = 240;
    public static int MIN_FRAME_HEIGHT = 240;
    public static int MAX_FRAME_WIDTH = 480;
    public static int MAX_FRAME_HEIGHT = 360;

    /**
     * 实例对象
     */
    public static CameraManager instance;
    /**
     * 当前API版本
     */
    public static final int SDK_INT;
    static {
        int sdkInt;
        try {
            // Build.VERSION.SDK is a string; if it does not parse, the fallback 10000 treats the
            // device as newer than any real API level.
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        }
        catch (NumberFormatException nfe) {
            // Just to be safe
            sdkInt = 10000;
        }
        SDK_INT = sdkInt;
    }

    public final Context context;

    /**
     * 配置管理器
     */
    public final ConfigManager configManager;
    public OpenCamera openCamera;

    public AutoFocusManager autoFocusManager;
    public boolean initialized;
    /**
     * 是否正在Preview
     */
    public boolean previewing;

    public final boolean useOneShotPreview;

    public final PreviewFrameCallback previewCallback;

    /**
     * 当前实际使用区域
     */
    public Rect framingRect;
    public Rect previewRect;


    public CameraManager(Context context) {

        this.context = context;
        this.configManager = new ConfigManager(context);

        // Above API level 3 a one-shot callback is registered per request; otherwise a repeating
        // callback is used and PreviewFrameCallback removes itself after the first frame.
        useOneShotPreview = Integer.parseInt(Build.VERSION.SDK) > 3;
        previewCallback = new PreviewFrameCallback(configManager, useOneShotPreview);
    }


    /**
     * 显示初始化
     *
     * @param holder SurfaceView Holder
     * @throws IOException if the camera could not be opened
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        OpenCamera theCamera = openCamera;
        Log.e(TAG, "openDriver: ");

        // Opening is skipped when a camera is already held, so repeated calls neither reopen nor
        // reconfigure it.
        if (theCamera == null) {
            theCamera = CameraFactory.open(-1);
            // Assigned before the null check, so a failed open leaves openCamera null and the
            // method throws IOException.
            openCamera = theCamera;
            if (theCamera == null) {
                throw new IOException();
            }

            theCamera.camera.setPreviewDisplay(holder);
            theCamera.camera.cancelAutoFocus();
            // The first open on this instance runs full initialization and later opens use
            // reinitialize; both are followed by applySettings.
            if (!initialized) {
                initialized = true;
                configManager.initialize(theCamera);
                // 进行初始化操作
            }
            else {
                // 进行初始化预操作
                configManager.reinitialize(theCamera);
            }
            configManager.applySettings(theCamera);
        }
    }

    /**
     * 释放操作
     */
    public synchronized void closeDriver() {
        Log.e(StringLookup.get(613), "closeDriver: ");

        if (openCamera != null) {
            Object compatTarget = CameraCompat.target;
            // When a compat target exists, it is called while the camera is still held, before
            // release.
            if (compatTarget != null) {
                // Pass false to the compat target before the camera is released
                CameraCompat.invoke(CameraCompat.method, compatTarget, Boolean.FALSE);
            }
            openCamera.camera.release();
            openCamera = null;
        }
    }

    public synchronized Rect getFramingRect() {
        Log.e(TAG, "getFramingRect: ");

        Point screenResolution = configManager.screenResolution;
        Log.e(TAG, "getFramingRect: " + framingRect + "  mCamera =" + openCamera);

        // Computed once and cached; with no camera open and nothing cached, null is returned.
        // Example: a 1080x1920 screen gives 945x1680, clamped to 480x360, with offsets 300 and
        // 780, so the rect is (300, 780, 780, 1140).
        if (framingRect == null) {
            if (openCamera == null) {
                return null;
            }
            int width = screenResolution.x * 7 / 8;
            int height = screenResolution.y * 7 / 8;
            if (width < MIN_FRAME_WIDTH) {
                width = MIN_FRAME_WIDTH;
            } else if (width > MAX_FRAME_WIDTH) {
                width = MAX_FRAME_WIDTH;
            }
            if (height < MIN_FRAME_HEIGHT) {
                height = MIN_FRAME_HEIGHT;
            } else if (height > MAX_FRAME_HEIGHT) {
                height = MAX_FRAME_HEIGHT;
            }
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            Log.d(TAG, "Calculated framing rect: " + framingRect);
        }
        return framingRect;
    }

    public synchronized void requestPreviewFrame(Handler handler, int message) {
        Log.e(TAG, "requestPreviewFrame: ");

        OpenCamera theCamera = openCamera;
        Log.e(TAG, "requestPreviewFrame: mPreviewing = " + previewing);
        if (theCamera != null && previewing) {
            Log.e(TAG, "requestPreviewFrame: setHandler = " + previewing);
            // The callback object is shared, so a new request replaces the handler and message of
            // any earlier undelivered one.
            previewCallback.handler = handler;
            previewCallback.message = message;
            if (useOneShotPreview) {
                theCamera.camera.setOneShotPreviewCallback(previewCallback);
            }
            else {
                theCamera.camera.setPreviewCallback(previewCallback);
            }
        }
        else {
            Log.e(TAG, "requestPreviewFrame: mPreviewing = " + previewing + "  theCamera = " + theCamera);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        Log.e(TAG, "requestAutoFocus: ");

        OpenCamera theCamera = openCamera;
        if (theCamera != null && previewing) {
            try {
                // Stored before autoFocus so that onAutoFocus posts this caller's message code to
                // this handler, 3 seconds after the result.
                autoFocusManager.handler = handler;
                autoFocusManager.handlerMessage = message;
                theCamera.camera.autoFocus(autoFocusManager);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
