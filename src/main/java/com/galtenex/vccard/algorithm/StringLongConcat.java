/*
 * Joins a string and a long into one string, using Java's decimal form of the long.
 */
package com.galtenex.vccard.algorithm;

public final class StringLongConcat {
	
	
	public static String concatStringLong(String str,long l){
		return str+l;
	}

}
