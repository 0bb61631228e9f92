/*
 * Fetches announcement text from a URL on a background thread and passes it to the login
 * activity's handler as a what-101 message, which that handler shows in the notice view. The text
 * is stored in the activity's savedPassword field before any message is sent. If all requests
 * fail, the thread dismisses the progress dialog and sends nothing.
 */
package com.solsalix;

import android.os.Message;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

import java.io.InputStream;

final class AnnouncementThread extends Thread {
	
	private final String url;
	final LoginActivity loginActivity;
	AnnouncementThread(LoginActivity loginactivity,String url)
	{
		super();
		this.loginActivity = loginactivity;
		this.url = url;
	}

	@Override
	public final void run()
	{
		InputStream stream = BitmapLoader.get(url);
		byte byte0 = 0;
		// retry the request while no stream came back
		while (stream == null)
		{
			// The counter runs from 0 to 6, so the loop allows one first request plus six retries,
			// seven requests in all.
			int i = byte0 + 1;
			if (byte0 > 5)
			{
				break;
			}
			stream = BitmapLoader.get(url);
			byte0 = (byte) i;
		}
		
		// Failure is judged from the counter reaching 6, not from the stream itself.
		if(byte0>5)
		{
			if (this.loginActivity.progressDialog != null) {
				this.loginActivity.progressDialog.cancel();
				this.loginActivity.progressDialog.dismiss();
				LoginActivity.dismissProgressDialog(loginActivity);
				}
			
		}
		else
		{
		    this.loginActivity.savedPassword = BitmapLoader.readString(stream);

		    Message message;
		    Logger.log("公告内容1 :" + this.loginActivity.savedPassword);

		    if (this.loginActivity.savedPassword != null)
		    {
		    	// A one-character reply of "0" shows the fixed no-announcement text, and any other
		    	// single character sends nothing. An empty string goes to the else branch and is
		    	// shown as it is.
		    	if(this.loginActivity.savedPassword.length() == 1){
		    		if(this.loginActivity.savedPassword.equals("0")){
		    			message = new Message();
		    			message.what = 101;
		    			message.obj = "暂无公告";
		    			this.loginActivity.handler.sendMessage(message);
		    		}
		    	}else
		    	{
		    		message = new Message();
		    		message.what = 101;
		    		message.obj = this.loginActivity.savedPassword;
		    		this.loginActivity.handler.sendMessage(message);
		    	}

		    }
		    else
		    {
		    	message = new Message();
		    	message.what = 101;
		    	message.obj = "暂无公告";
		    	this.loginActivity.handler.sendMessage(message);
		    }
		}
	}

}
