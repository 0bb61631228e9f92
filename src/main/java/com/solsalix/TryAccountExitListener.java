/*
 * Dialog button handler that logs the player out and closes the screens. When a player exists, it
 * sends a logout packet built from that player's seat index. It then records a loginout analytics
 * event, marks the hall activity to exit on destroy before finishing the login activity, and
 * finally finishes the hall activity.
 */
package com.solsalix;

import android.content.DialogInterface;

import com.fendatia.dispatch.DataUtil;
import com.umeng.analytics.MobclickAgent;
import com.brivinex.game.Logger;

final class TryAccountExitListener implements DialogInterface.OnClickListener {
	final PhoneMajiongActivity activity;

	TryAccountExitListener(PhoneMajiongActivity paramMaJiongActivity) {
		this.activity = paramMaJiongActivity;
	}

	public final void onClick(DialogInterface paramDialog, int paramInt) {
		if (this.activity.player != null) {
			byte[] arrayOfByte = DataUtil.buildLogout(this.activity.player.seatIndex);
			this.activity.sendBytes(arrayOfByte);
		}
		MobclickAgent.onEvent(this.activity, "loginout");
		Logger.log("退出整个程序!");

		if (LoginActivity.currentActivity != null) {
			PhoneMajiongActivity.markExitOnDestroy(this.activity);
			LoginActivity.currentActivity.finish();
		}
		this.activity.finish();
	}
}
