/*
 * Owns the revive dialog and its countdown. showCountdown starts a CountdownThread from the
 * current countdown and opens a fresh dialog in state 1. showDialog reuses or creates the dialog
 * and shows only the countdown view. The thread and the dialog share countdown, and either one
 * ends the count by driving it to zero.
 */
package game;

import android.content.Context;
import android.os.Handler;

public final class ReviveManager {
	public int reviveCount = 0;
	public int maxRevive = 0;

	public double scale = 0;
	/**
	 * 倒计时
	 */
	public int countdown = 0;

	public ReviveListener listener;

	public String message;

	ReviveDialog dialog;
	Context context;

	Handler handler;

	public ReviveManager(Context ctx) {
		context = ctx;
		// The handler binds to the looper of the constructing thread, so the manager must be built
		// on a thread that has one.
		handler = new CountdownHandler(this);
	}

	public final void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public final void showCountdown(String msg) {
		new CountdownThread(this).start();

		dialog = new ReviveDialog(this, context);
		dialog.resetState();
		message = msg;
		dialog.setCancelable(false);
		dialog.show();
	}

	public final void showDialog() {
		if (dialog == null) {
			dialog = new ReviveDialog(this, context);
			dialog.setCancelable(false);
			// 布局在 show() 时才创建
			dialog.show();
			dialog.showCountdownView();
		} else {
			dialog.showCountdownView();
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}
}
