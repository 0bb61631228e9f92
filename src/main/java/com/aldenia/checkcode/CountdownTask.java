/*
 * Sets the dialog's counter to 60 on construction. Each run decrements it, posts the new value to
 * the dialog's handler, and cancels itself once the value reaches zero.
 */
package com.aldenia.checkcode;

import java.util.TimerTask;

/** 获取验证码后的 60 秒倒计时, 每秒一次, 到 0 时结束 */
final class CountdownTask extends TimerTask
{
	final CheckCodeDialog dialog;

	CountdownTask(CheckCodeDialog check)
	{
		this.dialog = check;
		dialog.countdown = 60;
	}

	@Override
	public final void run()
	{
		int count = --dialog.countdown;
		dialog.handler.obtainMessage(CheckCodeHandler.COUNTDOWN, count, 0).sendToTarget();
		if (count <= 0)
		{
			cancel();
		}
	}
}
