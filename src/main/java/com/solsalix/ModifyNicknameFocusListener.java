/*
 * Checks the nickname field when it loses focus. An empty or too short name gets a toast and the
 * invalid mark on check1. Otherwise a background request asks the server about the name and sends
 * message 5 or 6 to the activity's handler.
 */
package com.solsalix;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import android.view.View;

import com.brivinex.game.BitmapLoader;

/**
 * 修改界面的昵称输入框失去焦点时检查昵称, 是否可用由 ModifyHandler 5/6 显示。
 */
final class ModifyNicknameFocusListener implements View.OnFocusChangeListener {
	final ModifyActivity activity;

	ModifyNicknameFocusListener(ModifyActivity modifyActivity) {
		this.activity = modifyActivity;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		if (view.hasFocus()) {
			return;
		}
		try {
			final String s = activity.nicknameEdit.getText().toString().trim();
			// Length is counted in GB2312 bytes, where each Chinese character takes two, so three
			// Chinese characters (6 bytes) pass while five ASCII letters (5 bytes) fail.
			if (s.compareTo("") == 0 || s.getBytes("gb2312").length < 6) {
				BitmapLoader.showToast(activity, s.compareTo("") == 0 ? "用户昵称不能为空" : "用户昵称不能少于6位", 0, false);
				activity.check1.setImageBitmap(BitmapLoader.load(activity.getResources(), R.drawable.invalid));
				activity.check1.setVisibility(View.VISIBLE);
				return;
			}
			new Thread() {
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("uname", s);
					map.put("type", "2");
					InputStream stream = BitmapLoader.post("http://m.game-host.example/reg/mobile_checkuser.php", map, "UTF-8");
					boolean ok = stream != null && BitmapLoader.readString(stream).startsWith("1");
					activity.handler.sendEmptyMessage(ok ? 5 : 6);
				}
			}.start();
		} catch (Exception e) {
		}
	}
}
