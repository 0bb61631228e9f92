/*
 * Logs in through HallRun and checks the hall's nickname and coin texts and the server's online
 * flag. It then starts the hall with a wrong password and checks that the refusal alert carries
 * the server's text and that confirming it finishes the hall.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login (833) reaches the hall, which shows the nickname and coins; a refused login shows the server's text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HallLoginTest {

	@After
	public void close() {
		HallRun.closeAll();
	}

	@Test
	public void loginReachesTheHallWithNicknameAndCoins() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9in");
		// The nickname shown is the account name with 昵 in front, and a fresh account starts with
		// 5000 coins.
		assertEquals("昵" + a.userName, a.accountText.getText().toString());
		assertEquals("5000", a.moneyText.getText().toString());
		assertTrue(HallRun.account(a.userName, "").startsWith("online=1"));
	}

	@Test
	public void aWrongPasswordShowsTheServersTextAndLeaves() throws Exception {
		// A time-derived suffix of up to five digits varies the name between runs.
		String name = "j9pw" + (System.nanoTime() / 1000 % 100000);
		HallRun.register(name, "right");
		PhoneMajiongActivity a = HallRun.start(name, "wrong").get();
		assertTrue(AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码错误,请重新输入!", shadowOf(d).getMessage().toString());
		// The hall view is never built when the login is refused.
		assertTrue(a.hallLayout == null);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.idleUntil(a::isFinishing, 2000));
	}
}
