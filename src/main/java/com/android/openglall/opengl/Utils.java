/*
 * Sends debug and error messages to Android's log under one shared tag.
 */
package com.android.openglall.opengl;

import android.util.Log;

public class Utils {
	static String TAG = "OPENGL";

	public static void LOGD(String log) {
		Log.d(TAG, log);
	}

	public static void LOGE(String log) {
		Log.e(TAG, log);
	}
}
