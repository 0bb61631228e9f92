/*
 * Posts a nickname and password change on a background thread and reports to ModifyActivity's
 * handler with message 3 on success or 4 otherwise. The form carries the activity's current name
 * and password, the new nickname, and the new and repeated passwords, each hashed with MD5 twice.
 * It also carries mstr, an MD5 over the name twice, the old password, the nickname and the type.
 * On success the lobby is told as well, through the static mainHandler.
 */
package com.solsalix;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import android.os.Message;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Md5Util;

/**
 * 提交新的昵称和密码 (type 1), 结果发给 ModifyHandler 3/4; 成功后通知大厅更新昵称 (消息 200)。
 */
final class ModifyInfoThread extends Thread {
	final ModifyActivity activity;
	private final String password;
	private final String repeatPassword;
	private final String nickname;

	ModifyInfoThread(ModifyActivity modifyActivity, String pwd, String repeatPwd, String nick) {
		super();
		this.activity = modifyActivity;
		this.password = pwd;
		this.repeatPassword = repeatPwd;
		this.nickname = nick;
	}

	@Override
	public void run() {
		String newPwd = Md5Util.md5(Md5Util.md5(password));
		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("uname", activity.name);
		paramsMap.put("username", activity.name);
		paramsMap.put("pwd", activity.password);
		paramsMap.put("newdata", nickname);
		paramsMap.put("newdata2", newPwd);
		paramsMap.put("newdata3", Md5Util.md5(Md5Util.md5(repeatPassword)));
		paramsMap.put("type", "1");
		paramsMap.put("mstr", Md5Util.md5(activity.name + activity.name + activity.password + nickname + "1"
				+ "SALT_PLACEHOLDER"));
		InputStream stream = BitmapLoader.post(
				"http://m.game-center.example/reg/mobile_modify_recv_android.php",
				paramsMap, "UTF-8");
		// A null stream and any reply not starting with "1" both count as failure.
		if (stream != null && BitmapLoader.readString(stream).startsWith("1")) {
			activity.handler.sendEmptyMessage(3);
			// mainHandler may be unset, and then only the local handler hears of the success;
			// message 200 carries arg1 1 and the new nickname as obj.
			if (ModifyActivity.mainHandler != null) {
				Message message = new Message();
				message.what = 200;
				message.arg1 = 1;
				message.obj = nickname;
				ModifyActivity.mainHandler.sendMessage(message);
			}
		} else
			activity.handler.sendEmptyMessage(4);
	}
}
