/*
 * Background thread that posts the dialog's phone number with an MD5 signature to the SMS
 * endpoint. It stores the reply in GameConfig.apkUrl and reports the outcome to the dialog's
 * handler as a message code.
 */
package com.aldenia.checkcode;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.brivinex.game.Md5Util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** 这是一个线程，用来获取验证码的前两位 */
final class SendCodeThread extends Thread
{
	final CheckCodeDialog dialog;

	SendCodeThread(CheckCodeDialog check)
	{
		this.dialog = check;
	}

	@Override
	public final void run()
	{
		Map sendCodeMap = new HashMap();
		sendCodeMap.put("tel", dialog.phone);
		// The signature is md5(phone + GameConfig.signKey), built from the same phone value that
		// is sent as tel.
		sendCodeMap.put("mstr", Md5Util.md5(dialog.phone + GameConfig.signKey));
		InputStream codeInput = BitmapLoader.post("http://func.sms.example:81/reg/mobile_sendmsg_2f.php",sendCodeMap, "UTF-8");

		// 这里处理网络错误，重试次数如果大于五，则要放弃连接，返回错误。如果返回的4，则是连接错误返回错误
		int i = 0;

		// A null stream is retried up to six more times with no pause; once i reaches 6 the
		// outcome is treated as failure and 205 is sent.
		while (codeInput == null && i <= 5)
		{
			// 网络错误，则重新获取网络;;
			codeInput = BitmapLoader.post("http://func.sms.example:81/reg/mobile_sendmsg_2f.php",sendCodeMap, "UTF-8");
			i++;
		}
		if (i > 5)
		{
			Logger.log("游戏获取验证码失败");
			dialog.handler.sendEmptyMessage(205);
		}
		else
		{
			String regstr = BitmapLoader.readString(codeInput);
			GameConfig.apkUrl = regstr;
			Logger.log("返回验证码regstr = " + regstr);
			// Replies "0", "1" and "2" map to 206, 207 and 208, and "3" or "4" map to 205. Any
			// other reply, such as the code prefix, posts nothing, and the thread sleeps 3 s
			// before ending.
			if (regstr.equals("0"))
			{
				dialog.handler.sendEmptyMessage(206);
			}
			else if (regstr.equals("1"))
			{
				dialog.handler.sendEmptyMessage(207);
			}
			else if (regstr.equals("2"))
			{
				dialog.handler.sendEmptyMessage(208);
			}
			else if (regstr.equals("3"))
			{
				dialog.handler.sendEmptyMessage(205);
			}
			else if (regstr.equals("4"))
			{
				dialog.handler.sendEmptyMessage(205);
			}
			else
			{
				try
				{
					Thread.sleep(3000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
