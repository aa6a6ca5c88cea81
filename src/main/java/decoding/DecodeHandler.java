/*
 * Drives a QR scan on the main looper. The constructor sets up the zxing reader, starts the
 * preview on the camera already opened in the CameraManager singleton, and calls restartPreview.
 * restartPreview requests one preview frame, tagged R.id.decode, and one focus cycle, tagged
 * R.id.auto_focus. Each decode message runs one frame through the reader. A miss requests another
 * frame, so the loop keeps itself going. A hit requests nothing more, so scanning stops and the
 * text goes to the activity. The running flag, cleared by quit, turns every later message into a
 * no-op.
 */
package decoding;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galtenex.uastaptokenent.R;
import com.galtenex.zxing.activity.CaptureActivityPortrait;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import app.camera.AutoFocusManager;
import app.camera.CameraManager;

/**
 * Starts the camera preview and auto focus, decodes preview frames with zxing, and on a result
 * puts its text on the activity's intent and asks for the activation code.
 */
public final class DecodeHandler extends Handler {
    /** The intent extra that carries the decoded text. */
    public static final String RESULT_KEY = "scan_result";

    public final CaptureActivityPortrait activity;
    public final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Cleared by quit. Once it is false, handleMessage drops every message, including frames
     * already queued.
     */
    public boolean running = true;

    public DecodeHandler(CaptureActivityPortrait activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so decoding runs on the UI thread alongside the activity's own
        // callbacks.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given, only QR codes are looked for.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats != null ? decodeFormats : java.util.EnumSet.of(BarcodeFormat.QR_CODE));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);

        CameraManager manager = CameraManager.instance;
        // Requires an already opened camera in the singleton, because openCamera is dereferenced
        // without a check.
        Camera camera = manager.openCamera.camera;
        camera.startPreview();
        // quit reads this flag to decide whether stopPreview is due.
        manager.previewing = true;
        manager.autoFocusManager = new AutoFocusManager(activity, camera);
        // Issues the first frame request and the first focus request.
        restartPreview();
    }

    public void restartPreview() {
        CameraManager.instance.requestPreviewFrame(this, R.id.decode);
        CameraManager.instance.requestAutoFocus(this, R.id.auto_focus);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.restart_preview) {
            restartPreview();
        } else if (message.what == R.id.auto_focus) {
            // Each auto_focus message asks for the next focus cycle, so focusing repeats for as
            // long as running holds.
            CameraManager.instance.requestAutoFocus(this, R.id.auto_focus);
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // Covers the whole frame: the crop starts at 0,0 with the full width and height and is
            // not mirrored. The reader only ever sees the leading luma plane.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // decodeWithState uses the hints fixed in the constructor instead of passing them
            // again each frame.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // Runs after every attempt, hit or miss, so no decode state carries into the next
            // frame.
            reader.reset();
        }
        if (result == null) {
            // No code found: another frame is requested and this frame is dropped.
            CameraManager.instance.requestPreviewFrame(this, R.id.decode);
            return;
        }
        activity.lastResult = result;
        // The text goes on the activity's own intent under RESULT_KEY, where it can be read back
        // after the dialog.
        activity.getIntent().putExtra(RESULT_KEY, result.getText());
        CaptureActivityPortrait.showActivationDialog(activity);
    }

    /** Stops the preview and drops pending messages. */
    public void quit() {
        // Set first, so anything delivered after this point is ignored by handleMessage.
        running = false;
        CameraManager manager = CameraManager.instance;
        // stopPreview is called only when a camera is open and a preview is marked running.
        if (manager.openCamera != null && manager.previewing) {
            manager.openCamera.camera.stopPreview();
        }
        manager.previewing = false;
        // Only decode and auto_focus messages are removed. A queued restart_preview stays, but
        // running is now false, so it does nothing.
        removeMessages(R.id.decode);
        removeMessages(R.id.auto_focus);
    }
}
