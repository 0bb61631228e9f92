/*
 * Handles UI messages for the feedback screen; only what 4 is acted on, and its arg1 selects the
 * reaction.
 */
package com.solsalix;

import android.os.Handler;
import android.os.Message;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

final class FeedbackHandler extends Handler {
	final FeedbackActivity activity;

	FeedbackHandler(FeedbackActivity paramFeedbackActivity) {
		this.activity = paramFeedbackActivity;
	}

	public final void handleMessage(Message msg) {
		Logger.log("feed_handler-->msg.what=" + msg.what + " msg.arg1="
				+ msg.arg1);
		switch (msg.what) {
		case 4:
			// arg1 1 shows a submitting progress dialog. Values 2 and 3 toast msg.obj, which must
			// be a String, then clear and focus the content field or the phone field. Value 4 only
			// toasts, and any other value does nothing.
			switch (msg.arg1) {
			case 1:
				FeedbackActivity.showProgressDialog(this.activity, "正在提交,请稍候...");
				break;
			case 2:
				BitmapLoader.showToast(this.activity, (String) msg.obj, 0, true);
				this.activity.contentEdit.setText("");
				this.activity.contentEdit.requestFocus();
				break;
			case 3:
				BitmapLoader.showToast(this.activity, (String) msg.obj, 0, true);
				this.activity.phoneEdit.setText("");
				this.activity.phoneEdit.requestFocus();
				break;
			case 4:
				BitmapLoader.showToast(this.activity, (String) msg.obj, 0, true);
			}
			break;
		}
	}
}
