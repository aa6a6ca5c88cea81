/*
 * Translates one set of negative error codes into another through a fixed table, where several
 * inputs share one output: -10314, -10317, -10316 and -10312 all become -10303.
 */
package com.galtenex.vccard.utils;

public class ErrorCodeMapper {
	
	// Maps internal error codes to the codes reported to callers; unknown codes map to 0
	public static int mapErrorCode(int ErrorCode) {
		int errorCodeMapped;
		switch (ErrorCode) {
			case -10315: errorCodeMapped = -10001; break;
			case  -10314: errorCodeMapped = -10303; break;
			case  -10320: errorCodeMapped = -10403; break;
			case  -10319: errorCodeMapped = -10311; break;
			case  -10318: errorCodeMapped = -10301; break;
			case  -10317: errorCodeMapped = -10303; break;
			case  -10316: errorCodeMapped = -10303; break;
			case  -10313: errorCodeMapped = -10600; break;
			case  -10312: errorCodeMapped = -10303; break;
			case  -10311: errorCodeMapped = -10308; break;
			case  -10310: errorCodeMapped = -10604; break;
			// Zero maps to zero, which is the same result as the default case, so success and an
			// unrecognised code look alike afterwards.
			case 		  0: errorCodeMapped = 0; break;
			default: errorCodeMapped = 0;
		}
		
		return errorCodeMapped;
		
	}

}
