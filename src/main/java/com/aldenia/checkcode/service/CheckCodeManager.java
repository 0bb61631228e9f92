/*
 * Keeps one shared instance whose registration fields, stored by requestCode, are posted together
 * with the phone and code when sendCode starts a new thread. The result goes to the caller's
 * Handler as REGISTER_OK or REGISTER_FAILED. On success the listener is also called, from that
 * background thread.
 */
package com.aldenia.checkcode.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.aldenia.checkcode.ui.RegisterCallback;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.brivinex.game.Md5Util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册管理: 保存填写的注册信息, 带上短信验证码向服务器注册账号.
 * 服务器返回 "1..." 为成功, "0|原因" 为失败.
 */
public final class CheckCodeManager
{
	public static final int REGISTER_OK = 300;
	public static final int REGISTER_FAILED = 301;

	private static CheckCodeManager instance;

	public RegisterCallback listener;
	private String name;
	private String nickname;
	private String password;
	private String game;
	private String spid;
	private String actid;

	/**
	 * Synchronized so that concurrent first calls still produce a single instance.
	 */
	public static synchronized CheckCodeManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new CheckCodeManager();
		}
		return instance;
	}

	/** 保存注册信息, 等用户输入验证码后再提交 */
	public void requestCode(String name, String nickname, String password, String game, String spid, String actid)
	{
		this.name = name;
		this.nickname = nickname;
		this.password = password;
		this.game = game;
		this.spid = spid;
		this.actid = actid;
	}

	/** 提交注册, 结果发给 handler (REGISTER_OK / REGISTER_FAILED, obj 为失败原因) */
	public void sendCode(final String code, final String phone, final Handler handler)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				register(code, phone, handler);
			}
		}.start();
	}

	private void register(String code, String phone, Handler handler)
	{
		Map map = new HashMap();
		map.put("uname", name);
		map.put("nickname", nickname);
		// pwd carries the MD5 of the MD5 of the password, while launchWithAccount later receives
		// the plain password.
		map.put("pwd", Md5Util.md5(Md5Util.md5(password)));
		map.put("game", game);
		map.put("spid", spid);
		map.put("actid", actid);
		map.put("tel", phone);
		map.put("code", code);
		// mstr is the MD5 of name, phone, code and GameConfig.signKey concatenated in that order.
		map.put("mstr", Md5Util.md5(name + phone + code + GameConfig.signKey));
		InputStream stream = BitmapLoader.post("http://m.game-host.example/reg/mobile_register.php", map, "UTF-8");
		// A null stream counts as an empty reply, which takes the failure branch with the default
		// message.
		String result = stream == null ? "" : BitmapLoader.readString(stream).trim();
		Logger.log("注册返回 result = " + result);
		Message message = new Message();
		// Any reply starting with '1' counts as success. For example, "0|xyz" fails with obj
		// "xyz", and "0" alone uses the default text.
		if (result.length() > 0 && result.charAt(0) == '1')
		{
			if (listener != null)
			{
				listener.launchWithAccount(name, password);
			}
			message.what = REGISTER_OK;
		}
		else
		{
			message.what = REGISTER_FAILED;
			int i = result.indexOf('|');
			message.obj = i >= 0 ? result.substring(i + 1) : "注册失败,请稍后重试";
		}
		// Delivery happens on the handler's thread, so the UI reaction runs there rather than on
		// this worker.
		handler.sendMessage(message);
	}
}
