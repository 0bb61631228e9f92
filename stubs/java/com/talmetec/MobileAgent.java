package com.talmetec;

import android.content.Context;

/**
 * Stand-in for the public agent of an outside analytics SDK ("MobileAgent"), which is not part of the
 * project: the entry points MobclickAgent hands on to. A screen's resume starts a session, an event is
 * recorded, a screen's pause works through the queue; each runs on its own thread, as the SDK's tasks do.
 */
public final class MobileAgent {

	private MobileAgent() {
	}

	public static void onResume(Context context) {
		new UsageRecorder(context).start();
	}

	public static void onEvent(Context context, String event) {
		new UsageRecorder(context, event).start();
	}

	public static void onPause(Context context) {
		new Thread(new EventQueueWorker(context)).start();
	}
}
