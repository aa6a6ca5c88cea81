/*
 * Drives the token lifecycle against the WelneVia SDK and the activation server: device
 * pre-activation (3000), server pre-activation over HTTP (3100), online activation (3200), offline
 * activation (3500) and a test OTP (3300). Each action writes its outcome into the shared
 * resultCode and the request, then posts a ResultNotifier to the main-looper handler, which reads
 * resultCode when it runs. 3000 must come before 3100, because 3100 reads the public key and key
 * id from the bean that 3000 left in request.result. 3100 and 3500 work off the calling thread;
 * the other actions run synchronously before posting.
 */
package app.welnevia.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.uastaptokenent.R;
import com.galtenex.vccard.bean.WelneViaResultBean;
import com.galtenex.welnevia.sdk.WelneViaSDK;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import model.GestureState;
import app.util.MiscUtil;
import contract.GestureCallback;
import contract.ResultListener;
import executor.ThreadPoolHolder;
import strings.StringLookup;
import ssl.CertificateTrustManager;
import ssl.MediaTypes;
import ssl.TrustingSSLSocketFactory;
import token.TokenData;

public class TokenPresenter implements GestureCallback {

    public ResultListener listener;
    public Context context;
    public WelneViaSDK sdk;
    public CountDownLatch latch;
    public Handler handler;
    /**
     * Shared result code written by every action and by OfflineActivateTask, and read later by
     * ResultNotifier. The last value written before a notifier runs is what the listener sees.
     */
    public int resultCode;
    public static final int NO_ERROR = 0;
    /**
     * Most recent timing or error line built by handle, overwritten at each logged step.
     */
    public String lastLog;

    /**
     * Unlike the other presenters, a failure from WelneViaSDK.getInstance propagates to the caller
     * instead of leaving sdk null.
     */
    public TokenPresenter(ResultListener listener, Context context) throws Exception {
        this.listener = listener;
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        sdk = WelneViaSDK.getInstance(context);
    }

    @Override
    public void release() {
        sdk = null;
        context = null;
        handler = null;
        listener = null;
    }

    @Override
    public void handle(int action, GestureState request) {
        final String TAG = StringLookup.get(789);

        // With no SDK there is no callback at all: the request is dropped, unlike the -2 answer
        // the other presenters give.
        if (sdk == null) {
            return;
        }

        WelneViaResultBean resultBean = new WelneViaResultBean();

        // The outer try catches whatever the branches let through, for example a null
        // request.result in 3100, and reports it as -513.
        try {
            switch (action) {
                case 3300:              //测试激活的Token
                    try {
                        final String tokenJson = request.token.tokenJson;
                        // Generates a TOTP from the stored token JSON as a test of the activated
                        // token. Success gives 3301, expiry or invalid session gives
                        // WELNEVIA_EXPIRY, and anything else gives 3302.
                        resultBean = sdk.generateOTP(tokenJson, "TOTP", "", "123456", null);
                        if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS) {
                            request.result = resultBean;
                            resultCode = 3301;
                        } else if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_EXPIRY || resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SESSION_INVALID) {
                            // On expiry request.result keeps its earlier value, so the listener
                            // must rely on the code alone; the same holds for 3000 and 3200.
                            resultCode = YESTokenAPIConstant.WELNEVIA_EXPIRY;
                        } else {
                            request.result = resultBean;
                            resultCode = 3302;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        request.message = e.getMessage();
                        // -513 marks a thrown exception, and its message is placed on
                        // request.message for display.
                        resultCode = -513;
                    }
                    // A released presenter has no handler, so the result is dropped.
                    if (handler == null) {
                        return;
                    }
                    handler.post(new ResultNotifier(this, request));
                    break;
                case 3000:              //启动设备认证
                    // On both success and failure the bean goes to request.result; 3100 depends on
                    // it holding getPublicKey and getKeyID.
                    resultBean = sdk.preTokenActivation();
                    if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS) {
                        request.result = resultBean;
                        resultCode = 3001;
                    } else if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_EXPIRY || resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SESSION_INVALID) {
                        resultCode = YESTokenAPIConstant.WELNEVIA_EXPIRY;
                    } else {
                        request.result = resultBean;
                        resultCode = 3002;
                    }
                    if (handler == null) {
                        return;
                    }
                    handler.post(new ResultNotifier(this, request));
                    break;
                case 3100:              //向服务器激活Token

                    // Read on the calling thread before the worker starts; if 3000 never ran,
                    // request.result is null and the outer catch reports -513.
                    final String publicKey = request.result.getPublicKey();
                    final String keyId = request.result.getKeyID();

