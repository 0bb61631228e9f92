package com.solsalix;

import android.os.Message;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server on a worker thread whether a username is free, then posts the result to the
 * login handler as a what-11 message. It sets LoginActivity.registerInfoReady from the reply
 * before sending.
 */
final class UserNameCheckThread extends Thread
{
	private final String userName;
	final UserNameFocusListener focusListener;

	UserNameCheckThread(UserNameFocusListener focuslistener, String usrname) {
		super();
		focusListener = focuslistener;
		userName = usrname;
	}

	@Override
	public final void run()
	{
		Message message = new Message();
		message.what = 11;
		Map map = new HashMap();
		// The name is trimmed here because the focus listener passes the untrimmed text.
		map.put("uname", userName.trim());
		map.put("type", "1");
		InputStream stream = BitmapLoader
		.post("http://m.game-host.example/reg/mobile_checkuser.php", map, "UTF-8");

		try{
			String reg = BitmapLoader.readString(stream);
			Logger.log("reg =" + reg);
			// Only a reply starting with '1' counts as free. Any exception, such as a null stream
			// or an empty reply, leaves arg1 at 0, so the handler's case 11 does nothing.
			if ('1' == reg.charAt(0)) {
			message.arg1 = 1;
			focusListener.loginActivity.registerInfoReady = true;
			} else {
			message.arg1 = 2;
			focusListener.loginActivity.registerInfoReady = false;
			
			}
		}catch(Exception e){
			Logger.log("err in checkname type = 2 "+e.toString());
		}
			
		
		focusListener.loginActivity.handler.sendMessage(message);
		
	}

}
