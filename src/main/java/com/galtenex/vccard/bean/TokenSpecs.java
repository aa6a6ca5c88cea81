/*
 * A mutable set of token properties, with a getter and a setter per field and no checks on the
 * values. Until a setter is called, the int fields read 0 and the String fields read null, so a
 * caller cannot tell an unset value from an explicit 0.
 */
package com.galtenex.vccard.bean;

public class TokenSpecs {

	/**
	 * The version number of this token.
	 */
	private int version;
	/**
	 * The active period of OTP.
	 */
	private int timeInterval;
	/**
	 * The time drift of this token.
	 */
	private int timeDrift;
	/**
	 * Unlike the fields around them, time and counter have no description. Like the other int
	 * fields, they read 0 until set.
	 */
	private int time;
	private int counter;
	/**
	 * suite and algorithm are free-form strings. Nothing here parses them or checks them against
	 * each other.
	 */
	private String suite;
	private String algorithm;
	/**
	 * The authentication mode.
	 */
	private String authMode;
	/**
	 * The response format length.
	 */
	private int responseFormatLength;
	/**
	 * The seed information of Token.
	 */
	private String seed;
	/**
	 * Stored as given; no format is enforced.
	 */
	private String appID;

	public String getAlgorithm() {
		return algorithm;
	}

	public String getAppID() {
		return appID;
	}

	public String getAuthMode() {
		return authMode;
	}

	public int getCounter() {
		return counter;
	}

	public int getResponseFormatLength() {
		return responseFormatLength;
	}

	public String getSeed() {
		return seed;
	}

	public String getSuite() {
		return suite;
	}

	public int getTime() {
		return time;
	}

	public int getTimeDrift() {
		return timeDrift;
	}

	public int getTimeInterval() {
		return timeInterval;
	}

	public int getVersion() {
		return version;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setAuthMode(String authMode) {
		this.authMode = authMode;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void setResponseFormatLength(int responseFormatLength) {
		this.responseFormatLength = responseFormatLength;
	}

	public void setSeed(String seed) {
		this.seed = seed;
	}

	public void setSuite(String suite) {
		this.suite = suite;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setTimeDrift(int timeDrift) {
		this.timeDrift = timeDrift;
	}

	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
