/*
 * Holds device details and four int capability fields, and toString renders them as one log line.
 * Everything is public and can also be changed through setters.
 */
package com.galtenex.vccard.bean;

import text.LogMessageBuilder;

import strings.StringLookup;

public class WelneViaDeviceSecInfo{
	public String deviceID;
	public String deviceModel;
	public String OSVersion;
	/**
	 * These are plain ints with no range check, so any value set here shows up unchanged in
	 * toString.
	 */
	public int root;
	public int supportFingerprint;
	public int supportFacial;
	public int supportHardwareKeyStore;

	
	public String getDeviceID() {
		return deviceID;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public String getOSVersion() {
		return OSVersion;
	}
	public int getRoot() {
		return root;
	}
	public int getSupportFacial() {
		return supportFacial;
	}
	public int getSupportFingerprint() {
		return supportFingerprint;
	}
	public int getSupportHardwareKeyStore() {
		return supportHardwareKeyStore;
	}
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public void setOSVersion(String oSVersion) {
		OSVersion = oSVersion;
	}
	public void setRoot(int root) {
		this.root = root;
	}
	public void setSupportFacial(int supportFacial) {
		this.supportFacial = supportFacial;
	}
	public void setSupportFingerprint(int supportFingerprint) {
		this.supportFingerprint = supportFingerprint;
	}
	public void setSupportHardwareKeyStore(int supportHardwareKeyStore) {
		this.supportHardwareKeyStore = supportHardwareKeyStore;
	}
	@Override
	public String toString() {
		// The builder starts from a looked-up prefix. The device ID follows with no label of its
		// own.
		StringBuilder stringBuilder = LogMessageBuilder.create(StringLookup.get(818));
		stringBuilder.append(getDeviceID());
		// Each later field is added as "|Name=value". For a model "X" and root 1, that gives
		// "|DeviceModel=X|OSVersion=…|Root=1". Null strings print as "null".
		stringBuilder.append("|"+"DeviceModel="+getDeviceModel());
		stringBuilder.append("|"+"OSVersion="+getOSVersion());
		stringBuilder.append("|"+"Root="+getRoot());
		stringBuilder.append("|"+"SupportFacial="+getSupportFacial());
		stringBuilder.append("|"+"SupportFingerprint="+getSupportFingerprint());
		stringBuilder.append("|"+"SupportHardwareKeyStore="+getSupportHardwareKeyStore());
		return stringBuilder.toString();
	}

	

}
