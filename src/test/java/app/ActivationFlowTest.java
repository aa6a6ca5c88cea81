/*
 * Robolectric end-to-end test of token activation. Each test starts a local activation server,
 * completes the first-time PIN setup, and points the app at the server through the settings
 * dialog. It then drives the capture screen by feeding a built NV21 preview frame that holds a QR
 * code into the shadow camera. The typed activation code returns to the token list as an activity
 * result. Rows and six-digit codes appear later, so they are polled for with real sleeps between
 * looper runs. CameraManager.instance is cleared before each test so no singleton state carries
 * over.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.TokenListActivity;
import com.galtenex.uastaptokenent.activity.setting.SettingActivity;
import com.galtenex.uastaptokenent.weight.EditDialog;
import com.galtenex.uastaptokenent.weight.ListOtpView;
import com.galtenex.uastaptokenent.weight.PageOtpView;
import com.galtenex.welnevia.sdk.WelneViaSDK;
import com.galtenex.zxing.activity.CaptureActivityPortrait;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import activation.ActivationServer;
import app.camera.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class ActivationFlowTest extends AppTestBase {
    private ActivationServer server;
    private TokenListActivity list;

    @Before
    public void startServerAndLogIn() throws Exception {
        // Registers one back-facing camera at index 0 with the shadow camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Clears the singleton so the capture screen in this test starts from nothing.
        CameraManager.instance = null;
        // the phone plays the beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Registrations come from the file named by REGISTRATIONS. start returns the base URL that
        // setUrl then types in.
        server = new ActivationServer(Paths.get(ActivationServer.REGISTRATIONS));
        String url = server.start();
        // Runs the first-start PIN setup with PIN abc123 and keeps the token list it lands on.
        list = PinAndGestureFlowTest.firstStartWithPin("abc123");
        setUrl(url);
    }

    /** The server URL, set as a user sets it. */
    private void setUrl(String url) {
        // The list's left title-bar button opens the settings screen.
        list.findViewById(R.id.iv_title_bar_left).performClick();
        SettingActivity settings = next(list, SettingActivity.class);
        settings.setUrlText.performClick();
        EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
        // The URL is typed and confirmed in the same dialog a user would see.
        dialog.inputText.setText(url);
        dialog.confirmButton.performClick();
    }

    @After
    public void stopServer() {
        // Runs after every test, passed or failed, so the next test can start its own server.
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Makes up to 200 checks 50 ms apart, about 10 s in all. The main looper idles between
        // checks so posted results get handled. The final assert fails if the condition never
        // held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A camera frame (NV21) showing the QR code of text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // Leaves a 10-pixel margin on each side. For 640x480, side is 460 and the code spans
        // pixels 10 to 469 on both axes.
        int side = Math.min(width, height) - 20;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a width*height luma plane followed by half as many interleaved chroma bytes,
        // hence 3/2. Only the luma plane is drawn on.
        byte[] frame = new byte[width * height * 3 / 2];
        // 255 makes every luma pixel white. The chroma bytes are 255 too, but the decoder reads
        // only luma.
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // Dark modules set luma to 0, shifted by the margin on both axes.
                    frame[(y + 10) * width + x + 10] = 0;
                }
            }
        }
        return frame;
    }

    /** Choose the activation, scan text, type the code; gives the finished capture screen. */
    private CaptureActivityPortrait scanAndType(int choice, String scanned, String code) throws Exception {
        // The list's right title-bar button offers the kinds of activation. choice picks the item:
        // the online tests use 0 and the offline test uses 1.
        list.findViewById(R.id.iv_title_bar_right).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
        // The list asked for the capture screen with startActivityForResult. That same intent
        // builds the real activity, so the result can later be matched to the request.
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        CaptureActivityPortrait capture = Robolectric.buildActivity(CaptureActivityPortrait.class, request).setup().get();
        // The holder is wrapped before surfaceCreated. After that call the singleton holds the
        // opened camera.
        capture.surfaceHolder = new PhoneSurfaceHolder(capture.surfaceHolder);
        capture.surfaceCreated(capture.surfaceHolder);
        Camera camera = CameraManager.instance.openCamera.camera;
        // The frame is built at the camera's configured preview size, so the frame and the preview
        // size agree.
        android.graphics.Point size = CameraManager.instance.configManager.cameraResolution;
        // The frame is delivered as one preview callback, and idle lets the decode run on the main
        // looper.
        shadowOf(camera).invokePreviewCallback(qrFrame(scanned, size.x, size.y));
        idle();
        // The decoded text on the capture intent shows the frame was read.
        assertEquals(scanned, capture.getIntent().getStringExtra(decoding.DecodeHandler.RESULT_KEY));
        EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
        dialog.inputText.setText(code);
        dialog.confirmButton.performClick();
        idle();
        // A confirmed code must finish the capture screen.
        assertTrue(capture.isFinishing());
        // The capture screen's result code and intent are delivered to the list by hand, which
        // completes the round trip.
        shadowOf(list).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return capture;
    }

    private ListOtpView onlyRow() {
        // Fails unless there is exactly one token row.
        assertEquals(1, list.tokenList.getChildCount());
        return (ListOtpView) list.tokenList.getChildAt(0);
    }

    @Test
    public void onlineActivationAddsATokenWithACode() throws Exception {
        // Same steps as scanAndType, written inline so an empty code can be tried before the real
        // one.
        list.findViewById(R.id.iv_title_bar_right).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        CaptureActivityPortrait capture = Robolectric.buildActivity(CaptureActivityPortrait.class, request).setup().get();
        capture.surfaceHolder = new PhoneSurfaceHolder(capture.surfaceHolder);
        capture.surfaceCreated(capture.surfaceHolder);
        android.graphics.Point size = CameraManager.instance.configManager.cameraResolution;
        shadowOf(CameraManager.instance.openCamera.camera).invokePreviewCallback(qrFrame("PRE-0005", size.x, size.y));
        idle();
        // an empty code: the message, then the dialog again
        EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
        dialog.inputText.setText("");
        dialog.confirmButton.performClick();
        idle();
        // The empty code brings the activation_required message. Its OK button reopens the code
        // dialog, which is then fetched again.
        AlertDialog required = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(capture.getString(R.string.msg_label_activation_required), shadowOf(required).getMessage().toString());
        required.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        dialog = (EditDialog) ShadowDialog.getLatestDialog();
        dialog.inputText.setText("24681357");
        dialog.confirmButton.performClick();
        idle();
        // A valid code gives RESULT_OK, which is passed on to the list.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(capture).getResultIntent());

        // The row appears only after activation completes, so it is polled for.
        waitFor(() -> list.tokenList.getChildCount() == 1);
        ListOtpView row = onlyRow();
        // On this server, scanning PRE-0005 yields serial WV10000005.
        assertEquals("WV10000005", row.serialNumberView.getText().toString());
        waitFor(() -> row.otpView.getText().toString().matches("\\d{6}"));
        // The row's ring progress stays within 0 to 360.
        assertTrue(row.progressBar.progress >= 0 && row.progressBar.progress <= 360);

        // the OTP page shows the same token's code and turns its ring
        String tokenJson = new org.json.JSONArray(list.tokenPrefs().getString("USERLIST_KEY", "[]"))
                .getJSONObject(0).getString("tokenJson");
        // A page is built directly from the stored JSON of the first USERLIST_KEY entry with a
        // 6-second period, so the page and the row can be compared at the same moment.
        PageOtpView page = new PageOtpView(list);
        HashMap<String, String> config = new HashMap<>();
        config.put("totp_time_interval", "6");
        config.put("tokenJson", tokenJson);
        page.setTokenConfig(config);
        idle();
        assertTrue(page.otpText.getText().toString().matches("\\d{6}"));
        // Either the ring has moved, or its degree is exactly 0 at a period boundary.
        assertTrue(page.progressBar.progress > 0 || page.progressDegree == 0);
        // shown, taken away and shown again, the page keeps ticking
        list.tokenList.addView(page);
        list.tokenList.removeView(page);
        list.tokenList.addView(page);
        idle();
        // After the detach and reattach, the refresh task must still be scheduled on the page's
        // handler.
        assertTrue(page.handler.hasCallbacks(page.refreshTask));

        // both show the new period's code shortly after the 6 s period turns
        long turn = (System.currentTimeMillis() / 6000 + 1) * 6000;
        // turn is the next multiple of 6000 ms. At 13000 ms it is (2 + 1) × 6000 = 18000. The test
        // sleeps until turn, then runs the looper in 20 ms steps for one more second so both views
        // refresh.
        Thread.sleep(turn - System.currentTimeMillis());
        while (System.currentTimeMillis() < turn + 1000) {
            Thread.sleep(20);
            idleFor(20);
        }
        // The expected code is generated by the SDK for the same serial and the row's appId, with
        // empty strings for the last two arguments.
        String now = WelneViaSDK.getInstance(list).generateOTP("WV10000005", row.appId, "", "").getOtp();
        assertEquals(now, row.otpView.getText().toString());
        assertEquals(now, page.otpText.getText().toString());
    }

    @Test
    public void anSmTokenGivesACode() throws Exception {
        // Activates PRE-0004 and checks only that a row with a six-digit code shows up.
        scanAndType(0, "PRE-0004", "13572468");
        waitFor(() -> list.tokenList.getChildCount() == 1);
        waitFor(() -> onlyRow().otpView.getText().toString().matches("\\d{6}"));
    }

    @Test
    public void aWrongCodeAndAnUnknownTokenAreShownAsErrors() throws Exception {
        // The wrong code for PRE-0002 is rejected. activate_failed is shown with the error code
        // -10401, and no row is added.
        scanAndType(0, "PRE-0002", "00000000");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .equals(list.getString(R.string.activate_failed, "-10401")));
        assertEquals(0, list.tokenList.getChildCount());

        // Clears the latest dialog so the next wait cannot match the previous message.
        ShadowAlertDialog.reset();
        // A token the server has no registration for. The server's error text must reach the
        // message.
        scanAndType(0, "PRE-9999", "12345678");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("unknown pre-activation token"));
        assertEquals(0, list.tokenList.getChildCount());

        // a server that answers with an empty body: the failure is still shown
        ShadowAlertDialog.reset();
        // A second server on a free loopback port, given as port 0, that answers 200 with no body;
        // the -1 length means no body.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            // Points the app at the empty server for the rest of this test.
            setUrl("http://127.0.0.1:" + empty.getAddress().getPort());
            scanAndType(0, "PRE-0001", "12345678");
            // With no body to read, the message falls back to internal_error inside
            // activate_failed.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                    .equals(list.getString(R.string.activate_failed, list.getString(R.string.internal_error))));
        } finally {
            // Stops with no delay, even when an assertion above fails.
            empty.stop(0);
        }
    }

    @Test
    public void offlineActivationAddsATokenWithACode() throws Exception {
        // Offline item 1. The scanned text is the serial itself, and 5555 is the code typed.
        scanAndType(1, "WV20000001", "5555");
        waitFor(() -> list.tokenList.getChildCount() == 1);
        ListOtpView row = onlyRow();
        assertEquals("WV20000001", row.serialNumberView.getText().toString());
        waitFor(() -> row.otpView.getText().toString().matches("\\d{6}"));
        // a row taken out and put back, as a list recycles it, keeps its ring turning
        list.tokenList.removeView(row);
        list.tokenList.addView(row);
        idle();
        // The refresh task must be scheduled again after the row is put back.
        assertTrue(row.handler.hasCallbacks(row.refreshTask));
    }

    @Test
    public void noCameraShowsTheErrorAndBackLeaves() {
        // With no camera registered, surfaceCreated shows an error dialog titled with the Message
        // string.
        ShadowCamera.clearCameraInfo();
        CaptureActivityPortrait capture = Robolectric.buildActivity(CaptureActivityPortrait.class,
                new Intent().putExtra("action", 11101)).setup().get();
        capture.surfaceHolder = new PhoneSurfaceHolder(capture.surfaceHolder);
        capture.surfaceCreated(capture.surfaceHolder);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(capture.getString(R.string.Message), shadowOf(error).getTitle().toString());
        // The dialog's OK button finishes the capture screen.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(capture.isFinishing());

        // A second capture screen that never gets surfaceCreated leaves through the left title-bar
        // button and hands RESULT_CANCELED to its caller.
        CaptureActivityPortrait other = Robolectric.buildActivity(CaptureActivityPortrait.class,
                new Intent().putExtra("action", 11101)).setup().get();
        other.surfaceHolder = new PhoneSurfaceHolder(other.surfaceHolder);
        other.findViewById(R.id.iv_title_bar_left).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
}
