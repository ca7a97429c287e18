/*
 * Keeps one process-wide key-value store over a private SharedPreferences file; setContext must
 * run before any get or save, since the store stays null until then and every access goes through
 * it.
 */
package com.common.perference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store: one instance, kept in the app's SharedPreferences.
 */
public class BasePerference {
	private static BasePerference instance;
	private SharedPreferences preferences;

	public static synchronized BasePerference getInstance() {
		if (instance == null)
			instance = new BasePerference();
		return instance;
	}

	public void setContext(Context context) {
		preferences = context.getSharedPreferences("perference", Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public String getString(String key) {
		// A missing key reads as an empty string, never null.
		return preferences.getString(key, "");
	}

	public void save(String key, boolean value) {
		// commit blocks until the value is written to disk.
		preferences.edit().putBoolean(key, value).commit();
	}

	public void save(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
