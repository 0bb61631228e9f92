/*
 * Dispatches desk messages on this handler's thread. Message 8 calls the animator's showDialog and
 * shows a long toast, 9 calls dismissDialog, and 7 calls showCountdown with the text.
 */
package game;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class EventHandler extends Handler {
	final DmDesk engine;

	EventHandler(DmDesk dmdesk) {
		engine = dmdesk;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 8:// 重置界面并提示
			if (engine.desk.animator != null) {
				engine.desk.animator.showDialog();
			}
			// For what 8 and 7, msg.obj must be a String, or the cast throws.
			String tipString = (String) msg.obj;
			Toast.makeText(engine.context, tipString, Toast.LENGTH_LONG).show();
			break;

		case 9:
			if (engine.desk.animator != null) {
				engine.desk.animator.dismissDialog();
			}
			break;
		case 7:// 顶层提示
			String tip = (String) msg.obj;
			if (engine.desk.animator != null) {
				engine.desk.animator.showCountdown(tip);
			}
			break;

		default:
			break;
		}
	}
}
