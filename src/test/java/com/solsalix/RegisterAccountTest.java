/*
 * Works the register panel of LoginActivity the way a user does. Each field is checked when focus
 * leaves it and marked by one of the check1–check3 images, the dice fills the nickname, and OK
 * starts CheckCodeDialog, which is built as its own activity from the started intent. The code the
 * dialog requests is read back by phone number from the SMS service's last-message endpoint.
 * openRegister() sets the shared activity field, so it must run before any helper that reads it.
 * User names carry a time suffix so each run registers a new account.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenia.checkcode.CheckCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Register an account with the name checks, the dice nickname and the SMS code; then the field checks and wrong codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RegisterAccountTest {

	/**
	 * Set by openRegister(); field(), marked() and type() all read from it.
	 */
	private LoginActivity activity;

	private EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	/** Types into a field and moves on to the next one, as the user does; the field is checked when it loses focus. */
	private void type(int id, String text, int next) {
		field(id).requestFocus();
		field(id).setText(text);
		// Moving focus away is what triggers the check of the field just typed, so the next field
		// is focused only after the text is set.
		field(next).requestFocus();
	}

	private boolean marked(int checkId, int drawable) {
		ImageView check = (ImageView) activity.findViewById(checkId);
		// A mark counts only when it is visible and was created from the given drawable.
		return check.getVisibility() == View.VISIBLE && shadowOf(check.getDrawable()).getCreatedFromResId() == drawable;
	}

	private void openRegister() throws Exception {
		activity = AppRun.startLogin();
		activity.findViewById(R.id.login_imgButton_register1).performClick();
	}

	/** Fills the register panel (nickname from the dice), presses OK and returns the SMS code screen it opens, with a code sent to the phone. */
	private CheckCodeDialog fillAndGetCode(String user, String tel) throws Exception {
		openRegister();
		type(R.id.register_edit_username, user, R.id.register_edit_usernickname);
		// The name's valid mark is awaited with a timeout because the check can take a server
		// round trip.
		assertTrue(AppRun.idleUntil(() -> marked(R.id.check1, R.drawable.valid), 10000));
		activity.findViewById(R.id.shaizi).performClick();
		// The dice result is awaited; any non-empty nickname is accepted.
		assertTrue(AppRun.idleUntil(() -> field(R.id.register_edit_usernickname).length() > 0, 10000));
		// Focusing the password field takes focus off the nickname and starts its check; check2 is
		// the nickname's mark.
		field(R.id.register_edit_password).requestFocus();
		field(R.id.register_edit_password).setText("pass888");
		assertTrue(AppRun.idleUntil(() -> marked(R.id.check2, R.drawable.valid), 10000));
		activity.findViewById(R.id.register_imgButton_ok).performClick();
		// Runs the queued main-looper work so the started intent is recorded before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CheckCodeDialog.class.getName(), intent.getComponent().getClassName());
		CheckCodeDialog dialog = Robolectric.buildActivity(CheckCodeDialog.class, intent).setup().get();
		((EditText) dialog.findViewById(R.id.phonenum)).setText(tel);
		dialog.findViewById(R.id.click_getcode).performClick();
		TextView countdown = (TextView) dialog.findViewById(R.id.daojishi);
		// The countdown reading 58 s shows the code request went through and the timer is running.
		// The get-code button stays hidden meanwhile.
		assertTrue(AppRun.idleUntil(() -> "58秒后可再次获取".contentEquals(countdown.getText()), 10000));
		assertEquals(View.GONE, dialog.findViewById(R.id.click_getcode).getVisibility());
		return dialog;
	}

	private static String smsCode(String tel) throws Exception {
		String[] code = new String[1];
		// Polls the endpoint until it returns a non-empty body. The array carries the code out of
		// the lambda.
		assertTrue(AppRun.idleUntil(() -> !(code[0] = AppRun.http("http://func.sms.example:81/sms/last?tel=" + tel)).isEmpty(), 10000));
		return code[0];
	}

	private static void submit(CheckCodeDialog dialog, String code) {
		((EditText) dialog.findViewById(R.id.checkcode_ucode)).setText(code);
		dialog.findViewById(R.id.checkcode_btn1).performClick();
	}

	@Test
	public void registerWithSmsCodeOpensTheHallAndTakesTheNames() throws Exception {
		// The time modulo 1000000 adds up to six digits, so the user name differs from run to run.
		String user = "j8u" + System.currentTimeMillis() % 1000000;
		CheckCodeDialog dialog = fillAndGetCode(user, "13800000018");
		String nick = field(R.id.register_edit_usernickname).getText().toString();
		submit(dialog, smsCode("13800000018"));
		Intent[] hall = new Intent[1];
		assertTrue(AppRun.idleUntil(() -> (hall[0] = shadowOf(activity).getNextStartedActivity()) != null, 15000));
		assertEquals(PhoneMajiongActivity.class.getName(), hall[0].getComponent().getClassName());
		assertEquals(user, hall[0].getStringExtra("username"));
		assertEquals("0" + LoginAccountsTest.md5(LoginAccountsTest.md5("pass888")), hall[0].getStringExtra("userpwd"));
		assertTrue(AppRun.idleUntil(dialog::isFinishing, 5000));
		assertEquals(user, field(R.id.login_userName).getText().toString());
		// the names are taken now
		activity.findViewById(R.id.login_imgButton_register1).performClick();
		type(R.id.register_edit_username, user, R.id.register_edit_usernickname);
		type(R.id.register_edit_usernickname, nick, R.id.register_edit_password);
		// Re-entering the now-registered name and nickname must turn both marks invalid, which
		// proves the server recorded them.
		assertTrue(AppRun.idleUntil(() -> marked(R.id.check1, R.drawable.invalid) && marked(R.id.check2, R.drawable.invalid), 10000));
	}

	@Test
	public void badFieldsAreRefused() throws Exception {
		openRegister();
		// Four characters falls short of the 6-character minimum. Each toast is read as soon as
		// its field loses focus.
		type(R.id.register_edit_username, "j8ab", R.id.register_edit_usernickname);
		assertEquals("用户名不能少于6个字符", ShadowToast.getTextOfLatestToast());
		type(R.id.register_edit_usernickname, "昵称", R.id.register_edit_password);
		assertEquals("用户昵称不能少于6位", ShadowToast.getTextOfLatestToast());
		type(R.id.register_edit_password, "12345", R.id.register_edit_username);
		assertEquals("用户密码太过简单", ShadowToast.getTextOfLatestToast());
		assertTrue(marked(R.id.check1, R.drawable.invalid) && marked(R.id.check2, R.drawable.invalid) && marked(R.id.check3, R.drawable.invalid));
		activity.findViewById(R.id.register_imgButton_ok).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// showedToast searches every toast shown, not only the latest, since OK can raise more
		// than one.
		assertTrue(ShadowToast.showedToast("用户密码必须大于或等于6位,请输入密码"));
		// A name made of a single space is treated as empty when OK is pressed.
		field(R.id.register_edit_username).setText(" ");
		activity.findViewById(R.id.register_imgButton_ok).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("用户名不能为空,请输入用户名"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wrongSmsCodesAreRefused() throws Exception {
		String user = "j8w" + System.currentTimeMillis() % 1000000;
		CheckCodeDialog dialog = fillAndGetCode(user, "13800000019");
		String code = smsCode("13800000019");
		// A one-digit code is refused at once with the too-short toast.
		submit(dialog, code.substring(0, 1));
		assertEquals("验证码过短,请重新输入", ShadowToast.getTextOfLatestToast());
		// Adds one to the first digit, with 9 wrapping to 0, so 482913 becomes 582913. The refusal
		// toast is read without waiting.
		submit(dialog, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
		assertEquals("验证码不正确,请重新输入", ShadowToast.getTextOfLatestToast());
		// Changes only the sixth digit, so 482913 becomes 482914. This needs a code of at least
		// six characters, and the refusal is awaited because it comes from the server.
		submit(dialog, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
		assertTrue(AppRun.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The failed codes left the name free: the check returns 1 for it.
		assertEquals("still free", "1", AppRun.http("http://m.game-host.example/reg/mobile_checkuser.php?type=1&uname=" + user));
	}
}
