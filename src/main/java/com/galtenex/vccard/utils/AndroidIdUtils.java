/*
 * Returns a device ID of at most 16 characters. It takes the StringLookup value unless that value
 * is blank, and otherwise falls back to the system android_id setting.
 */
package com.galtenex.vccard.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import strings.StringLookup;

public class AndroidIdUtils {
	
	public static String TAG = "WelneVia";
	
    // getAndroidId
    public static String getAndroidId(Context context) throws Exception {
    	
        String androidid = StringLookup.get(923);
        if (StringUtils.isBlank(androidid)) {
            androidid = Settings.Secure.getString(context.getContentResolver(), "android_id");
            Log.e(TAG, androidid);
            if (androidid.length() < 16){
                // A shorter ID is parsed as hex and left-padded with zeros to 16 digits, so "abc"
                // becomes "0000000000000abc".
                androidid = String.format("%016x", Long.valueOf(androidid, 16));
            }
        }

        if (androidid.length() > 16) {
        	Log.e(TAG, androidid);
            throw new Exception("ErrorAndroidID");
        }

        return androidid;
    }
}
