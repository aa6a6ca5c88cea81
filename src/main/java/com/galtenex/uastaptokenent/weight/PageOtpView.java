/*
 * Shows a time-based one-time password next to a circular progress bar that tracks the current
 * position within the TOTP interval. setTokenConfig stores the interval, token JSON and seed, then
 * starts RefreshTask on a main-thread handler; the task reposts itself every AnimRefreshDelay ms
 * while active is true. Each tick redraws the progress. It then either generates the first OTP
 * synchronously or, near an interval boundary, has requestOtp generate a new one on an IO thread.
 * Results and retries return to the main thread through handlerCallback; detaching from the window
 * stops the loop and attaching again restarts it.
 */
package com.galtenex.uastaptokenent.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenex.uastaptokenent.R;
import com.galtenex.vccard.bean.WelneViaResultBean;
import com.galtenex.welnevia.sdk.WelneViaSDK;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringLookup;
import app.util.MiscUtil;

public class PageOtpView extends LinearLayout {

    public CircleProgressBar progressBar;

    /**
     * Width in degrees of the zone around the interval boundary where a tick requests a fresh OTP;
     * setTokenConfig recomputes it from the interval.
     */
    public float thresholdDegree = 20.0F;

    public TextView otpText;

    public Context context;

    public Calendar calendar;

    /**
     * Position within the current interval, from 0 to 360 degrees, drawn by progressBar.
     */
    public float progressDegree;

    public float seconds, m_seconds;

    /**
     * Length of one OTP period in seconds, parsed from the config map. RefreshTask divides by it,
     * and the task is only posted once setTokenConfig or a prior config has set it.
     */
    public short totp_time_interval;

    /**
     * Last OTP shown. While it is null, RefreshTask generates one synchronously instead of waiting
     * for a boundary.
     */
    public String otp;

    public RefreshTask refreshTask = new RefreshTask();

    public String logTag = "PageOtpView";

    public Handler handler;

    /**
     * Static, so one value is shared by every PageOtpView instance; RefreshTask does its work only
     * while it is true.
     */
    public static boolean running = true;

    public String tokenJson;

    /**
     * Seed passed to the SDK; setTokenConfig replaces it with the JSON's seedT value or resets it
     * to this default.
     */
    public String seedT = "WelneViaApp";

    public PageOtpView(Context context) {
        super(context);
        // Only this constructor replaces the default logTag with a looked-up string.
        logTag = StringLookup.lookup(539);
        // Bound to the main looper, so the repeating task and handlerCallback messages run on the
        // UI thread where the views can be changed.
        handler = new Handler(Looper.getMainLooper(), handlerCallback);
        initViews(context);
    }

