/*
 * Writes a message with the trial account phone and password into the device's sent SMS store. It
 * then posts a notification with sound, a green light and vibration, whose tap opens the messaging
 * app's conversation list. Both the stored message and the notification show the fixed sender
 * name.
 */
package com.solsalix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class TrialAccountNotifier {
	private static String senderName = "示例娱乐平台";

	public static void sendTrialAccount(Context context, String phone,
			String accout) {

		// Add an SMS to the sent box
		ContentValues values = new ContentValues();
		values.put("address", senderName);
		// Timestamp in milliseconds since the epoch.
		values.put("date", System.currentTimeMillis());
		values.put("read", 1);
		values.put("status", -1);
		values.put("type", 1);
		String body = "您本次登录的试玩账号是：" + phone + "   密码是:" + accout
				+ "  如果您想拥有个性账号，请您自己注册游戏账号!";
		// Stores the same text that the notification below shows.
		values.put("body", body);
		context.getContentResolver()
				.insert(Uri.parse("content://sms/sent"), values);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		n.defaults = Notification.DEFAULT_SOUND;
		n.ledARGB = 0xff00ff00;
		n.ledOnMS = 300;
		n.ledOffMS = 1000;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.vibrate = new long[] { 0, 100, 200, 300 };
		n.icon = android.R.drawable.ic_menu_send;
		n.tickerText = senderName + ":" + body;
		n.flags = Notification.FLAG_AUTO_CANCEL;

		Intent i = new Intent();
		i.setComponent(new ComponentName("com.android.mms",
				"com.android.mms.ui.ConversationList"));
		i.setAction(Intent.ACTION_VIEW);
		// The pending intent can be used only once.
		PendingIntent intent = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_ONE_SHOT);

		n.setLatestEventInfo(context, senderName, body, intent);
		// Uses id 0, the same id GameView uses, so the two replace each other's notifications.
		nm.notify(0, n);
	}

}
