/*
 * A holder for an encrypted key, attempt counters, a lock duration, a retry time and a user id.
 * The fields are public and also have getters and setters. The no-argument constructor leaves the
 * numbers at 0 and the strings null.
 */
package com.galtenex.vccard.bean;

public class SecretObjectBean {

	public String encrypted_key;
	public int maxAttempts;
	public int lockAttempts;
	public int lockDuration;
	public long nextRetryTime;
	public int failedAttempts;
	public String userid;
	
	public SecretObjectBean(){}
	
	public String getEncrypted_key() {
		return encrypted_key;
	}
	public int getFailedAttempts() {
		return failedAttempts;
	}
	public int getLockAttempts() {
		return lockAttempts;
	}
	public int getLockDuration() {
		return lockDuration;
	}
	public int getMaxAttempts() {
		return maxAttempts;
	}
	public long getNextRetryTime() {
		return nextRetryTime;
	}
	public String getUserid() {
		return userid;
	}
	public void setEncrypted_key(String encrypted_key) {
		this.encrypted_key = encrypted_key;
	}
	public void setFailedAttempts(int failedAttempts) {
		this.failedAttempts = failedAttempts;
	}
	public void setLockAttempts(int lockAttempts) {
		this.lockAttempts = lockAttempts;
	}
	public void setLockDuration(int lockDuration) {
		this.lockDuration = lockDuration;
	}
	public void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
	public void setNextRetryTime(long nextRetryTime) {
		this.nextRetryTime = nextRetryTime;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	/**
	 * The arguments are taken in declaration order from encrypted_key to userid. The assignments
	 * run in a different order, but each field gets the argument of the same name.
	 */
	public SecretObjectBean(String encrypted_key, int maxAttempts, int lockAttempts, int lockDuration,
			long nextRetryTime, int failedAttempts, String userid) {
		this.encrypted_key = encrypted_key;
		this.lockAttempts = lockAttempts;
		this.lockDuration = lockDuration;
		this.maxAttempts = maxAttempts;
		this.nextRetryTime = nextRetryTime;
		this.failedAttempts = failedAttempts;
		this.userid = userid;
	}
	
}
