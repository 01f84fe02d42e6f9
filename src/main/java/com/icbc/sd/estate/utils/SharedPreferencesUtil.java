/*
 * Thin static wrappers over SharedPreferences. Most methods use the private file named by
 * DEFAULT_PREFS_NAME, and the InFile variants take a file name. The put methods commit
 * synchronously and return whether the write succeeded, while the edit methods return an
 * uncommitted Editor. When no default is passed, getters fall back to null for strings, -1 for
 * ints and false for booleans.
 */
package com.icbc.sd.estate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesUtil {

	/**
	 * Not final, so reassigning it moves every default-file method to another preferences file.
	 */
	public static String DEFAULT_PREFS_NAME = "ICBCSDESTATE";

	public static String getString(Context context, String key) {
		// Returns null when the key is absent.
		return getString(context, key, null);
	}

	public static boolean putInt(Context context, String key, int value){
		SharedPreferences sp = context.getSharedPreferences(
				DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt(key, value);
		// commit blocks until the write finishes and returns false if it fails.
		return edit.commit();
	}
	
	public static boolean putString(Context context, String key, String value){
		SharedPreferences sp = context.getSharedPreferences(
				DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(key, value);
		return edit.commit();
	}

	public static boolean putStringInFile(Context context, String filename, String key, String value){
		SharedPreferences sp = context.getSharedPreferences(
				filename, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(key, value);
		return edit.commit();
	}

	public static boolean putBoolean(Context context, String key, 
			boolean value){
		SharedPreferences sp = context.getSharedPreferences(
				DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(key, value);
		return edit.commit();
	}

	public static int getInt(Context context, String key){
		// -1 comes back for a missing key, so a stored -1 cannot be told apart from absence.
		return getInt2(context, key, -1);
	}

	public static int getInt2(Context context, String key, int defaultValue){
		SharedPreferences sp = context.getSharedPreferences(
				DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}
	
	public static Editor editString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(
				DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(key, value);
		// Nothing is saved until the caller commits or applies this Editor, which lets further
		// puts on it go out in one write.
		return edit;
	}

	public static Editor editStringInFile(Context context, String filename, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(
				filename, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(key, value);
		// As editString but in the named file; the caller must still commit or apply.
		return edit;
	}

	public static boolean getBoolean3(Context context, String key, boolean defaultVlaue){
		SharedPreferences sp = context.getSharedPreferences(
				DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultVlaue);
	}

	public static String getString(Context context, String key, String defaultValue){
		SharedPreferences sp = context.getSharedPreferences(
				DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	public static String getStringInFile(Context context, String fileName, String key, String defaultValue){
		SharedPreferences sp = context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getBoolean3(context, key, defaultValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getInt2(context, key, defaultValue);
	}

	public static boolean getBoolean(Context context, String key) {
		// Defaults to false for a missing key.
		return getBoolean3(context, key, false);
	}


}
