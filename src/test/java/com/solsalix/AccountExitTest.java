/*
 * Robolectric tests, on a 1280x720 landscape configuration, checking that leaving the hall logs
 * the account out on the server. They cover switching accounts, the cancel and confirm buttons of
 * the exit dialog, and a guest's choice between modifying its account and exiting. Each test opens
 * a hall through HallRun and then checks the account's status string.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.brivinex.game.Md5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Switching the account and leaving the program (the guest's exit and modify choices included); the server hears the logout (834). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AccountExitTest {

	/**
	 * Closes whatever HallRun opened, so one test's session does not carry into the next.
	 */
	@After
	public void close() {
		HallRun.closeAll();
	}

	/**
	 * Polls for up to 5000 ms until the account status starts with online=0, and returns false on
	 * timeout.
	 */
	private static boolean loggedOut(String name) throws Exception {
		return AppRun.idleUntil(() -> HallRun.account(name, "").startsWith("online=0"), 5000);
	}

	/**
	 * Sends only the key-down event, which is the event onKeyDown handles and which opens the exit
	 * dialogs.
	 */
	private static void back(PhoneMajiongActivity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void switchingTheAccountLogsOutAndLeavesTheHall() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9sw");
		a.switchAccountButton.performClick();
		assertTrue(a.isFinishing());
		assertTrue(loggedOut(a.userName));
	}

	@Test
	public void exitingAsksFirstThenLogsOut() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9ex");
		back(a);
		AlertDialog d = TableOptionsTest.dialog("确认退出游戏？");
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The condition never holds, so this just idles for 300 ms, giving any stray logout time
		// to happen before the test checks the account is still online=1.
		AppRun.idleUntil(() -> false, 300);
		assertTrue(!a.isFinishing() && HallRun.account(a.userName, "").startsWith("online=1"));
		back(a);
		TableOptionsTest.dialog("确认退出游戏？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.idleUntil(a::isFinishing, 2000));
		assertTrue(loggedOut(a.userName));
	}

	/** The intent LoginActivity builds for its guest ("try") account. */
	private static PhoneMajiongActivity guest(String name) throws Exception {
		// Appends nanoTime in microseconds mod 100000 (0 to 99999), so each run registers a fresh
		// name such as j9gm40321.
		name = name + (System.nanoTime() / 1000 % 100000);
		HallRun.register(name, "123456");
		Intent intent = HallRun.loginIntent(name, "123456");
		intent.putExtra("tryaccount", '1');
		intent.putExtra("try", true);
		intent.putExtra("rember", true);
		// The stored password is a fixed "1" prefix plus the double MD5 of the plain password.
		intent.putExtra("userpwd", "1" + Md5Util.md5(Md5Util.md5("123456")));
		PhoneMajiongActivity a = HallRun.start(intent).get();
		assertTrue(AppRun.idleUntil(() -> a.moneyText != null && a.hallLayout.isShown(), 15000));
		return a;
	}

	@Test
	public void aGuestChoosesBetweenExitingAndModifyingItsAccount() throws Exception {
		PhoneMajiongActivity a = guest("j9gm");
		back(a);
		TableOptionsTest.dialog("是否修改个性昵称和密码?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil(() -> false, 300);
		Intent modify = shadowOf(a).getNextStartedActivity();
		assertEquals(ModifyActivity.class.getName(), modify.getComponent().getClassName());
		assertEquals(a.userName, modify.getStringExtra("name"));
		assertEquals("昵" + a.userName, modify.getStringExtra("nickname"));
		// Choosing modify also resets the guest flag to '0'.
		assertEquals('0', a.tryAccount);
		PhoneMajiongActivity b = guest("j9gx");
		back(b);
		// Cancel on the guest dialog exits the same way the normal confirm does: the activity
		// finishes and the account goes offline.
		TableOptionsTest.dialog("是否修改个性昵称和密码?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRun.idleUntil(b::isFinishing, 2000));
		assertTrue(loggedOut(b.userName));
	}
}
