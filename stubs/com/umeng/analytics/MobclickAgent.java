/*
 * Stand-in for Umeng's MobclickAgent: no analytics server. Online parameters are those cached in
 * the app's SharedPreferences "umeng_online_config", where a download from the server would put
 * them. It logs each call that the app makes of it.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	/**
	 * Only logs, whereas Umeng's agent records the session's pause and resume for its statistics.
	 */
	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static String getConfigParams(Context context, String key) {
		String value = context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getString(key, "");
		Log.i(TAG, "getConfigParams " + key + " = " + value);
		return value;
	}
}
