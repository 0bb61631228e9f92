/*
 * Validates the password field when it loses focus and sets check2 to the valid or invalid mark,
 * with a toast when invalid.
 */
package com.solsalix;

import android.view.View;

import com.brivinex.game.BitmapLoader;

/**
 * 修改界面的密码输入框失去焦点时检查密码。
 */
final class ModifyPasswordFocusListener implements View.OnFocusChangeListener {
	final ModifyActivity activity;

	ModifyPasswordFocusListener(ModifyActivity modifyActivity) {
		this.activity = modifyActivity;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		if (view.hasFocus()) {
			return;
		}
		String s = activity.passwordEdit.getText().toString().trim();
		// Length is taken after trim, so " abc12 " counts 5 and fails; empty text gets one message
		// and 1 to 5 characters the other.
		boolean valid = s.length() >= 6;
		if (!valid) {
			BitmapLoader.showToast(activity, s.length() == 0 ? "用户密码不能为空" : "用户密码太过简单", 0, false);
		}
		activity.check2.setImageBitmap(BitmapLoader.load(activity.getResources(),
				valid ? R.drawable.valid : R.drawable.invalid));
		activity.check2.setVisibility(View.VISIBLE);
	}
}
