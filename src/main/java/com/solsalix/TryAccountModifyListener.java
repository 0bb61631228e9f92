/*
 * Dialog button handler that resets the try account on PhoneMajiongActivity and then opens the
 * screen for changing the nickname and password, in that order.
 */
package com.solsalix;

import android.content.DialogInterface;

/**
 * 试玩账号退出时选择修改: 打开修改昵称和密码界面。
 */
final class TryAccountModifyListener implements DialogInterface.OnClickListener {
	final PhoneMajiongActivity activity;

	TryAccountModifyListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		PhoneMajiongActivity.resetTryAccount(activity);
		PhoneMajiongActivity.startModifyActivity(activity);
	}
}
