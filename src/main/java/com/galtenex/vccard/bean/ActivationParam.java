package com.galtenex.vccard.bean;

import android.content.Context;

/**
 * this class is use for activate
 *
 */
public class ActivationParam {

	/**
	 * Plain holder of activation inputs; setters replace the stored references without checks.
	 */
	private String tokenJSON;
	private String activationCode;
	private String KeyID;
	private Context context;

	/**
	 * <br>Constructor
	 * 
	 * @param tokenJSON
	 *            the token json string
	 * @param activationCode
	 *            the activationCode is for activate
	 * @param keyID String
	 * @param context Context
	 */
	public ActivationParam(String tokenJSON, String activationCode, String keyID, Context context) {
		// Arguments are stored as given, with no null or format check.
		this.tokenJSON = tokenJSON;
		this.activationCode = activationCode;
		this.KeyID = keyID;
		this.context = context;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public Context getContext() {
		return context;
	}

	public String getKeyID() {
		return KeyID;
	}

	public String getTokenJSON() {
		return tokenJSON;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setKeyID(String keyID) {
		KeyID = keyID;
	}

	public void setTokenJSON(String tokenJSON) {
		this.tokenJSON = tokenJSON;
	}

}
