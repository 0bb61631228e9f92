/*
 * Applies the results of nickname fetch, profile change and nickname check work to ModifyActivity,
 * on the thread that created this handler. Codes 1 to 6 all close any open progress dialog first.
 * They then show a toast, fill the nickname field or set the check icon, depending on the code.
 * Any other message.what is ignored.
 */
package com.solsalix;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brivinex.game.BitmapLoader;

final class ModifyHandler extends Handler {

	final ModifyActivity modifyActivity;
	ModifyHandler(ModifyActivity modifyactivity)
	{
		super();
		this.modifyActivity = modifyactivity;
		
	}

	@Override
	public final void handleMessage(Message message)
	{

		switch (message.what)
		{
		
		// Nickname fetched: pendingText must already hold the new nickname when this message
		// arrives.
		case 1:
			if (this.modifyActivity.progressDialog != null) {
				this.modifyActivity.progressDialog.cancel();
				this.modifyActivity.progressDialog.dismiss();
				ModifyActivity.dismissProgressDialog( modifyActivity);
				}
			
			BitmapLoader
					.showToast(modifyActivity, "获取昵称成功", 0,
							false);
			this.modifyActivity.nicknameEdit
					.setText(this.modifyActivity.pendingText);
			break;

		case 2:
			if (this.modifyActivity.progressDialog != null) {
				this.modifyActivity.progressDialog.cancel();
				this.modifyActivity.progressDialog.dismiss();
				ModifyActivity.dismissProgressDialog( modifyActivity);
				}

			BitmapLoader.showToast(modifyActivity, "获取昵称失败,请重新获取", 0,
					false);
			break;

		case 3:
			if (this.modifyActivity.progressDialog != null) {
				this.modifyActivity.progressDialog.cancel();
				this.modifyActivity.progressDialog.dismiss();
				ModifyActivity.dismissProgressDialog( modifyActivity);
				}
			BitmapLoader.showToast(modifyActivity, "修改成功", 0,
					false);
			break;
		case 4:
			if (this.modifyActivity.progressDialog!= null) {
				this.modifyActivity.progressDialog.cancel();
				this.modifyActivity.progressDialog.dismiss();
				ModifyActivity.dismissProgressDialog( modifyActivity);
				}
			BitmapLoader.showToast(modifyActivity, "修改失败,请重新修改", 0,
					false);
			break;
		case 5:
			if (this.modifyActivity.progressDialog != null) {
				this.modifyActivity.progressDialog.cancel();
				this.modifyActivity.progressDialog.dismiss();
				ModifyActivity.dismissProgressDialog( modifyActivity);
				}
			// Code 5 marks the nickname as free with the valid image. Code 6 marks it as taken,
			// with a toast and the invalid image.
			this.modifyActivity.check1
					.setImageBitmap(BitmapLoader.load(this.modifyActivity.getApplicationContext().getResources(),
							R.drawable.valid));
			this.modifyActivity.check1.setVisibility(View.VISIBLE);
			break;
		case 6:
			if (this.modifyActivity.progressDialog != null) {
				this.modifyActivity.progressDialog.cancel();
				this.modifyActivity.progressDialog.dismiss();
				ModifyActivity.dismissProgressDialog( modifyActivity);
				}
			BitmapLoader.showToast(modifyActivity, "用户昵称已经被人使用了,请换个昵称试试", 0,
					false);
			this.modifyActivity.check1.setImageBitmap(BitmapLoader
					.load(this.modifyActivity.getApplicationContext().getResources(), R.drawable.invalid));
			this.modifyActivity.check1.setVisibility(View.VISIBLE);
			break;
		}
		
	}
}
