package com.welmerex.gaea.export.mam;

/**
 * Text helpers of the MAM module.
 */
public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
