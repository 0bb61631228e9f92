/*
 * Drives LoginActivity through the notice board, the checks on empty fields, the accounts saved in
 * the uInfo preferences and the music switch stored in the record preferences. md5() is shared
 * with other tests, which build the expected userpwd as a "0" or "1" prefix plus
 * md5(md5(password)). The notice is server state, so clearNotice() resets it after every test. The
 * music flag is static, so its test restores the flag itself.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.FeatureFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;

/** The announcement, logging in with an account, the saved accounts and the music button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LoginAccountsTest {

	static String md5(String s) throws Exception {
		// Signum 1 makes BigInteger read the digest as unsigned, and %032x pads the result to 32
		// hex digits so leading zero bytes are kept.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	@After
	public void clearNotice() throws Exception {
		// Setting the notice back to 0 leaves the board empty, which the first check in
		// noticeButtonShowsTheBoard relies on.
		AppRun.http("http://m.mahjong-notice.example/operator/notice?text=0");
	}

	@Test
	public void noticeButtonShowsTheBoard() throws Exception {
		LoginActivity activity = AppRun.startLogin();
		View button = activity.findViewById(R.id.gonggaoButton);
		TextView board = (TextView) activity.findViewById(R.id.show);
		button.performClick();
		// With no notice set, the board shows its "no notice" text. The wait covers the fetch from
		// the server.
		assertTrue(AppRun.idleUntil(() -> "暂无公告".contentEquals(board.getText()), 10000));
		AppRun.http("http://m.mahjong-notice.example/operator/notice?text=" + URLEncoder.encode("今晚十点停机维护", "UTF-8"));
		button.performClick();
		// The second click closes the board and hides its background. The third click reopens it
		// and fetches the newly set text.
		assertEquals(View.GONE, activity.findViewById(R.id.gonggaobuttonbg).getVisibility());
		button.performClick();
		assertTrue(AppRun.idleUntil(() -> "今晚十点停机维护".contentEquals(board.getText()), 10000));
	}

	@Test
	public void loginRefusesEmptyFieldsThenOpensTheHallWithTheAccount() throws Exception {
		LoginActivity activity = AppRun.startLogin();
		View login = activity.findViewById(R.id.login_imgButton_login1);
		// Both clicks go in with both fields empty. The toast is the empty-name one because the
		// name is checked before the password.
		login.performClick();
		login.performClick();
		assertEquals("用户名不能为空,请输入用户名", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.login_userName)).setText("j8_player");
		login.performClick();
		assertEquals("用户密码不能为空,请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.login_passWord)).setText("secret8");
		login.performClick();
		Intent hall = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhoneMajiongActivity.class.getName(), hall.getComponent().getClassName());
		assertEquals("j8_player", hall.getStringExtra("username"));
		// The password leaves the screen as "0" + md5(md5(password)). With the save box untouched,
		// rember is false.
		assertEquals("0" + md5(md5("secret8")), hall.getStringExtra("userpwd"));
		assertEquals('0', hall.getCharExtra("tryaccount", 'x'));
		assertFalse(hall.getBooleanExtra("rember", true));
	}

	/** The accounts as the hall saves them after a login: name -> "0"+md5(md5(password)), or " " when the password is not kept. */
	@Test
	public void savedAccountsArePickedDeletedAndLoggedInWith() throws Exception {
		// This is the form the hall saves for a remembered password, so alice's entry can be sent
		// unchanged without retyping.
		String kept = "0" + md5(md5("alice88"));
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("uInfo", Context.MODE_PRIVATE);
		saved.edit().putString("j8_alice", kept).putString("j8_bob", " ").putString("lastname", "j8_alice").commit();
		LoginActivity activity = AppRun.startLogin();
		EditText name = (EditText) activity.findViewById(R.id.login_userName);
		EditText pwd = (EditText) activity.findViewById(R.id.login_passWord);
		assertEquals("j8_alice", name.getText().toString());
		// A kept password shows as eight asterisks, while the stored hash is what gets sent.
		assertEquals("********", pwd.getText().toString());
		// pick bob: his password was not kept
		ListView list = openAccounts(activity);
		row(list, "j8_bob").performClick();
		assertEquals("j8_bob", name.getText().toString());
		assertEquals("", pwd.getText().toString());
		// remember his password this time
		pwd.setText("bob12345");
		// Ticking the save box makes this login go out with rember set to true.
		activity.findViewById(R.id.login_savepwd).performClick();
		activity.findViewById(R.id.login_imgButton_login1).performClick();
		Intent hall = shadowOf(activity).getNextStartedActivity();
		assertEquals("0" + md5(md5("bob12345")), hall.getStringExtra("userpwd"));
		assertTrue(hall.getBooleanExtra("rember", false));
		// delete bob: the fields go to alice with her kept password, and alice logs in with it
		list = openAccounts(activity);
		row(list, "j8_bob").findViewById(R.id.view_btn).performClick();
		// Runs the pending main-looper work so the delete and the field changes have happened
		// before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(saved.contains("j8_bob"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("j8_alice", name.getText().toString());
		assertEquals("********", pwd.getText().toString());
		activity.findViewById(R.id.login_imgButton_login1).performClick();
		hall = shadowOf(activity).getNextStartedActivity();
		assertEquals("j8_alice", hall.getStringExtra("username"));
		assertEquals(kept, hall.getStringExtra("userpwd"));
	}

	@Test
	public void musicButtonTogglesTheMusicAndTheSettingIsStored() throws Exception {
		boolean before = FeatureFlags.musicEnabled;
		ActivityController<? extends Activity> controller = AppRun.launch();
		View music = controller.get().findViewById(R.id.musicButton);
		music.performClick();
		assertEquals(!before, FeatureFlags.musicEnabled);
		// With music now off the button shows openmusic0, and with it now on it shows closemusic0.
		assertEquals(before ? R.drawable.openmusic0 : R.drawable.closemusic0, shadowOf(music.getBackground()).getCreatedFromResId());
		controller.pause().stop().destroy();
		// The stored value is read only after the activity is destroyed. The default passed is the
		// old value, so a missing key fails the check.
		assertEquals(!before, RuntimeEnvironment.getApplication().getSharedPreferences("record", Context.MODE_PRIVATE).getBoolean("music", before));
		// Restores the static flag so later tests start from the same setting.
		FeatureFlags.musicEnabled = before;
	}

	private static ListView openAccounts(LoginActivity activity) {
		activity.findViewById(R.id.login_imgButton_accountManager).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The account manager's alert holds the account ListView as its custom view.
		return (ListView) shadowOf(dialog).getView();
	}

	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built through the adapter rather than read from the on-screen children,
			// so rows outside the visible area are found too.
			View row = list.getAdapter().getView(i, null, list);
			if (name.contentEquals(((TextView) row.findViewById(R.id.name)).getText())) {
				return row;
			}
		}
		// A missing account fails the test with its name in the message.
		throw new AssertionError(name + " not in the list");
	}
}
