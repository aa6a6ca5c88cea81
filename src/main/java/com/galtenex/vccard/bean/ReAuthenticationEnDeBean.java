/*
 * A mutable holder with no constructor arguments, so every field is filled through setters. Unset
 * references read as null, and algorithmtype reads as 0.
 */
package com.galtenex.vccard.bean;

import android.content.Context;

import java.util.Map;

public class ReAuthenticationEnDeBean {

	
	/**
	 * A raw Map with no type arguments, so entries come back as Object and callers must cast them.
	 */
	private Map map;
	private Context context;
	private String tokenstring;
	/**
	 * A boxed Boolean that stays null until set; unboxing it while null throws
	 * NullPointerException.
	 */
	private Boolean checkRoot; 
	private int algorithmtype;
	private String sn;
	private String udid;
	private String path;
	
	public int getAlgorithmtype() {
		return algorithmtype;
	}
	public Boolean getCheckRoot() {
		return checkRoot;
	}
	public Context getContext() {
		return context;
	}
	public Map getMap() {
		return map;
	}
	public String getPath() {
		return path;
	}
	public String getSn() {
		return sn;
	}
	public String getTokenstring() {
		return tokenstring;
	}
	public String getUdid() {
		return udid;
	}
	public void setAlgorithmtype(int algorithmtype) {
		this.algorithmtype = algorithmtype;
	}
	public void setCheckRoot(Boolean checkRoot) {
		this.checkRoot = checkRoot;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public void setMap(Map map) {
		this.map = map;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public void setTokenstring(String tokenstring) {
		this.tokenstring = tokenstring;
	}
	public void setUdid(String udid) {
		this.udid = udid;
	}	
	
	

	
}
