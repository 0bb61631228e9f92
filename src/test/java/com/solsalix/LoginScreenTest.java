/*
 * Launches the app as the launcher would on a 1280 by 720 landscape screen. It checks that the
 * login activity opens under MyApp with its three buttons laid out, and that one tap on login then
 * shows the user-name and password fields.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LoginScreenTest {

	@Test
	public void launcherOpensTheLoginScreenWithItsViews() throws Exception {
		Activity activity = AppRun.launch().get();
		assertTrue(activity instanceof LoginActivity);
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
		// At mdpi one dp is one pixel, so the 1280dp qualifier gives a 1280-pixel window.
		assertEquals(1280, activity.getWindow().getDecorView().getWidth());
		assertShown(activity, R.id.login_imgButton_login1, R.id.login_imgButton_register1, R.id.login_imgButton_tryGame);
		// the first tap on login opens the account box
		activity.findViewById(R.id.login_imgButton_login1).performClick();
		assertShown(activity, R.id.login_userName, R.id.login_passWord, R.id.login_imgButton_login1);
	}

	/**
	 * Fails on the first id whose view is hidden or has zero width or height.
	 */
	private static void assertShown(Activity activity, int... ids) {
		for (int id : ids) {
			View v = activity.findViewById(id);
			assertTrue(v.isShown());
			assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
		}
	}
}
