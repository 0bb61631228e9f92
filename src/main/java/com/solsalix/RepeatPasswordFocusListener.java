/*
 * When the repeat field loses focus, compares it with the password field and sets check3 to the
 * valid or invalid mark, with a toast when invalid.
 */
package com.solsalix;

import android.view.View;

import com.brivinex.game.BitmapLoader;

/**
 * 修改界面的重复密码输入框失去焦点时和密码比较。
 */
final class RepeatPasswordFocusListener implements View.OnFocusChangeListener {
	final ModifyActivity activity;

	RepeatPasswordFocusListener(ModifyActivity modifyActivity) {
		this.activity = modifyActivity;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		if (view.hasFocus()) {
			return;
		}
		String repeat = activity.repeatPasswordEdit.getText().toString();
		// The comparison uses untrimmed text, unlike the blank test, so "abc123 " against "abc123"
		// fails.
		boolean valid = repeat.trim().length() > 0
				&& repeat.compareTo(activity.passwordEdit.getText().toString()) == 0;
		if (!valid) {
			BitmapLoader.showToast(activity, repeat.trim().length() == 0 ? "重复密码不能为空" : "两次输入密码不一致", 0, false);
		}
		activity.check3.setImageBitmap(BitmapLoader.load(activity.getResources(),
				valid ? R.drawable.valid : R.drawable.invalid));
		activity.check3.setVisibility(View.VISIBLE);
	}
}
