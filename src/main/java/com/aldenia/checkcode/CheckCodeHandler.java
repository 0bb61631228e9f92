/*
 * Handles messages on the Looper of the thread that constructs it, since the no-argument super()
 * binds to that Looper. Each message becomes UI on the owning CheckCodeDialog: countdown ticks,
 * toasts for error codes 205 to 208, and the registration results posted by CheckCodeManager.
 */
package com.aldenia.checkcode;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.aldenia.checkcode.service.CheckCodeManager;
import com.aldenia.checkcode.service.LoadingDialog;

/** 处理验证码界面的消息: 获取验证码的结果, 倒计时, 注册结果 */
final class CheckCodeHandler extends Handler
{
	static final int COUNTDOWN = 1;

	final CheckCodeDialog dialog;

	CheckCodeHandler(CheckCodeDialog check)
	{
		super();
		this.dialog = check;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case COUNTDOWN:
				// arg1 is the seconds left; the flag is true while it is above zero, so a value of
				// 0 marks the end of the countdown.
				dialog.updateCountdown(msg.arg1, msg.arg1 > 0);
				break;
			case 205:
				Toast.makeText(dialog, "获取验证码失败,请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 206:
				Toast.makeText(dialog, "验证码发送失败(0),请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 207:
				Toast.makeText(dialog, "验证码发送失败(1),请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 208:
				Toast.makeText(dialog, "验证码发送失败(2),请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			// Hides the shared loading dialog before closing the activity.
			case CheckCodeManager.REGISTER_OK:
				LoadingDialog.getInstance(dialog).dismiss();
				dialog.finish();
				break;
			case CheckCodeManager.REGISTER_FAILED:
				LoadingDialog.getInstance(dialog).dismiss();
				Toast.makeText(dialog, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
}
