package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.talmetec.MobileAgent;

import java.util.HashMap;

/**
 * Stand-in for the Umeng analytics SDK (an outside service that can't be had here): the six static
 * calls the app makes; screens and events are handed on to the analytics agent (com.talmetec) and
 * written to logcat instead of being uploaded.
 */
public class MobclickAgent {

	private static boolean debug;

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig");
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getSimpleName());
		MobileAgent.onResume(context);
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getSimpleName());
		MobileAgent.onPause(context);
	}

	public static void onEvent(Context context, String event) {
		log("onEvent " + event);
		MobileAgent.onEvent(context, event);
	}

	public static void onEvent(Context context, String event, HashMap<String, String> map) {
		log("onEvent " + event + " " + map);
		// Umeng keeps the map as event attributes; here it joins the label.
		MobileAgent.onEvent(context, event + " " + map);
	}

	private static void log(String s) {
		if (debug) {
			Log.d("MobclickAgent", s);
		}
	}
}
