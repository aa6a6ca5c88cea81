package com.galtenex.vccard.bean;

import android.content.Context;

/**
 * use this if want init token
 *
 */
public class InitPinPram {

	/**
	 * Plain holder of PIN setup values; the getters return exactly what was stored.
	 */
	private String pin;
	private int maxFailed;
	private int maxLock;
	private int lockSec;
	private Context context;

	/**
	 * <br>Constructor
	 * @param pin The pin of current token
	 * @param maxFailed This is max failed value times for login method with pin
	 * @param maxLock This is max locked value times for login method with pin
	 * @param lockSec This is max time span(the units for time is second) for login with pin
	 * @param context Context
	 */
	public InitPinPram(String pin, int maxFailed, int maxLock, int lockSec, Context context) {
		// No range or ordering check is made on maxFailed, maxLock or lockSec; lockSec is in
		// seconds.
		this.pin = pin;
		this.maxFailed = maxFailed;
		this.maxLock = maxLock;
		this.lockSec = lockSec;
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * This is max time span(the units for time is second) for login with pin.
	 * 
	 * @return int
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

	/**
	 * The pin of token.
	 * 
	 * @return string
	 */
	public String getPin() {
		return pin;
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

	public void setPin(String pin) {
		this.pin = pin;
	}

}
