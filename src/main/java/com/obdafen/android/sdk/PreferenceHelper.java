/*
 * Stores and reads string values in one private SharedPreferences file, named by the app_name
 * string resource plus the suffix String, so both methods always share that file.
 */
package com.obdafen.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	public static String getStringPref(final Context context, final String key) {
		final String app_name = context.getResources().getString(ResourceIds.StringIds.app_name);
		final SharedPreferences pref = context.getSharedPreferences(app_name
				+ "String", Context.MODE_PRIVATE);
		
		// A missing key returns the empty string, so callers cannot tell an absent key from a
		// stored empty value.
		return pref.getString(key, "");
	}

	public static void putStringPref(final Context context, final String key,
			final String value) {

		final String app_name = context.getResources().getString(ResourceIds.StringIds.app_name);
		final SharedPreferences pref = context.getSharedPreferences(app_name
				+ "String", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();

	}

}
