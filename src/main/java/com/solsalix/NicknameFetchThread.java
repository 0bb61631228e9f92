package com.solsalix;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Md5Util;

/**
 * 随机获取一个昵称 (与注册界面的 ModifyAccountThread 相同的请求), 结果发给 ModifyHandler 1/2。
 */
final class NicknameFetchThread extends Thread {
	final ModifyActivity activity;

	NicknameFetchThread(ModifyActivity modifyActivity) {
		super();
		this.activity = modifyActivity;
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
			if (result.length() > 2 && '3' == result.charAt(0)) {
				activity.pendingText = result.substring(2);
				activity.handler.sendEmptyMessage(1);
			} else
				activity.handler.sendEmptyMessage(2);
		} else
			activity.handler.sendEmptyMessage(2);
	}
}