                    final SharedPreferences prefs = context.getSharedPreferences(StringLookup.get(0x408), Context.MODE_PRIVATE);
                    // The server base URL comes from preferences and falls back to a built-in
                    // default when none is stored; /welnevia/pre-activate is appended to it.
                    String activateUrl = prefs.getString("URL_SHAREDPREFERENCES_KEY", "http://203.0.113.10:53808/uastap");
                    final String url = activateUrl + "/welnevia/pre-activate";
                    // The HTTP exchange runs on a new plain thread so that handle returns at once;
                    // the result arrives later through postResult.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            String resultKey = StringLookup.get(509);
                            //定制了只发送pre预激活Token号、公匙、公匙ID
                            JSONObject jsonBody = new JSONObject();
                            // A JSONException here is only printed, and the body keeps whichever
                            // fields were already added.
                            try {
                                jsonBody.put("tapPreActivationToken", request.preActivationToken);
                                jsonBody.put("clientPublicKey", publicKey);
                                jsonBody.put("clientPublicKeyId", keyId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String requestJson = jsonBody.toString();
                            Log.d("e", "REGISTER_SERVER_ACTION");
                            long startTime = System.currentTimeMillis();
                            lastLog = Thread.currentThread().getStackTrace()[2].getMethodName() + "()|line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "  DOWNLOAD_POST_ACTIVIATIONCODE start Time=" + startTime;
                            Log.d("e", lastLog);
                            Context appContext = context;
                            MediaType mediaType = MediaTypes.mediaType;
                            String result;
                            try {
                                OkHttpClient client;
                                // A URL containing https gets a client built from the app's
                                // TrustingSSLSocketFactory and CertificateTrustManager; any other
                                // URL gets connection specs that also allow cleartext. Both use a
                                // 30-second connect timeout.
                                if (url.contains("https")) {
                                    TrustingSSLSocketFactory sslSocketFactory = new TrustingSSLSocketFactory(appContext);
                                    CertificateTrustManager trustManager = new CertificateTrustManager(appContext);
                                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                                    builder.sslSocketFactory(sslSocketFactory, trustManager);
                                    builder.connectTimeout(30L, TimeUnit.SECONDS);
                                    client = builder.build();
                                } else {
                                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                                    builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                                            ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
                                    builder.connectTimeout(30L, TimeUnit.SECONDS);
                                    client = builder.build();
                                }
                                Request httpRequest;
                                // Falls back to an empty form body when the JSON text is empty.
                                if (MiscUtil.isNotEmpty(requestJson)) {
                                    RequestBody body = RequestBody.create(mediaType, requestJson);
                                    httpRequest = new Request.Builder().url(url).post(body).build();
                                } else {
                                    FormBody body = new FormBody.Builder().build();
                                    httpRequest = new Request.Builder().url(url).post(body).build();
                                }
                                // A blocking call, which works here only because this code runs
                                // off the main thread.
                                Response response = client.newCall(httpRequest).execute();
                                result = response.body().string();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Precedence groups this as null || (no "connect timed out" && no
                                // "timeout"). A message such as "Read timeout" maps to the
                                // connect_timeout string, while a null message leaves result null,
                                // which later becomes internal_error.
                                if (e.getMessage() == null || !e.getMessage().contains("connect timed out")
                                        && !e.getMessage().contains("timeout")) {
                                    result = e.getMessage();
                                } else {
                                    result = appContext.getResources().getString(R.string.connect_timeout);
                                }
                            }
                            long endTime = System.currentTimeMillis();
                            lastLog = Thread.currentThread().getStackTrace()[2].getMethodName() + "()|line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "  activateToken end Time=" + (endTime - startTime);
                            Log.d("e", lastLog);
                            lastLog = Thread.currentThread().getStackTrace()[2].getMethodName() + "()|line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "  result received";
                            Log.d("e", lastLog);
                            // An empty or null body, or an exception with no message, lands here
                            // and is reported as -513.
                            if (result == null || "".equals(result)) {
                                // No answer to read: the screen still hears of the failure.
                                request.message = appContext.getResources().getString(R.string.internal_error);
                                resultCode = -513;
                                postResult(TokenPresenter.this, request);
                            } else {
                                try {
                                    // Whether the lookup key appears anywhere in the raw text
                                    // decides between success and fault parsing, before any JSON
                                    // is parsed.
                                    if (result.contains(resultKey)) {
                                        JSONObject json = new JSONObject(result);
                                        String value = json.getString(resultKey);
                                        // The key's value is itself JSON text, so it is parsed a
                                        // second time. tokenInfoBean is turned back into a string
                                        // and parsed again, so it works whether it is a nested
                                        // object or a JSON string.
                                        JSONObject tokenJson = new JSONObject(value);
                                        Object tokenInfoBeanObject = tokenJson.get("tokenInfoBean");
                                        JSONObject tokenInfoBeanJson = new JSONObject(tokenInfoBeanObject + "");
                                        String serialNum = tokenInfoBeanJson.getString("serialNum");
                                        request.token.serialNum = serialNum;
                                        // The whole value string becomes the stored token JSON,
                                        // and the raw response goes to request.message.
                                        request.token.tokenJson = value;
                                        request.message = result;
                                        resultCode = 3101;
                                    } else {
                                        JSONObject json = new JSONObject(result);
                                        // The fault value is parsed as JSON and its message field
                                        // becomes request.message, with code 3102.
                                        String value = json.getString("fault");
                                        JSONObject faultJson = new JSONObject(value);
                                        Object faultCodeObject = faultJson.get("message");
                                        request.message = faultCodeObject + "";
                                        resultCode = 3102;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    request.message = result;
                                    resultCode = -513;
                                }
                                // Posted from the worker thread; postResult drops it if the
                                // presenter was released in the meantime.
                                postResult(TokenPresenter.this, request);
                            }
                        }
                    }).start();

                    break;
                case 3200:              //激活Token
                    try {
                        String activationCode = request.activationCode;
                        TokenData tokenData = request.token;
                        // The token JSON saved by 3100 serves as the server configuration for
                        // activation.
                        final String tapServerConfigJson = tokenData.tokenJson;

                        latch = new CountDownLatch(1);
                        long startTime = System.currentTimeMillis();
                        lastLog = Thread.currentThread().getStackTrace()[2].getMethodName() + "()|line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "  activateToken start Time=" + startTime;
                        Log.d(TAG, lastLog);
                        // Start and end times around this blocking call are logged under TAG.
                        resultBean = sdk.activateToken(tapServerConfigJson, activationCode, "123456");
                        long endTime = System.currentTimeMillis();
                        lastLog = Thread.currentThread().getStackTrace()[2].getMethodName() + "()|line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "  activateToken end Time=" + (endTime - startTime);
                        Log.d(TAG, lastLog);
                        if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS) {
                            String tokenJson = resultBean.getTokenJSON();
                            JSONObject json = new JSONObject(tokenJson);

                            // Type 1 marks online activation; the seed keys are added before the
                            // JSON is written back to both the bean and request.token.
                            addSeedInfo(json, 1);

                            resultBean.setTokenJSON(json.toString());
                            request.token.tokenJson = json.toString();
                            request.result = resultBean;
                            resultCode = 3201;
                        } else if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_EXPIRY || resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SESSION_INVALID) {
                            resultCode = YESTokenAPIConstant.WELNEVIA_EXPIRY;
                        } else {
                            request.result = resultBean;
                            resultCode = 3202;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        request.message = e.getMessage();
                        resultCode = -513;
                    }
                    if (handler == null) {
                        return;
                    }
                    handler.post(new ResultNotifier(this, request));
                    break;
                case 3500:          //激活离线的Token
                    // Offline activation runs on the shared pool, and OfflineActivateTask posts
                    // its own result.
                    ThreadPoolHolder.getInstance().submit(new OfflineActivateTask(this, request));
                    break;
                case 3600:
                    // 3600 posts no result; it only checks the request for null.
                    Objects.requireNonNull(request);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastLog = Thread.currentThread().getStackTrace()[2].getMethodName() + "()|line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "  " + e.getMessage();
            if (latch != null) {
                latch.countDown();
            }
            // Failures that escape a branch are reported the same way as the inner catches: the
            // message plus -513.
            request.message = e.getMessage();
            resultCode = -513;
            if (handler == null) {
                return;
            }
            handler.post(new ResultNotifier(this, request));
        }
    }

    /**
     * Adds tokenType, then for each entry of specs whose algorithm is t, o or h, stores that
     * entry's key as seedT, seedO or seedH. Example: specs
     * {"a":{"algorithm":"t"},"b":{"algorithm":"h"}} adds seedT=a and seedH=b. Other algorithms are
     * skipped, a repeated algorithm keeps the last key iterated, and a missing specs or algorithm
     * throws JSONException. The same object is modified and returned.
     */
    public final JSONObject addSeedInfo(JSONObject json, int tokenType) throws JSONException {

        json.put("tokenType", tokenType);
        JSONObject specsObject = json.getJSONObject("specs");
        Iterator<String> iterator = specsObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject seedInfoJson = specsObject.getJSONObject(key);
            String algorithm = seedInfoJson.getString("algorithm");
            if ("t".equals(algorithm)) {
                json.put("seedT", key);
            } else if ("o".equals(algorithm)) {
                json.put("seedO", key);
            } else if ("h".equals(algorithm)) {
                json.put("seedH", key);
            }
        }

        return json;
    }

    /**
     * Shared by the HTTP thread and OfflineActivateTask; it reads handler at call time, so results
     * arriving after release() are dropped.
     */
    public static void postResult(TokenPresenter presenter, GestureState request) {
        Handler handler = presenter.handler;
        if (handler != null) {
            handler.post(new ResultNotifier(presenter, request));
        }
    }

}
