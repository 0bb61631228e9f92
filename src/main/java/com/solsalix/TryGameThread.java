/*
 * Registers a trial account on a worker thread and, on success, starts the game activity with the
 * new credentials. It sets LoginActivity.registering for the whole attempt. The request is signed
 * with an MD5 of the game code, "00", the current Unix second and a fixed suffix, and is retried
 * up to six times. The server's reply fields are RC4-decrypted into a user id and password, which
 * are stored on the activity and passed in the intent. Every failure path closes the progress
 * dialog, clears registering and sends message 5 to the login handler.
 */
package com.solsalix;

import android.content.Intent;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.brivinex.game.Md5Util;
import com.aldenia.crypto.Rc4Crypto;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class TryGameThread extends Thread {
	final LoginActivity loginActivity;

	TryGameThread(LoginActivity loginactivity)
	{
		super();
		this.loginActivity = loginactivity;
	}

	@Override
	public final void run()
	{
				
		this.loginActivity.registering = true;
		
		Map map = new HashMap();
		map.put("game", GameConfig.gameCode);
		map.put("spid", "0");
		map.put("actid", "0");
		// One timestamp l is used for both num and mstr so the server can rebuild the same
		// signature. For example, game code G and l = 12345 sign "G0012345" followed by the
		// suffix.
		long l = System.currentTimeMillis() / 1000L;
		map.put("num", (new StringBuilder(String.valueOf(l))).toString());
		map.put("ver", "1");
		map.put("mstr",
		Md5Util
		.md5((new StringBuilder(String.valueOf(GameConfig.gameCode)))
		.append("00").append(l).append("YOUR_SIGN_SALT")
		.toString()));
		 
		InputStream stream = BitmapLoader.post("http://func.game-host.example:81/reg/senduser_new.php", map,
		"UTF-8");

		byte byte0 = 0;

		// retry the request while no stream came back
		while (stream == null)
		{
		
		// The counter runs 0 to 6, so one first post plus six retries, seven posts in all.
		int i = byte0+1;
		if (byte0 > 5)
		{
		break;
		}
		stream = BitmapLoader.post("http://func.game-host.example:81/reg/senduser_new.php", map, "UTF-8");
		
		byte0 = (byte) i;
		}

		if (byte0 > 5)
		{
					
		try {
		// Sleeps one second before reporting failure, so the progress dialog stays up at least
		// that long.
		Thread.sleep(1000L);
		} catch (InterruptedException interruptedexception) {
		interruptedexception.printStackTrace();
		}
		if (this.loginActivity.progressDialog != null) {
		this.loginActivity.progressDialog.cancel();
		this.loginActivity.progressDialog.dismiss();
		LoginActivity.dismissProgressDialog(loginActivity);
		}
		
		Logger.log("游戏试玩注册失败");
		
		this.loginActivity.registering = false;
		loginActivity.handler.sendEmptyMessage(5);
		return;
		}
		String regstr = BitmapLoader.readString(stream);
		Logger.log("try--regstr = "+regstr);	
		// A reply starting with '1' means success. An empty reply throws here, which no catch in
		// this method handles.
		char regstate = regstr.charAt(0);
		Logger.log("try--regstate = "+regstate);
		if(regstate == '1'){
			// Splits on a literal '|', since the character class escapes it. "1|A|B" gives id
			// cipher A and password cipher B.
			String result[] = regstr.split("[|]");
			String userid = result[1];
			String upwd = result[2];
			
			String id = null;
			try {
				// A failed decrypt is only printed, and leaves id or pwd null.
				id = Rc4Crypto.decrypt(userid,Rc4Crypto.secretKey);
			} catch (Exception e) {				
				e.printStackTrace();
			}
			
			String pwd = null;
			try {
				pwd = Rc4Crypto.decrypt(upwd,Rc4Crypto.secretKey);
			} catch (Exception e) {				
				e.printStackTrace();
			}
			System.out.println("解密后--"+"userid = "+id);
			
		
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException interruptedexception1) {
				interruptedexception1.printStackTrace();
			}

			this.loginActivity.tryAccountReady = true;
			
			this.loginActivity.tryUsername = id;
			this.loginActivity.tryPassword = pwd;
			Intent intent = new Intent();
		    intent.setClass(this.loginActivity, PhoneMajiongActivity.class);
		    // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
		    intent.setFlags(67108864);
			intent.putExtra("username", id);
			intent.putExtra("tryaccount", '1');
			intent.putExtra("try", true);
			intent.putExtra("rember", true);
		    // The password goes as '1' followed by a double MD5 of the plain password, so with pwd
		    // "p" it is "1" plus md5(md5("p")).
		    intent.putExtra("userpwd", (new StringBuilder(String.valueOf('1'))).append(Md5Util.md5(Md5Util.md5(pwd))).toString());
		    TrialAccountNotifier.sendTrialAccount(loginActivity, id, pwd);
			MobclickAgent.onEvent(loginActivity, "trygame");
			if (this.loginActivity.progressDialog != null) {
			this.loginActivity.progressDialog.cancel();
			this.loginActivity.progressDialog.dismiss();
			LoginActivity.dismissProgressDialog(loginActivity);
			} 	
			// registering is cleared and the dialog closed before startActivity.
			this.loginActivity.registering = false;
			this.loginActivity.startActivity(intent);
			
		} else {
			try {
		Thread.sleep(1000L);
		} catch (InterruptedException interruptedexception) {
		interruptedexception.printStackTrace();
		}
		if (this.loginActivity.progressDialog != null) {
		this.loginActivity.progressDialog.cancel();
		this.loginActivity.progressDialog.dismiss();
		LoginActivity.dismissProgressDialog(loginActivity);
		}

		Logger.log("游戏试玩注册失败");

		this.loginActivity.registering = false;
		loginActivity.handler.sendEmptyMessage(5);
		return;
		}
	}

}
