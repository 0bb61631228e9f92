/*
 * Runs on the looper of the thread that created it and turns countdown messages into dialog
 * updates: what 1 shows the current countdown value, and what 2 closes the dialog.
 */
package game;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
	final ReviveManager controller;

	CountdownHandler(ReviveManager rc) {
		controller = rc;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			controller.dialog.setTime(controller.countdown);
			break;
		case 2:
			controller.dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
