/*
 * guestHall enters the hall through the login screen's trial button and keeps its controller for
 * close. openModify reaches ModifyActivity from the hall's back-key dialog, and leave types into a
 * field the way a user tabbing out would. One test renames the guest, sets a password and logs in
 * again with it. The other has unequal passwords refused, then cancels, which must finish the hall
 * and report the account as online=0.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A guest turns the trial account into his own from the hall's exit dialog (ModifyActivity), against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ModifyAccountTest {

	/**
	 * Set by guestHall; it stays null if a test fails before reaching the hall, and close then
	 * skips it.
	 */
	private ActivityController<PhoneMajiongActivity> guest;

	@After
	public void close() {
		// Teardown is skipped when the hall's exitOnDestroy flag is set.
		if (guest != null && !guest.get().exitOnDestroy) {
			guest.pause().stop().destroy();
		}
		HallRun.closeAll();
	}

	@Test
	public void aGuestTakesADiceNicknameAndAPasswordThatTheGameServerThenAccepts() throws Exception {
		PhoneMajiongActivity hall = guestHall();
		String name = hall.userName;
		String guestNick = hall.accountText.getText().toString();
		ModifyActivity m = openModify(hall);
		// Leaving the field with the guest's current nickname must bring up the nickname-taken
		// toast.
		leave(m.nicknameEdit, guestNick);
		assertTrue(AppRun.idleUntil(() -> "用户昵称已经被人使用了,请换个昵称试试".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The imgButton_sezi button fills in a fresh nickname, and check1 stays hidden until that
		// nickname is checked on leaving the field.
		m.findViewById(R.id.imgButton_sezi).performClick();
		assertTrue(AppRun.idleUntil(() -> "获取昵称成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		String nick = m.nicknameEdit.getText().toString();
		assertNotEquals(guestNick, nick);
		assertEquals(View.INVISIBLE, m.check1.getVisibility());
		leave(m.nicknameEdit, nick);
		assertTrue(AppRun.idleUntil(() -> m.check1.getVisibility() == View.VISIBLE, 5000));
		assertEquals("获取昵称成功", ShadowToast.getTextOfLatestToast()); // free: no "taken" toast
		m.passwordEdit.setText("j12newpw");
		m.repeatPasswordEdit.setText("j12newpw");
		m.findViewById(R.id.imgButton_ok).performClick();
		assertTrue(AppRun.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(AppRun.idleUntil(() -> nick.equals(hall.accountText.getText().toString()), 5000));

		// A new login with the account name and the new password must show the new nickname, so
		// the change holds beyond this hall.
		PhoneMajiongActivity again = HallRun.start(name, "j12newpw").get();
		assertTrue(AppRun.idleUntil(() -> again.hallLayout != null && again.hallLayout.isShown(), 15000));
		assertEquals(nick, again.accountText.getText().toString());
	}

	@Test
	public void mismatchedPasswordsAreRefusedAndCancelLogsOutThroughTheHall() throws Exception {
		PhoneMajiongActivity hall = guestHall();
		ModifyActivity m = openModify(hall);
		m.nicknameEdit.setText("j12玩家名");
		m.passwordEdit.setText("j12abc1");
		leave(m.repeatPasswordEdit, "j12abc2");
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, m.check3.getVisibility());
		m.findViewById(R.id.imgButton_ok).performClick();
		assertEquals("两次输入密码不一致,请重新输入密码", ShadowToast.getTextOfLatestToast());
		// The refused form must not open a progress dialog.
		assertNull(m.progressDialog);
		m.findViewById(R.id.imgButton_cancel).performClick();
		assertTrue(m.isFinishing());
		assertTrue(AppRun.idleUntil(hall::isFinishing, 5000));
		// The account is looked up with an empty password, and its report must start with
		// online=0.
		assertTrue(AppRun.idleUntil(() -> HallRun.account(hall.userName, "").startsWith("online=0"), 5000));
	}

	/** The launcher's login screen, its trial button, and the hall with the intent it builds for the guest. */
	private PhoneMajiongActivity guestHall() throws Exception {
		LoginActivity login = AppRun.startLogin();
		login.findViewById(R.id.login_imgButton_tryGame).performClick();
		// Waits up to 15 s for the trial button to start the hall's intent.
		assertTrue(AppRun.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 15000));
		guest = Robolectric.buildActivity(PhoneMajiongActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		PhoneMajiongActivity hall = guest.get();
		assertTrue(AppRun.idleUntil(() -> hall.hallLayout != null && hall.hallLayout.isShown(), 15000));
		return hall;
	}

	/** The back key in the hall; the guest's exit dialog; its "修改" button. */
	private static ModifyActivity openModify(PhoneMajiongActivity hall) {
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否修改个性昵称和密码?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending work so that the started intent is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(ModifyActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
	}

	private static void leave(EditText e, String s) {
		// Focus is taken, then cleared after the text is set, so work done when the field loses
		// focus sees the new text.
		assertTrue(e.requestFocus());
		e.setText(s);
		e.clearFocus();
	}
}
