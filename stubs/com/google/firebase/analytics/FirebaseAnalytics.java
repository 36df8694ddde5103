/*
 * Stand-in for Firebase Analytics, which can't be had here: logEvent writes the event and its
 * params to the log instead of sending them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

	public static class Event {
		public static final String SELECT_CONTENT = "select_content";
	}

	public static class Param {
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_NAME = "item_name";
		public static final String CONTENT_TYPE = "content_type";
	}

	private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

	public static FirebaseAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder text = new StringBuilder(name);
		for (String key : params.keySet()) {
			text.append(' ').append(key).append('=').append(params.get(key));
		}
		Log.i("FirebaseAnalytics", text.toString());
	}
}
