/*
 * Turns the four session fields into one comma-joined string and back. encodeSessionKey passes
 * that string through ByteEncoder, and decodeSessionKey reverses it before splitting.
 */
package com.galtenex.vccard.bean;

import com.galtenex.vccard.algorithm.ByteEncoder;

import java.io.UnsupportedEncodingException;

import strings.StringLookup;

public class SessionKeyBean {
	
	public String randomKey;
	public String loginMethod;
	public long sessionExpirtyTime;
	public String userid;
	public SessionKeyBean() {
		
	}
	
	public static String encodeSessionKey(SessionKeyBean bean) throws UnsupportedEncodingException {
		String sessionKey = getSessionKey(bean);
		// The bytes come from the platform default charset, but the encoded result is read back as
		// UTF-8.
		return new String(ByteEncoder.encode(sessionKey.getBytes()), "UTF-8");
	}	
	
	/**
	 * For randomKey "ab", loginMethod "1", expiry 1000 and userid "u", this yields "ab,1,1000,u".
	 * A null field is written as the text "null".
	 */
	public static String getSessionKey(SessionKeyBean info){
		StringBuilder sb = new StringBuilder();
		sb.append(info.getRandomKey()).append(",").append(info.getLoginMethod()).append(",")
		.append(info.getSessionExpirtyTime()).append(",").append(info.getUserid());
		return sb.toString();
	}
	
	public static SessionKeyBean decodeSessionKey(String sessionKey) throws UnsupportedEncodingException{
		SessionKeyBean info = new SessionKeyBean();
		byte[] temp = sessionKey.getBytes(StringLookup.get(249));
		String decodeKey = new String(ByteEncoder.decode(temp));
		String[] sessionInfo = decodeKey.split(",");
		// With fewer than four parts, the bean keeps null strings and an expiry of 0. Parts after
		// the fourth are dropped, so a userid that contains a comma is cut short.
		if(sessionInfo.length > 3){
			info.setRandomKey(sessionInfo[0]);
			info.setLoginMethod(sessionInfo[1]);
			// Throws NumberFormatException if the third part is not a decimal long.
			info.setSessionExpirtyTime(Long.parseLong(sessionInfo[2]));
			info.setUserid(sessionInfo[3]);
		}
		return info;
	}
	public String getLoginMethod() {
		return loginMethod;
	}
	public String getRandomKey() {
		return randomKey;
	}
	public long getSessionExpirtyTime() {
		return sessionExpirtyTime;
	}
	public String getUserid() {
		return userid;
	}
	public void setLoginMethod(String loginMethod) {
		this.loginMethod = loginMethod;
	}
	public void setRandomKey(String randomKey) {
		this.randomKey = randomKey;
	}
	public void setSessionExpirtyTime(long sessionExpirtyTime) {
		this.sessionExpirtyTime = sessionExpirtyTime;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	
	
}
