/*
 * Writes plug-in debug lines under the fixed "SininmSDK" tag, which the tests read back.
 */
package com.plugin.utils;

import android.util.Log;

/**
 * Debug log of the plug-in, under one tag.
 */
public class LogUtil {
	private static final String TAG = "SininmSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
