package com.galtenex.vccard.bean;

import android.content.Context;

/**
 * This class is base object.
 *
 */
public class BaseParam {

	/**
	 * Designated constructor
	 * @param pin the pin of token.
	 * @param context Context
	 */
	public BaseParam(String pin, Context context) {
		// The pin is stored as given; no null or format check is made.
		super();
		this.pin = pin;
		this.context = context;
	}

	private String pin;
	private Context context;

	/**
	 * <br>Constructor</br>
	 * <br>Constructs a new BaseParam instance without pin.</br>
	 * 
	 * @param context Context
	 */
	public BaseParam(Context context) {
		// The pin stays null with this constructor until setPin is called.
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
	
	public String getPin() {
		return pin;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

}
