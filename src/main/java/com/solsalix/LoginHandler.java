/*
 * Runs on the thread that creates it and applies to LoginActivity the results that its worker
 * threads post, chosen by message.what. Account removal is 100, notice text is 101, leaving the
 * register panel is 202, the nickname fetch result is 200/201, the nickname and username
 * availability checks are 10/11, starting the updater is 1, error toasts are 2 and 5, and
 * registration sub-steps are 3, chosen by arg1. Every case reads and writes the activity's fields
 * directly, so these fields are only changed on this handler's thread.
 */
package com.solsalix;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.brivinex.game.UpdateManager;
import com.aldenia.checkcode.CheckCodeDialog;
import com.aldenia.checkcode.service.CheckCodeManager;

final class LoginHandler extends Handler {
	final LoginActivity loginActivity;

	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
	 * object must be created on the UI thread for the view updates below to be legal.
	 */
	LoginHandler(LoginActivity loginactivity)
	{
		super();
		this.loginActivity = loginactivity;
		
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		
		
		try{
			switch (message.what)
			{
			
			case 100:
				// obj must be an Integer index into accountNames. Any other type throws and is
				// caught by the outer handler.
				int index = (Integer) message.obj;
				Logger.log("name = " + ((String)this.loginActivity.accountNames.get(index)) + "  name1 = " + this.loginActivity.userNameEdit.getText());
									
				// Extra work is only needed when the account being removed is the one currently
				// typed in the username field.
				if (((String) this.loginActivity.accountNames.get(index)).compareTo(this.loginActivity.userNameEdit.getText().toString()) == 0)
				{
					if (this.loginActivity.accountNames.size() > 1)
					{
						
						
						// Picks a neighbouring account to show instead: the previous one, or the
						// next one when the first is removed. For example, with [a, b, c] and
						// index 0 the field becomes b, and with index 2 it becomes b as well.
						if (index > 0)
						{
							LoginActivity activity = this.loginActivity;
							activity.restorePassword = ((String) this.loginActivity.accountNames.get(index-1));
						}
						else
						{
							LoginActivity activity = this.loginActivity;
							activity.restorePassword = ((String) this.loginActivity.accountNames.get(index+1));
						}
						
						this.loginActivity.userNameEdit.setText(this.loginActivity.restorePassword);

						// restorePassword first holds the neighbour's name, then is overwritten
						// with that account's stored password looked up in localAccounts.
						if (this.loginActivity.localAccounts.containsKey(this.loginActivity.restorePassword))
						{
							LoginActivity activity = this.loginActivity;
							activity.restorePassword = ((String) this.loginActivity.localAccounts.get(this.loginActivity.restorePassword));

							if (this.loginActivity.restorePassword.trim().compareTo("") == 0)
							{
								this.loginActivity.passwordEdit.setText("");
								this.loginActivity.savePwdButton.setBackgroundDrawable(this.loginActivity.getResources().getDrawable(
										R.drawable.gzk));
								this.loginActivity.rememberPassword = false;
							}
							else
							{
								// A non-blank stored password is shown as a fixed mask rather than
								// the real text, and the remember state is turned on.
								this.loginActivity.passwordEdit.setText("********");
								this.loginActivity.savePwdButton.setBackgroundDrawable(this.loginActivity.getResources().getDrawable(
										R.drawable.g));
								this.loginActivity.rememberPassword = true;
							}
						}
						else
						{
							this.loginActivity.passwordEdit.setText("");
							this.loginActivity.savePwdButton.setBackgroundDrawable(this.loginActivity.getResources().getDrawable(
									R.drawable.gzk));
							this.loginActivity.rememberPassword = false;
						}

					}
					else
					{
						// Removing the only account clears both fields. It also shows loginPanel
						// and buttonPanel (0 is VISIBLE) and hides accountManagerButton (4 is
						// INVISIBLE).
						this.loginActivity.userNameEdit.setText("");
						this.loginActivity.passwordEdit.setText("");
						this.loginActivity.loginPanel.setVisibility(0);
						this.loginActivity.accountManagerButton.setVisibility(4);
						this.loginActivity.buttonPanel.setVisibility(0);
						this.loginActivity.savePwdButton.setBackgroundDrawable(this.loginActivity.getResources().getDrawable(R.drawable.gzk));
						this.loginActivity.rememberPassword = false;
					}
				}
								
				// Removes by value, so the first string equal to the one at index is the one taken
				// out of the list.
				if(this.loginActivity.accountNames != null && this.loginActivity.accountNames.contains(this.loginActivity.accountNames.get(index))){
					this.loginActivity.accountNames.remove(this.loginActivity.accountNames.get(index));
					this.loginActivity.accountAdapter.notifyDataSetChanged();
				}
				
				// Once the list is empty, the account dialog is closed and the activity is told
				// there are no accounts left.
				if (this.loginActivity.accountNames.size() == 0)
				{
					this.loginActivity.accountDialog.dismiss();
					this.loginActivity.onAccountsEmpty();
				}

								
				break;
			// Receives the text sent by the announcement thread. obj must be a CharSequence.
			case 101:

				Logger.log("公告内容2:"+message.obj);
				this.loginActivity.noticeWebView.setText((CharSequence)message.obj);
				break;
                 
			// Returns from registration to the login view and wipes the three register fields in
			// three places: the edit texts, registerStore under "uInfo2", and the registerAccounts
			// map.
			case 202:
				
				this.loginActivity.loginPart.setVisibility(View.VISIBLE);
				this.loginActivity.registerPanel.setVisibility(View.GONE);
				this.loginActivity.registerUsernameEdit.setText("");
				this.loginActivity.registerNicknameEdit.setText("");
				this.loginActivity.registerPasswordEdit.setText("");
				this.loginActivity.registerStore.remove("register_name", "uInfo2");
				this.loginActivity.registerStore.remove("nickname", "uInfo2");
				this.loginActivity.registerStore.remove("register_pwd", "uInfo2");
				if(this.loginActivity.registerAccounts.containsKey("register_name")){
					this.loginActivity.registerAccounts.remove("register_name");
				}
				if(this.loginActivity.registerAccounts.containsKey("nickname")){
					this.loginActivity.registerAccounts.remove("nickname");
				}
				if(this.loginActivity.registerAccounts.containsKey("register_pwd")){
					this.loginActivity.registerAccounts.remove("register_pwd");
				}
				this.loginActivity.check1Icon.setVisibility(View.INVISIBLE);
				this.loginActivity.check2Icon.setVisibility(View.INVISIBLE);
				this.loginActivity.check3Icon.setVisibility(View.INVISIBLE);
				
				// firstCreate makes view binding and layout sizing run only on the first return to
				// login.
				if (this.loginActivity.firstCreate) {
					this.loginActivity.firstCreate = false;
					this.loginActivity.bindViews();
					this.loginActivity.applyLayoutSizes();
					
				} 
				
				// Pre-fills login with the credentials kept from registration.
				this.loginActivity.userNameEdit.setText(this.loginActivity.registeredUsername);
								this.loginActivity.passwordEdit.setText(this.loginActivity.registeredPassword);
				break;
			case 201:

				// The 200 and 201 cases both close the progress dialog before showing their
				// result. The null check allows these messages to arrive after the dialog is
				// already gone.
				if (this.loginActivity.progressDialog != null) {
					this.loginActivity.progressDialog.cancel();
					this.loginActivity.progressDialog.dismiss();
					LoginActivity.dismissProgressDialog(loginActivity);
				}

				BitmapLoader.showToast(this.loginActivity, "获取昵称失败,请重新获取", 0,
						false);
				break;
			case 200:
				if (this.loginActivity.progressDialog != null) {
					this.loginActivity.progressDialog.cancel();
					this.loginActivity.progressDialog.dismiss();
					LoginActivity.dismissProgressDialog(loginActivity);
				}

				BitmapLoader
						.showToast(loginActivity, "获取昵称成功", 0,
								false);
				// savedName is expected to hold the fetched nickname by the time this message
				// arrives.
				this.loginActivity.registerNicknameEdit
						.setText(this.loginActivity.savedName);
				
				this.loginActivity.registerNicknameEdit
				.requestFocus();

				
				break;

			// Result of the nickname check thread. arg1 1 means free, 2 means taken. Any other
			// value, such as the default 0 when that thread's request failed, changes nothing.
			case 10:
				if (1 == message.arg1) {
					this.loginActivity.check2Icon
							.setImageResource(R.drawable.valid);
					this.loginActivity.check2Icon.setVisibility(View.VISIBLE);
				} else if (2 == message.arg1) {
					BitmapLoader.showToast(this.loginActivity,
							"用户昵称已经被人使用了,请换个昵称试试", 0, false);
					this.loginActivity.check2Icon
							.setImageResource(R.drawable.invalid);
					this.loginActivity.check2Icon.setVisibility(View.VISIBLE);
				}
				break;
			// The same as case 10, but for the username check, and it updates check1Icon instead.
			case 11:
				if (1 == message.arg1) {
					this.loginActivity.check1Icon
							.setImageResource(R.drawable.valid);
					this.loginActivity.check1Icon.setVisibility(View.VISIBLE);
				} else if (2 == message.arg1) {
					BitmapLoader.showToast(this.loginActivity,
							"该用户名已经被人使用了,请换个试试", 0, false);
					this.loginActivity.check1Icon
							.setImageResource(R.drawable.invalid);
					this.loginActivity.check1Icon.setVisibility(View.VISIBLE);
				}

				break;

			case 1:
				// The null check ensures only one UpdateManager is ever built. A repeated message
				// 1 is ignored while updater is set.
				if (this.loginActivity.updater == null) {
					this.loginActivity.updater = new UpdateManager(this.loginActivity, (String) message.obj,
							this.loginActivity.lowVersion);
					this.loginActivity.updater.setListener(this.loginActivity);
					// Sets loginState to 4 before start() so the state is in place when the
					// updater begins.
					this.loginActivity.loginState = (byte) 4;
					this.loginActivity.updater.start();
				}
				break;

			case 2:
				BitmapLoader.showToast(this.loginActivity, "检测更新失败!", 0,
						true);
				break;

			case 5:
				BitmapLoader.showToast(this.loginActivity, "进入游戏失败,请重新试玩游戏", 0,
						true);
				break;
			case 3:
				
				// The inner switch on arg1 picks the registration sub-step. Codes 1 to 4 show the
				// text in obj and then clear and focus the field at fault. Code 5 opens the
				// progress dialog. Codes 6 to 9 only show obj.
				switch(message.arg1){
				case 1:
					BitmapLoader.showToast(this.loginActivity, (String)message.obj, 0, true);
					this.loginActivity.registerPasswordEdit.setText("");
					this.loginActivity.check3Icon.setVisibility(View.INVISIBLE);
					this.loginActivity.registerPasswordEdit.requestFocus();
					break;
				case 2:
					BitmapLoader.showToast(this.loginActivity, (String)message.obj, 0, true);
					this.loginActivity.registerUsernameEdit.setText("");
					this.loginActivity.registerUsernameEdit.requestFocus();
					break;
				case 3:
					BitmapLoader.showToast(this.loginActivity, (String)message.obj, 0, true);
					this.loginActivity.registerPasswordEdit.setText("");
					this.loginActivity.registerPasswordEdit.requestFocus();
					break;
				case 4:
					BitmapLoader.showToast(this.loginActivity, (String)message.obj, 0, true);
					this.loginActivity.registerNicknameEdit.setText("");
					this.loginActivity.registerNicknameEdit.requestFocus();
					break;
				case 5:
					LoginActivity.showProgressDialog(this.loginActivity,
							"正在注册,请稍候...");
					break;
				case 6:
					BitmapLoader.showToast(this.loginActivity, (String)message.obj, 0, true);
					break;
					
				case 7:
					BitmapLoader.showToast(this.loginActivity, (String)message.obj, 0, true);
					break;
				case 8:
					BitmapLoader.showToast(this.loginActivity, (String)message.obj, 0, true);
					break;
				case 9:
					BitmapLoader.showToast(this.loginActivity, (String)message.obj, 0, true);
					break;
				case 10:
					// When the password field is not focused, this focuses it and returns without
					// registering, so the user must send this code again from that field.
					if (!this.loginActivity.registerPasswordEdit
							.hasFocus()) {
						this.loginActivity.registerPasswordEdit.requestFocus();
						return;
					}

					// The three register fields are copied before anything else so the values sent
					// and stored all come from one moment.
					this.loginActivity.registerSavedName = this.loginActivity.registerUsernameEdit
							.getText().toString();
					
					
					Logger.log("在case 10 中 ---2");
					this.loginActivity.registerSavedNickname = this.loginActivity.registerNicknameEdit
							.getText().toString();
					Logger.log("在case 10 中 ---3");
					this.loginActivity.registerSavedPassword = this.loginActivity.registerPasswordEdit
							.getText().toString();
					Logger.log("在case 10 中 ---4");
					// Both flags must be true before the values are persisted. registerInfoFilled
					// comes from the nickname check and registerInfoReady from the username check.
					if(this.loginActivity.registerInfoFilled && this.loginActivity.registerInfoReady){
						this.loginActivity.registerStore.putString("register_name",this.loginActivity.registerSavedName,"uInfo2");
						this.loginActivity.registerStore.putString("nickname", this.loginActivity.registerSavedNickname,"uInfo2");
						this.loginActivity.registerStore.putString("register_pwd", this.loginActivity.registerSavedPassword,"uInfo2");
						
					}
					// The code request is sent whatever the flags are. The activity is set as
					// listener first so it receives the reply.
					CheckCodeManager.getInstance(loginActivity).listener = loginActivity;
					CheckCodeManager.getInstance(loginActivity).requestCode(loginActivity.
							registerSavedName, loginActivity.registerSavedNickname, loginActivity.
							registerSavedPassword, GameConfig.gameCode, "0", "0");
					Logger.log("点击了确定按钮  这时候传到checkcodedialog 中register_name =   "+ this.loginActivity.
							registerSavedName+"nickname = "+this.loginActivity.registerSavedNickname+
							"flag_ nick = "+this.loginActivity.registerInfoFilled+"flag_name = "+this.loginActivity.registerInfoReady);
						
					// The check-code screen only opens when both server checks passed.
					if(this.loginActivity.registerInfoFilled && this.loginActivity.registerInfoReady){
							
					
					       Intent intent = new Intent();
						   intent.setClass(this.loginActivity, CheckCodeDialog.class);
						   this.loginActivity.startActivity(intent);
						   							
						}
										
					break;
				}
				
				break;
			}
		}catch(Exception e){
			// Any exception in any case, for example a bad cast of obj or an out-of-range index,
			// is only logged with what and arg1, and the message is dropped.
			Logger.log("err in loginactivity inithandler " + e.toString() + "msg.what =" + message.what+"arg = "+message.arg1);
		}

		
	}
}
