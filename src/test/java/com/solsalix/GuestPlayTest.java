/*
 * Taps guest play on the login screen and follows everything it leaves behind: the intent that
 * opens the hall, the record written to the sent SMS box, one notification, and the server's
 * record of the new name. The name and password are read back from the SMS body with a regex and
 * then matched against the intent's extras, so the test never needs to know them in advance.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Play as a guest with an account the stand-in makes (RC4 hex), recorded as a sent SMS and a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GuestPlayTest {

	@Test
	public void guestAccountIsRecordedAndOpensTheHallAsGuest() throws Exception {
		LoginActivity activity = AppRun.startLogin();
		activity.findViewById(R.id.login_imgButton_tryGame).performClick();
		Intent[] hall = new Intent[1];
		// Creating the account involves the server, so the test idles for up to 20 s. The
		// one-element array lets the lambda hand the started intent out.
		assertTrue(AppRun.idleUntil(() -> (hall[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000));
		assertEquals(PhoneMajiongActivity.class.getName(), hall[0].getComponent().getClassName());
		// Guest play passes '1' here, where a normal login passes '0'. The 'x' default only
		// appears if the extra is missing.
		assertEquals('1', hall[0].getCharExtra("tryaccount", 'x'));
		assertTrue(hall[0].getBooleanExtra("try", false));
		// the account as the phone's message box keeps it
		ShadowContentResolver.InsertStatement sms = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		assertEquals("content://sms/sent", sms.getUri().toString());
		Matcher m = Pattern.compile("试玩账号是：(\\S+)\\s+密码是:(\\S+)").matcher(((ContentValues) sms.getContentValues()).getAsString("body"));
		assertTrue(m.find());
		assertEquals(m.group(1), hall[0].getStringExtra("username"));
		// A 0 from the name check means the name is taken; RegisterAccountTest gets 1 for a name
		// that is still free.
		assertEquals("taken on the server", "0", AppRun.http("http://m.game-host.example/reg/mobile_checkuser.php?type=1&uname=" + m.group(1)));
		// The password reaches the hall as "1" followed by md5(md5(password)), where an account
		// login uses a "0" prefix.
		assertEquals("1" + LoginAccountsTest.md5(LoginAccountsTest.md5(m.group(2))), hall[0].getStringExtra("userpwd"));
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// a second tap plays the same guest account without asking the server again
		activity.findViewById(R.id.login_imgButton_tryGame).performClick();
		assertEquals(m.group(1), shadowOf(activity).getNextStartedActivity().getStringExtra("username"));
		// The second tap starts the hall with the same name but still writes a second SMS record.
		assertEquals(2, shadowOf(activity.getContentResolver()).getInsertStatements().size());
	}
}
