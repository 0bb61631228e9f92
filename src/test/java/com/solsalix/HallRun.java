package com.solsalix;

import android.content.Intent;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Md5Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** The hall as the program reaches it: an account registered on the stand-in, the intent LoginActivity builds. */
final class HallRun {

	/** Registers NAME on the stand-in's HTTP service as a user does (SMS code, then the form). */
	static void register(String name, String pwd) throws Exception {
		// Derives a stable phone from the name, "139" plus 8 digits. For example, a hash of 123
		// gives 13900000123.
		String tel = "139" + String.format("%08d", Math.abs(name.hashCode()) % 100000000);
		Map<String, String> m = new HashMap<>();
		m.put("tel", tel);
		// Signs the phone with the shared key.
		m.put("mstr", Md5Util.md5(tel + GameConfig.signKey));
		BitmapLoader.readString(BitmapLoader.post("http://func.sms.example:81/reg/mobile_sendmsg_2f.php", m, "UTF-8"));
		// The code sent by SMS is read back from the SMS route.
		String code = BitmapLoader.fetchText("http://func.sms.example:81/sms/last?tel=" + tel).trim();
		m.clear();
		m.put("uname", name);
		// Hashed twice, which matches the "0"+md5(md5(pwd)) the login sends.
		m.put("pwd", Md5Util.md5(Md5Util.md5(pwd)));
		m.put("nickname", "昵" + name);
		m.put("tel", tel);
		m.put("code", code);
		// The signature covers name, phone and code in this order.
		m.put("mstr", Md5Util.md5(name + tel + code + GameConfig.signKey));
		BitmapLoader.readString(BitmapLoader.post("http://func.sms.example:81/reg/mobile_register.php", m, "UTF-8"));
	}

	/** The intent LoginActivity starts the hall with for a typed account. */
	static Intent loginIntent(String name, String pwd) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneMajiongActivity.class);
		// 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
		intent.setFlags(67108864);
		intent.putExtra("username", name);
		intent.putExtra("rember", false);
		intent.putExtra("userpwd", "0" + Md5Util.md5(Md5Util.md5(pwd)));
		intent.putExtra("tryaccount", '0');
		return intent;
	}

	/**
	 * Static, so it outlives a test. closeAll empties it.
	 */
	private static final java.util.List<ActivityController<PhoneMajiongActivity>> started = new java.util.ArrayList<>();

	static ActivityController<PhoneMajiongActivity> start(String name, String pwd) {
		return start(loginIntent(name, pwd));
	}

	static ActivityController<PhoneMajiongActivity> start(Intent intent) {
		ActivityController<PhoneMajiongActivity> c = Robolectric.buildActivity(PhoneMajiongActivity.class, intent).setup();
		started.add(c);
		return c;
	}

	/** Ends the halls the test started (their sockets and threads), unless one asked to exit the program. */
	static void closeAll() {
		for (ActivityController<PhoneMajiongActivity> c : started) {
			if (!c.get().exitOnDestroy) {
				c.pause().stop().destroy();
			}
		}
		// Emptied so the next test closes only its own halls.
		started.clear();
	}

	/** The operator's view of the account on the game stand-in (/operator/account). */
	static String account(String name, String query) throws Exception {
		return AppRun.http("http://m.mahjong.example/operator/account?uname=" + name + query);
	}

	/** Registers a fresh account and waits until the hall shows it. */
	static PhoneMajiongActivity hall(String name) throws Exception {
		// The suffix keeps repeated runs from reusing a registered name.
		name = name + (System.nanoTime() / 1000 % 100000);
		register(name, "pw" + name);
		PhoneMajiongActivity a = start(name, "pw" + name).get();
		// Up to 15 seconds for the login to build and show the hall.
		if (!AppRun.idleUntil(() -> a.moneyText != null && a.hallLayout.isShown(), 15000)) {
			throw new AssertionError("the hall did not show");
		}
		return a;
	}
}
