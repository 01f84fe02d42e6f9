/*
 * Holds push-related helpers and shared state: a manifest meta-data lookup, the in-memory log text
 * that PushMessageReceiver appends to, and a persisted bind flag. All members are static, so this
 * state is shared across the process.
 */
package com.icbc.sd.estate.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.preference.PreferenceManager;

/**
 * 此类用来读取应用的meta-data配置信息，并保存推送绑定状态。
 */
public class PushPrefs {

	/**
	 * 从AndroidManifest.xml里读取meta-data的值。
	 * 
	 * @param context
	 * @param metaKey meta-data的名称
	 * @return meta-data的字符串值，读取不到时为null
	 */
	public static String getMetaDataValue(Context context, final String metaKey) {
		// Returns null when the context or key is null, the package is not found, the manifest has
		// no meta-data, or the value is absent or not a string.
		String value = null;
		if (context != null && metaKey != null) {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo;
			try {
				applicationInfo = packageManager.getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				if (null != applicationInfo) {
					if (applicationInfo.metaData != null) {
						value = applicationInfo.metaData.getString(metaKey);
					}
				}

			} catch (NameNotFoundException e) {
				return null;
			}

		}
		return value;
	}

	// Activity显示TextView的文本
	public static String logText = "";

	/**
	 * 保存是否绑定的标志，分别保存在DefaultSharedPreferences中。
	 * 
	 * @param context
	 * @param isBind
	 *            是否已绑定
	 */
	public static void saveBindFlag(Context context, boolean isBind) {
		// Stored as "ok" or "not" under "bind_flag", so readers must compare these strings. commit
		// writes synchronously before returning.
		String isBindString = isBind ? "ok" : "not";

		// 保存在sharedpreferences里面
		SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		sp.putString("bind_flag", isBindString);
		sp.commit();
	}
}
