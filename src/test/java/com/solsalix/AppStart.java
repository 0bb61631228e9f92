package com.solsalix;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the launcher's activity on a 1280x720 landscape screen, against the
 * stand-in servers; a picture of each screen it reaches goes to target/screens/. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity activity = AppRun.launch().get();
		// Taken before the looper runs, so it shows the first screen before the check's answer.
		AppRun.picture(activity, "start");
		// the version check runs in the background; the screen settles when it is done
		AppRun.idleUntil(() -> ((LoginActivity) activity).loginState != 1 && ((LoginActivity) activity).progressDialog == null, 15000);
		// The path is printed so the picture can be found after the run.
		System.out.println("screen: " + AppRun.picture(activity, "login").getAbsolutePath());
	}
}
