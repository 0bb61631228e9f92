/*
 * Asks the server on a worker thread whether a nickname is free, then reports the result to the
 * login handler as a what-10 message. It sets LoginActivity.registerInfoFilled from the reply
 * before posting, so the flag is already updated when the handler runs.
 */
package com.solsalix;

import android.os.Message;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class NickNameCheckThread extends Thread
{
	private final String nickname;
	final NickNameFocusListener focusListener;
	
	NickNameCheckThread(NickNameFocusListener focuslistener, String s) {
		super();
		focusListener = focuslistener;
		nickname = s;
	}

	@Override
	public final void run()
	{
		Message message = new Message();
		message.what = 10;
		Map map = new HashMap();
		map.put("uname", nickname);
		// type "2" marks this request as a nickname check. The username check sends type "1" to
		// the same URL.
		map.put("type", "2");
		InputStream stream = BitmapLoader
		.post("http://m.game-host.example/reg/mobile_checkuser.php", map, "UTF-8");

		
		try{
		String reg = BitmapLoader.readString(stream);
		// Only a reply starting with '1' counts as free. A null stream, a read failure or an empty
		// reply throws, leaving arg1 at 0 and the flag unchanged.
		if ('1' == reg.charAt(0)) {
			message.arg1 = 1;
			focusListener.loginActivity.registerInfoFilled = true;
		} else {
			message.arg1 = 2;
			focusListener.loginActivity.registerInfoFilled = false;
		}
		}catch(Exception e){
			Logger.log("err in checkname type = 2 "+e.toString());
		}
		
		// The message is sent even after a failure, so the handler always receives one what-10
		// message per check.
		focusListener.loginActivity.handler.sendMessage(message);
	}

}
