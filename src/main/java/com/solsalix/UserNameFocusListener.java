/*
 * Checks the register username field when it loses focus. An empty or short name is marked invalid
 * on check1Icon and clears registerInfoReady. A name that passes these checks goes to
 * UserNameCheckThread for the server check.
 */
package com.solsalix;

import android.view.View;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

final class UserNameFocusListener implements
		android.view.View.OnFocusChangeListener {
	final LoginActivity loginActivity;

	UserNameFocusListener(LoginActivity loginactivity)
	{
		this.loginActivity = loginactivity;
		
	}

	@Override
	public final void onFocusChange(View view,boolean flag)
	{
		
		// Focus is read from the view rather than from the flag argument.
		if (!view.hasFocus())
		{
			String s = this.loginActivity.registerUsernameEdit.getText().toString();
			Logger.log("name.trim().length = " + s.trim().length());

			if (s.trim().compareTo("") == 0)
			{
				
				this.loginActivity.registerInfoReady = false;
				BitmapLoader.showToast(loginActivity, "用户名不能为空", 0, false);

				this.loginActivity.check1Icon
						.setImageBitmap(BitmapLoader.load(this.loginActivity
								.getResources(), R.drawable.invalid));
				this.loginActivity.check1Icon.setVisibility(View.VISIBLE);
				return;
			}

			// Counts trimmed characters, not bytes as the nickname check does, so "abcde" and five
			// Chinese characters both fail.
			if (s.trim().length() < 6)
			{
				BitmapLoader.showToast(loginActivity, "用户名不能少于6个字符",
						0, false);

				this.loginActivity.registerInfoReady = false;

				this.loginActivity.check1Icon
						.setImageBitmap(BitmapLoader.load(this.loginActivity
								.getResources(), R.drawable.invalid));
				this.loginActivity.check1Icon.setVisibility(View.VISIBLE);
				return;
			}
			
			// Passes the untrimmed text, and the thread trims it before sending.
			UserNameCheckThread thr = new UserNameCheckThread(this, s);
			thr.start();
		}
	}
}
