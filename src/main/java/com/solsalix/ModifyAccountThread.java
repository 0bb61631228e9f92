/*
 * Runs one nickname request off the UI thread and reports to the LoginActivity through its
 * handler. A reply starting with '3' stores the text after its first two characters in savedName
 * and sends message 200. A null or any other reply sends 201.
 */
package com.solsalix;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Md5Util;

final class ModifyAccountThread extends Thread {
	final LoginActivity activity;

	ModifyAccountThread(LoginActivity loginactivity) {
		super();
		this.activity = loginactivity;
	}

	@Override
	public void run() {
		String result = fetchNickname();
		if (result != null) {
			// For a reply "3|abc" the check passes and substring(2) yields "abc"; a reply shorter
			// than two characters counts as a failure.
			if (result.length() >= 2 && '3' == result.charAt(0)) {
				activity.savedName = result.substring(2);

				activity.handler.sendEmptyMessage(200);
			} else
				activity.handler.sendEmptyMessage(201);
		} else
			activity.handler.sendEmptyMessage(201);
	}

	/** 随机昵称请求 (ModifyActivity 的 NicknameFetchThread 也用它): 应答如 "3|昵称", 请求失败时为 null */
	static String fetchNickname() {
		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("uname", "2");
		paramsMap.put("username", "2");
		paramsMap.put("pwd", "2");
		paramsMap.put("newdata", "2");
		paramsMap.put("newdata2", "2");
		paramsMap.put("newdata3", "2");
		paramsMap.put("type", "2");
		// Every field is the constant "2" and mstr is the MD5 digest of a fixed string, so every
		// request carries identical parameters.
		paramsMap.put("mstr", Md5Util.md5("22222SALT_PLACEHOLDER"));
		InputStream stream = BitmapLoader.post(
				"http://m.game-center.example/reg/mobile_modify_recv_android.php",
				paramsMap, "UTF-8");
		return stream == null ? null : BitmapLoader.readString(stream);
	}
}