    public PageOtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper(), handlerCallback);
        initViews(context);
    }

    public final void initViews(Context context) {
        this.context = context;
        // Inflated without a parent and then added as a child, so progressBar and otpText are
        // looked up on it directly.
        View view = inflate(context, R.layout.is_page_otplayout, null);
        progressBar = view.findViewById(R.id.progress);
        otpText = view.findViewById(R.id.otptxt);
        addView(view);
    }

    public PageOtpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler(Looper.getMainLooper(), handlerCallback);
        initViews(context);
    }

    public class RefreshTask implements Runnable {

        @Override
        public void run() {
            // The tick holds the view's monitor while it reads and writes calendar, progress and
            // otp.
            synchronized (PageOtpView.this) {
                if (running) {
                    calendar = Calendar.getInstance();
                    seconds = calendar.get(Calendar.SECOND);
                    m_seconds = calendar.get(Calendar.MILLISECOND);
                    // Reduces the second of the minute to the position within the interval; with a
                    // 30 s interval, second 45 becomes 15.
                    while (seconds >= totp_time_interval) {
                        seconds -= totp_time_interval;
                    }
                    // Converts seconds plus milliseconds to degrees: 15 s and 500 ms of a 30 s
                    // interval give 15*360/30 + 500*360/30/1000 = 180 + 6 = 186.
                    progressDegree = seconds * 360 / totp_time_interval + (m_seconds * 360) / totp_time_interval / 1000;
                    // Within 5 degrees of the end, the bar is drawn full before it wraps back to
                    // zero.
                    if (Math.abs(progressDegree - 360) <= 5) {
                        progressDegree = 360;
                    }
                    progressBar.setProgress(progressDegree);
                    // With no OTP yet, or an OTP equal to the string StringLookup gives for 1268,
                    // the loading text is shown and an OTP is generated on this thread.
                    if (otp == null || StringLookup.lookup(1268).equals(otp)) {
                        otpText.setText(context.getString(R.string.loading));
                        updateOtp(tokenJson);
                    } else if (Math.abs(progressDegree - 360) <= thresholdDegree || progressDegree <= thresholdDegree) {
                        requestOtp(tokenJson);
                    }
                }
            }
            // Checked outside the lock: once onDetachedFromWindow clears active, the task stops
            // reposting itself.
            if (!active) {
                return;
            }
            handler.postDelayed(this, AnimRefreshDelay);
        }
    }

    /**
     * Generates on the calling thread, which is the main thread when RefreshTask calls it. An
     * empty result keeps the previous otp, and any exception from the SDK is printed and otherwise
     * ignored.
     */
    public final void updateOtp(String tokenJson) {
        try {
            WelneViaResultBean resultBean = WelneViaSDK.getInstance(context).generateOTP(tokenJson, seedT, "", "123456", null);
            if (MiscUtil.isNotEmpty(resultBean.getOtp())) {
                otp = resultBean.getOtp();
            }
            otpText.setText(otp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        running = true;
    }

    /**
     * Whether RefreshTask keeps rescheduling itself; cleared on detach, and set again by
     * setTokenConfig and onAttachedToWindow.
     */
    public boolean active = true;

    public void setTokenConfig(HashMap<String, String> map) {
        // Without a totp_time_interval entry the config is ignored and this call starts nothing.
        if (map.get("totp_time_interval") == null) {
            return;
        }
        // Short.parseShort throws NumberFormatException for a non-numeric value; the tokenJson
        // entry must also be present, because toString is called on it.
        totp_time_interval = Short.parseShort(map.get("totp_time_interval"));
        tokenJson = map.get("tokenJson").toString();
        try {
            // The token JSON may carry its own seedT; if it lacks that key or does not parse, the
            // default seed is used.
            JSONObject jsonObject = new JSONObject(tokenJson);
            if (jsonObject.has("seedT")) {
                seedT = jsonObject.getString("seedT");
            } else {
                seedT = "WelneViaApp";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            seedT = "WelneViaApp";
        }
        float ticksPerSecond = (1000.0F / AnimRefreshDelay);
        // Scales the request zone to the interval: at 150 ms there are about 6.67 ticks per
        // second, so a 30 s interval gives 20 / (30 / 6.67) ≈ 4.44 degrees.
        thresholdDegree = (20.0F / (totp_time_interval / ticksPerSecond));
        // Removing any pending task first means repeated calls keep a single loop running.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
        active = true;
    }

    /**
     * For what 1, msg.obj is shown as the OTP. For what 2, requestOtp is retried up to
     * MAX_RETRY_COUNT times, then the count resets so later failures can retry again.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    otp = String.valueOf(msg.obj);
                    otpText.setText(otp);
                    break;
                case 2:
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        requestOtp(tokenJson);
                    } else {
                        retryCount = 0;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: the loop that the detach stopped starts again.
        if (!active && tokenJson != null) {
            active = true;
            handler.post(refreshTask);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshTask != null) {
            running = true;
            if (handler != null) {
                // Together with clearing active below, this stops the loop; a tick that is already
                // running sees active false and does not repost.
                handler.removeCallbacks(refreshTask);
            }
        }
        active = false;
    }

    /**
     * Delay between ticks in ms. setTokenConfig derives thresholdDegree from it, so a change made
     * afterwards does not update that threshold until the next setTokenConfig.
     */
    public long AnimRefreshDelay = 150L;

    public void setProgressWidth(int px) {
        if (progressBar != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            // Treats px as density-independent units and rounds to the nearest pixel: 3 at density
            // 1.5 gives 4.5 + 0.5 = 5.
            int scaledPx = (int) ((density * px) + 0.5f);
            progressBar.setProgressWidth(scaledPx);
        }
    }

    public void setTextColor(int color) {
        if (otpText != null) {
            otpText.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        if (otpText != null) {
            otpText.setTextSize(size);
        }
    }

    /**
     * Retries made since the last changed OTP; reset when a different OTP arrives or the limit is
     * reached.
     */
    public int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 3;

    public final void requestOtp(String tokenConfig) {
        try {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // Runs on an IO scheduler thread; observeOn delivers the result and any error
                    // to the main thread.
                    WelneViaResultBean resultBean = WelneViaSDK.getInstance(context).generateOTP(tokenConfig, seedT, StringLookup.lookup(1258), "123456", null);
                    if (MiscUtil.isNotEmpty(resultBean.getOtp())) {
                        emitter.onNext(resultBean.getOtp());
                    } else {
                        // An empty OTP becomes an error carrying the SDK's result code, which
                        // sends the view down the retry path in onError.
                        emitter.onError(new RuntimeException("ErrorCode=" + resultBean.getCode()));

                    }
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(logTag, "开始采用subscribe连接");
                        }
                        @Override
                        public void onNext(String str) {
                            Log.d(logTag, "对Next事件 otp=" + otp);
                            // A repeated OTP is handled like a failure and schedules a retry
                            // message 30 ms later; a different OTP resets the retry count.
                            if(str.equals(otp)){
                                String errStr = getContext().getResources().getString(R.string.internal_error);
                                Message msg = handler.obtainMessage(2);
                                msg.obj = errStr;
                                handler.sendMessageDelayed(msg, 30L);// 30毫秒
                            }else{
                                retryCount = 0;
                            }
                            otp = str;
                            otpText.setText(str);
                        }
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            String errStr = getContext().getResources().getString(R.string.internal_error);
                            Message msg = handler.obtainMessage(2);
                            msg.obj = errStr;
                            handler.sendMessageDelayed(msg, 30L);// 30毫秒
                        }
                        @Override
                        public void onComplete() {
                            Log.d(logTag, StringLookup.lookup(1256));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(logTag, "===getOtp()=" + otp);
    }
}
