/*
 * Launches LoginActivity under different published version answers and with no network. It checks
 * the dialogs, toasts, loginState values and the activities that get started. publish posts the
 * latest and lowest versions before each launch reads them. @After publishes 3.7 for both so that
 * later tests see a version equal to the app's own. press clicks a dialog button and then idles
 * the main looper, so whatever the click posts has run before the next assertion.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The start-up checks (network, version check, self-update) against the stand-in's version check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartupCheckTest {

	private static void publish(String latest, String lowest) throws Exception {
		// The latest and lowest versions travel as query parameters, and the next launch's version
		// check reads them.
		AppRun.http("http://update.example/operator/version?latest=" + latest + "&lowest=" + lowest);
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs whatever the click posted, such as an activity start or
		// finish, before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@After
	public void restoreVersion() throws Exception {
		publish("3.7", "3.7");
	}

	@Test
	public void withoutNetworkOffersSettingsOrQuits() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is the no-network case that brings up the error dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity activity = (LoginActivity) AppRun.launch().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络错误", shadowOf(dialog).getTitle().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The positive button asks for the wireless settings; the same dialog's negative button is
		// then pressed and finishes the activity.
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newerVersionIsDownloadedWithProgressThenOfferedForInstall() throws Exception {
		publish("3.8", "3.7");
		LoginActivity activity = AppRun.startLogin();
		// The loginState values seen here: 4 while the update offer is shown, 5 once the download
		// is done, 2 when login goes on.
		assertEquals(4, activity.loginState);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,是否更新?", shadowOf(choice).getMessage().toString());
		press(choice, DialogInterface.BUTTON_POSITIVE);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppRun.idleUntil(() -> activity.loginState == 5, 15000));
		// When loginState reaches 5 the progress dialog stands at 100.
		assertEquals(100, progress.getProgress());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's path points to a non-empty file, so the package was written before
		// it was offered.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// until it is installed, login is refused
		activity.findViewById(R.id.login_imgButton_login1).performClick();
		activity.findViewById(R.id.login_imgButton_login1).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请安装更新包后重新登陆"));
		// Login is refused by the toast alone; no further activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void decliningTheUpdateGoesOnToLoginUnlessTheLowestVersionIsAboveOwn() throws Exception {
		publish("3.8", "3.7");
		LoginActivity later = AppRun.startLogin();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, later.loginState);
		assertFalse(later.isFinishing());
		// A lowest of 3.8 is above the app's own 3.7, which the test's own comment gives as 3.7
		// when the latest is the same. Declining then shows the must-update toast and finishes the
		// activity.
		publish("3.9", "3.8");
		LoginActivity activity = AppRun.startLogin();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本地版本低于最低版本,必须更新客户端", shadowOf(choice).getMessage().toString());
		press(choice, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("本地版本号低于当前最低版本号,必须更新客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	/** The version comparison: the same version goes on to login, a zero is refused as unlawful and login goes on, a malformed answer keeps login closed. */
	@Test
	public void versionAnswersThatOfferNoUpdate() throws Exception {
		// "3.7" matches the app's own version and "0" is refused. Both leave loginState at 2 with
		// no updater created.
		for (String zero : new String[] {"3.7", "0"}) {
			publish(zero, "3.7");
			LoginActivity activity = AppRun.startLogin();
			assertEquals(zero, 2, activity.loginState);
			assertNull(zero, activity.updater);
		}
		// A lowest of "x" cannot be compared. The activity stores it in lowVersion, and login
		// stays shut behind the checking-for-update toast.
		publish("3.8", "x");
		LoginActivity activity = (LoginActivity) AppRun.launch().get();
		assertTrue(AppRun.idleUntil(() -> "x".equals(activity.lowVersion), 15000));
		Thread.sleep(200);
		activity.findViewById(R.id.login_imgButton_login1).performClick();
		activity.findViewById(R.id.login_imgButton_login1).performClick();
		assertEquals("正在检测更新!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
