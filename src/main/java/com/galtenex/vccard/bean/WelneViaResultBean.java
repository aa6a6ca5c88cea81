/*
 * A result object carrying a status code, a description and many optional payload fields. Callers
 * read and write it either through the public fields or through the matching getters and setters.
 * No field is checked, and none is set from another. Before assignment the ints and the long read
 * 0, the float reads 0.0, and the references read null. A result built by a caller therefore only
 * holds what that caller set. Any field it did not set is just its default, not a real zero or an
 * explicit empty value.
 */
package com.galtenex.vccard.bean;

import java.util.List;

public class WelneViaResultBean {

	/**
	 * Reads 0 until set, so an unset code cannot be told apart from a code of 0.
	 */
	public int code;
	public String detailDescription;
	public String functionCode;
	public String tokenJSON;
	public String secureKey; 
	public String challenge;
	public String serialNumber; 
	public String otp; 
	public int sessionTime; 
	/**
	 * maxFailed, maxLock and lockSec are ints, but nextRetryTime is a long. Mixing the two types
	 * in arithmetic widens to long.
	 */
	public int maxFailed;
	public int maxLock;
	public long nextRetryTime;
	public int failedAttempts;
	public int remainderAttempts;
	public int lockSec; 
	/**
	 * The array itself is stored and handed back, not a copy. A change made through either
	 * reference is seen by every holder of the bean.
	 */
	public int[] loginMethod; 
	public String signature; 
	/**
	 * A float field, so equality tests on a score can be affected by rounding.
	 */
	public float score; 
	public String publicKey; 
	/**
	 * Both lists are kept by reference. They stay null unless set, so code that iterates them must
	 * check for null first.
	 */
	public List<String> serialNumberList; 
	public List<String> appIDs; 
	public String data; 
	public String keyID; 
	public String postURL; 
	public String txid; 
	public String appID; 
	public String tokenSN; 
	
	public String getAppID() {
		return appID;
	}
	public List<String> getAppIDs() {
		return appIDs;
	}
	public String getChallenge() {
		return challenge;
	}
	public int getCode() {
		return code;
	}
	public String getData() {
		return data;
	}
	public String getDetailDescription() {
		return detailDescription;
	}
	public int getFailedAttempts() {
		return failedAttempts;
	}
	public String getFunctionCode() {
		return functionCode;
	}
	public String getKeyID() {
		return keyID;
	}
	public int getLockSec() {
		return lockSec;
	}
	/**
	 * Returns the stored array itself, so writing into it changes this bean.
	 */
	public int[] getLoginMethod() {
		return loginMethod;
	}
	public int getMaxFailed() {
		return maxFailed;
	}
	public int getMaxLock() {
		return maxLock;
	}
	public long getNextRetryTime() {
		return nextRetryTime;
	}
	public String getOtp() {
		return otp;
	}
	public String getPostURL() {
		return postURL;
	}
	public String getPublicKey() {
		return publicKey;
	}
	public int getRemainderAttempts() {
		return remainderAttempts;
	}
	public float getScore() {
		return score;
	}
	public String getSecureKey() {
		return secureKey;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	/**
	 * Returns the stored list. Adding to it or removing from it changes the bean's contents.
	 */
	public List<String> getSerialNumberList() {
		return serialNumberList;
	}
	public int getSessionTime() {
		return sessionTime;
	}
	public String getSignature() {
		return signature;
	}
	public String getTokenJSON() {
		return tokenJSON;
	}
	public String getTokenSN() {
		return tokenSN;
	}
	public String getTxid() {
		return txid;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public void setAppIDs(List<String> appIDs) {
		this.appIDs = appIDs;
	}
	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setDetailDescription(String detailDescription) {
		this.detailDescription = detailDescription;
	}
	public void setFailedAttempts(int failedAttempts) {
		this.failedAttempts = failedAttempts;
	}
	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}
	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}
	public void setLockSec(int lockSec) {
		this.lockSec = lockSec;
	}
	/**
	 * Keeps the caller's array. Later edits by the caller show up in this result.
	 */
	public void setLoginMethod(int[] loginMethod) {
		this.loginMethod = loginMethod;
	}
	public void setMaxFailed(int maxFailed) {
		this.maxFailed = maxFailed;
	}
	public void setMaxLock(int maxLock) {
		this.maxLock = maxLock;
	}
	public void setNextRetryTime(long nextRetryTime) {
		this.nextRetryTime = nextRetryTime;
	}
	public void setOtp(String otp) {
		this.otp = otp;
	}
	public void setPostURL(String postURL) {
		this.postURL = postURL;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
	public void setRemainderAttempts(int remainderAttempts) {
		this.remainderAttempts = remainderAttempts;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public void setSecureKey(String secureKey) {
		this.secureKey = secureKey;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	/**
	 * Keeps the caller's list by reference, and null is accepted.
	 */
	public void setSerialNumberList(List<String> serialNumberList) {
		this.serialNumberList = serialNumberList;
	}
	public void setSessionTime(int sessionTime) {
		this.sessionTime = sessionTime;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setTokenJSON(String tokenJSON) {
		this.tokenJSON = tokenJSON;
	}
	public void setTokenSN(String tokenSN) {
		this.tokenSN = tokenSN;
	}
	public void setTxid(String txid) {
		this.txid = txid;
	}
	
}
