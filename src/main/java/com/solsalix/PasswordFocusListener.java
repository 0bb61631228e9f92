/*
 * Checks the register password field when it loses focus and sets check3Icon to valid or invalid.
 * It makes no server call and sets no registration flag.
 */
package com.solsalix;

import android.view.View;

import com.brivinex.game.BitmapLoader;

final class PasswordFocusListener implements
		android.view.View.OnFocusChangeListener {
	final LoginActivity loginActivity;

	PasswordFocusListener(LoginActivity loginactivity) {
		this.loginActivity = loginactivity;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {

		if (view.hasFocus()) {
			return;
		}

		String s = loginActivity.registerPasswordEdit.getText().toString();

		if (s.trim().compareTo("") == 0) {
			BitmapLoader.showToast(loginActivity, "用户密码不能为空", 0, false);

			loginActivity.check3Icon.setImageBitmap(BitmapLoader.load(loginActivity
					.getResources(), R.drawable.invalid));
			loginActivity.check3Icon.setVisibility(View.VISIBLE);
			return;
		}

		// Uses the trimmed length, so "  abc  " counts as 3 characters and is marked too simple.
		if (s.trim().length() < 6) {
			BitmapLoader.showToast(loginActivity, "用户密码太过简单", 0, false);

			loginActivity.check3Icon.setImageBitmap(BitmapLoader.load(loginActivity
					.getResources(), R.drawable.invalid));
			loginActivity.check3Icon.setVisibility(View.VISIBLE);
			return;
		}

		loginActivity.check3Icon.setImageBitmap(BitmapLoader.load(loginActivity
				.getResources(), R.drawable.valid));
		loginActivity.check3Icon.setVisibility(View.VISIBLE);
	}

}
