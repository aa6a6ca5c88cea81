/*
 * A mutable holder for an authentication type, four optional method flags, a message and a
 * response code, all set through setters.
 */
package com.galtenex.vccard.bean;

public class ReAuthenticationInfoBean {

	private String authenType;
	/**
	 * The four flags are boxed Booleans, so each can be null as well as true or false. Unboxing a
	 * null flag throws NullPointerException.
	 */
	private Boolean Finger;
	private Boolean Pin;
	private Boolean Face;
	private Boolean Voice;
	private String message;
	/**
	 * Reads 0 until set.
	 */
	private int responseCode;
	
	public String getAuthenType() {
		return authenType;
	}
	public Boolean getFace() {
		return Face;
	}
	public Boolean getFinger() {
		return Finger;
	}
	public String getMessage() {
		return message;
	}
	public Boolean getPin() {
		return Pin;
	}
	public int getResponseCode() {
		return responseCode;
	}
	public Boolean getVoice() {
		return Voice;
	}
	public void setAuthenType(String authenType) {
		this.authenType = authenType;
	}
	public void setFace(Boolean face) {
		Face = face;
	}
	public void setFinger(Boolean finger) {
		Finger = finger;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setPin(Boolean pin) {
		Pin = pin;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public void setVoice(Boolean voice) {
		Voice = voice;
	}
}
