/*
 * Checks the register nickname field each time it loses focus. An empty or too-short nickname is
 * marked invalid locally and clears registerInfoFilled. A nickname that passes these checks goes
 * to NickNameCheckThread for the server check.
 */
package com.solsalix;

import android.view.View;

import com.brivinex.game.BitmapLoader;

final class NickNameFocusListener implements
		android.view.View.OnFocusChangeListener {

	final LoginActivity loginActivity;

	NickNameFocusListener(LoginActivity loginactivity)
	{
		this.loginActivity =  loginactivity;
	}

	@Override
	public final void onFocusChange(View view, boolean flag)
	{
		
			// The flag argument is ignored, and focus is read from the view itself, so focus gain
			// returns here.
			if (view.hasFocus())
			{
				return;
			}
			
			try{
				String s = this.loginActivity.registerNicknameEdit.getText().toString()
				.trim();						

				if (s.compareTo("") == 0)
				{
					this.loginActivity.registerInfoFilled = false;
					BitmapLoader.showToast(loginActivity, "用户昵称不能为空", 0,
					false);

					this.loginActivity.check2Icon
							.setImageBitmap(BitmapLoader.load(this.loginActivity
									.getResources(), R.drawable.invalid));
					this.loginActivity.check2Icon.setVisibility(View.VISIBLE);
					return;
				}

				// Length is counted in GB2312 bytes: two per Chinese character, one per ASCII
				// character. Three Chinese characters (6 bytes) pass, while "abcde" (5 bytes)
				// fails.
				if (s.getBytes("gb2312").length < 6)
				{
					BitmapLoader.showToast(loginActivity, "用户昵称不能少于6位", 0,
							false);
					this.loginActivity.registerInfoFilled = false;

					this.loginActivity.check2Icon
							.setImageBitmap(BitmapLoader.load(this.loginActivity
									.getResources(), R.drawable.invalid));
					this.loginActivity.check2Icon.setVisibility(View.VISIBLE);
					return;
				}
				
				// Receives the trimmed nickname. Exceptions here, such as an unsupported encoding,
				// are swallowed without any message.
				NickNameCheckThread thr = new NickNameCheckThread(this, s);
				thr.start();
			}catch(Exception e){
				
			}

		
	}

}
