package com.galtenex.vccard.bean;

import android.content.Context;

/**
 * 
 * use this if want apply settings
 *
 */
public class SettingsParam {
	/**
	 * Plain holder of lockout and session settings; the constructor stores every value with no
	 * range check.
	 */
	private int maxFailed;
	private int maxLock;
	private int lockSec;
	private int sessionTime;
	private Context context;
	
	/**
	 * <br>Constructor
	 * @param maxFailed This is max failed value times for login method with pin
	 * @param maxLock This is max locked value times for login method with pin
	 * @param lockSec This is max time span(the units for time is second) for login with pin
	 * @param sessionTime the session time
	 * @param context Context
	 */
	public SettingsParam(int maxFailed, int maxLock, int lockSec,
			int sessionTime, Context context) {
		// Values are stored as given; maxFailed, maxLock and lockSec are not checked against each
		// other.
		this.maxFailed = maxFailed;
		this.maxLock = maxLock;
		this.lockSec = lockSec;
		this.sessionTime = sessionTime;
		this.context = context;
	}
	public Context getContext() {
		return context;
	}
	/**
	 * Seconds, as documented on the constructor.
	 */
	public int getLockSec() {
		return lockSec;
	}
	/**
	 * This is max failed value times for login method with pin.
	 * 
	 * @return int
	 */
	public int getMaxFailed() {
		return maxFailed;
	}
	/**
	 * This is max locked value times for login method with pin
	 * 
	 * @return int
	 */
	public int getMaxLock() {
		return maxLock;
	}
	public int getSessionTime() {
		return sessionTime;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public void setLockSec(int lockSec) {
		this.lockSec = lockSec;
	}
	public void setMaxFailed(int maxFailed) {
		this.maxFailed = maxFailed;
	}
	public void setMaxLock(int maxLock) {
		this.maxLock = maxLock;
	}
	public void setSessionTime(int sessionTime) {
		this.sessionTime = sessionTime;
	}
}
