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
		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("uname", "2");
		paramsMap.put("username", "2");
		paramsMap.put("pwd", "2");
		paramsMap.put("newdata", "2");
		paramsMap.put("newdata2", "2");
		paramsMap.put("newdata3", "2");
		paramsMap.put("type", "2");
		paramsMap.put("mstr", Md5Util.md5("22222SALT_PLACEHOLDER"));
		InputStream stream = BitmapLoader.post(
				"http://m.game-center.example/reg/mobile_modify_recv_android.php",
				paramsMap, "UTF-8");
		if (stream != null) {
			String result = BitmapLoader.readString(stream);
			if ('3' == result.charAt(0)) {
				activity.savedName = result.substring(2);

				activity.handler.sendEmptyMessage(200);
			} else
				activity.handler.sendEmptyMessage(201);
		} else
			activity.handler.sendEmptyMessage(201);
	}
}
