/*
 * Shows one account's one-time password in a list row, with a ring that counts down the current
 * period. RefreshTask runs on a main-looper handler every 200 ms while the row is attached. It
 * derives the ring angle from the clock and submits FetchTask to the shared thread pool when there
 * is no code yet or the period is about to turn. FetchTask asks the SDK for a code and posts it
 * back as message 1; a failure posts message 2, which retries up to three times. account and
 * period must be set before the refresh loop runs.
 */
package com.galtenex.uastaptokenent.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.MiscUtil;

import com.galtenex.uastaptokenent.R;
import com.galtenex.vccard.bean.WelneViaResultBean;
import com.galtenex.welnevia.sdk.WelneViaSDK;

import executor.ThreadPoolHolder;

import java.util.Calendar;

import strings.StringLookup;

import model.AccountInfo;

public class ListOtpView extends LinearLayout {
	/**
	 * 默认状态
	 */
	public static final int DEFAULT_STATE = 0;
	public Context context;
	public CircleProgressBar progressBar;
	public TextView otpView;
	public TextView serialNumberView;
	public AccountInfo account;
	public FetchTask fetchTask;
	public RefreshTask refreshTask;
	public final Object lock = new Object();
	/**
	 * True while no fetch is in progress; getOtp checks and clears it together under lock, so only
	 * one pool thread fetches at a time.
	 */
	public boolean fetching = true;
	public boolean attached = true;
	public Handler handler = null;
	public String lastOtp = null;
	public int retryCount = 0;
	public String appId;

	// 旋转进度的角度（0~360）
	public int angle = DEFAULT_STATE;

	public ListOtpView(Context context){
		super(context);
		appId = StringLookup.get(58);
		init(context);
	}

	public ListOtpView(Context context, AttributeSet attrs){
		super(context, attrs);
		appId = "WelneViaApp";
		init(context);
	}

	public ListOtpView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		appId = "WelneViaApp";
		init(context);
	}

	private void getOtp(){
		synchronized(lock){
			if(!fetching){
				return;
			}
			fetching = false;
		}
		if(account != null){
			try{
				WelneViaResultBean obj = WelneViaSDK.getInstance(context).generateOTP(account.accountId, appId, "", "123456");
				String otp = obj.getOtp();
				if(MiscUtil.isNotEmpty(otp)){
					// Getting the same code as last time is reported as an error, which leads to a
					// retry, yet the code is still posted below.
					if(otp.equals(lastOtp)){
						showMessage(context.getResources().getString(R.string.internal_error));
					}
					else{
						retryCount = 0;
					}
					// The text is set through the main-looper handler because this method runs on
					// a pool thread.
					Message message = handler.obtainMessage(1);
					message.obj = otp;
					handler.sendMessage(message);
				}
				else{
					showMessage("ErrorCode=" + obj.getCode());
				}
			}catch(Exception e){
				e.printStackTrace();
				showMessage(context.getResources().getString(R.string.internal_error) + "1");
			}
		}
		// Set again after every attempt, even with no account, so the next scheduled fetch can
		// run.
		fetching = true;
	}

	public final void init(Context context){
		this.context = context;
		inflate(context, R.layout.item_token_list, this);
		progressBar = findViewById(R.id.cpb_token_list_progress);
		otpView = findViewById(R.id.tv_token_list_otp);
		serialNumberView = findViewById(R.id.tv_token_list_serialnumber);
		fetchTask = new FetchTask();
		refreshTask = new RefreshTask();
		if(handler == null){
			// Bound to the main looper, so both message kinds touch views on the UI thread.
			handler = new Handler(Looper.getMainLooper(), new Handler.Callback(){
				@Override
				public boolean handleMessage(Message msg){
					switch(msg.what){
						case 1:
							lastOtp = String.valueOf(msg.obj);
							otpView.setText(lastOtp);
							break;
						case 2:
							// Up to three retries in a row; after that the counter resets, so a
							// later failure gets three more.
							if(retryCount < 3){
								retryCount++;
								scheduleFetch();
							}
							else{
								retryCount = 0;
							}
							break;
					}
					return true;
				}
			});
		}
	}

	public final void scheduleFetch(){
		ThreadPoolHolder.getInstance().submit(fetchTask);
	}

	/**
	 * Posts message 2 after 20 ms; its handler reads only retryCount, not the text, so this acts
	 * as a delayed retry request.
	 */
	public final void showMessage(String text){
		Message message = handler.obtainMessage(2);
		message.obj = text;
		handler.sendMessageDelayed(message, 20);
	}

	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Attached again after a detach, as a recycled row is: the refresh loop starts again.
		if(!attached){
			attached = true;
			handler.post(refreshTask);
		}
	}

	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		if(handler != null){
			// Pending code updates and the refresh loop are removed; queued retry messages (what
			// 2) are not.
			handler.removeMessages(1);
			handler.removeCallbacks(refreshTask);
		}
		attached = false;
		this.attached = false;
	}

	public class FetchTask implements Runnable {

		@Override
		public void run(){
			getOtp();
		}

	}

	public Calendar calendar;
	public short period;
	public int seconds;
	public int millis;
	public boolean resetPending = false;
	public float threshold = 20f;

	public class RefreshTask implements Runnable {

		@Override
		public void run(){
			calendar = Calendar.getInstance();
			seconds = calendar.get(Calendar.SECOND);
			millis = calendar.get(Calendar.MILLISECOND);
			// period must be positive, because with 0 this loop never ends; for period 30, second
			// 45 becomes 15.
			while(seconds >= period){
				seconds = seconds - period;
			}
			// Integer arithmetic: at 15 s and 500 ms with period 30, 15*360/30 = 180 plus
			// 500*360/30/1000 = 6 gives 186.
			angle = ((seconds * 360) / period) + ((millis * 360 / period) / 1000);
			// Within 5 degrees of a full turn, the ring is drawn full.
			if(Math.abs(angle - 360) <= 5){
				angle = 360;
			}
			progressBar.setProgress(angle);
			if(TextUtils.isEmpty(lastOtp)){
				otpView.setText(context.getString(R.string.loading));
				scheduleFetch();
			}
			else{
				if(resetPending){
					resetPending = false;
					scheduleFetch();
				}
				// Within threshold degrees either side of the period's turn, every 200 ms tick
				// refetches. The fetching flag keeps these fetches from overlapping.
				if(Math.abs(angle - 360) <= threshold || angle <= threshold){
					scheduleFetch();
				}
			}
			// The loop stops rescheduling once the row is detached; onAttachedToWindow posts it
			// again.
			if(attached){
				handler.postDelayed(this, 200);
			}
		}

	}

}
