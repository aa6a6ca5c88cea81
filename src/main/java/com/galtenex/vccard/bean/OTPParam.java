package com.galtenex.vccard.bean;

import android.content.Context;

/**
 * 
 * This class is use for generating OTP
 *
 */
public class OTPParam {

	/**
	 * Plain holder of OTP inputs; each setter replaces the value with no check.
	 */
	private String tokenJSON;
	private String appID;
	private String challenge;
	private Context context;

	/**
	 * <br>Constructor</br>
	 * <br>Constructs a new OTPParam instance.</br>
	 * 
	 * @param tokenJSON
	 *            the token json string.
	 * @param appID
	 *            the app id.
	 * @param challenge
	 *            The string which server passed,for generate OTP.
	 * @param context
	 *            Context.
	 */
	public OTPParam(String tokenJSON, String appID, String challenge, Context context) {
		// Arguments are stored as given; challenge and appID may be null or empty.
		this.tokenJSON = tokenJSON;
		this.appID = appID;
		this.challenge = challenge;
		this.context = context;
	}

	public String getAppID() {
		return appID;
	}

	public String getChallenge() {
		return challenge;
	}

	public Context getContext() {
		return context;
	}

	public String getTokenJSON() {
		return tokenJSON;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setTokenJSON(String tokenJSON) {
		this.tokenJSON = tokenJSON;
	}

}
