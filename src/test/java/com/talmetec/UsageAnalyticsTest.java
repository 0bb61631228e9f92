/*
 * Runs the login screen under Robolectric and checks that a session start and the guest event land
 * in the shared EventStore.sent list. The test empties the list, waits for the login state to
 * leave 1, taps the guest button, waits for the next activity to start, then pauses the screen.
 * Entries are matched by prefix, and each read or clear of the list holds the EventStore class
 * lock.
 */
package com.talmetec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solsalix.AppRun;
import com.solsalix.LoginActivity;
import com.solsalix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The program's analytics calls (MobclickAgent) reach the analytics core through com.talmetec's recorder and queue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UsageAnalyticsTest {

	@Test
	public void theLoginScreensSessionAndGuestEventAreSentWhenItPauses() throws Exception {
		// Clearing drops entries left by earlier tests, so any prefix found below comes from this
		// run.
		synchronized (EventStore.class) {
			EventStore.sent.clear();
		}
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		java.lang.reflect.Field state = LoginActivity.class.getDeclaredField("loginState");
		state.setAccessible(true);
		assertTrue(AppRun.idleUntil(() -> state.getByte(login.get()) != 1, 15000)); // the start-up version check is done
		// guest play records its event ("trygame") as it opens the hall
		login.get().findViewById(R.id.login_imgButton_tryGame).performClick();
		assertTrue(AppRun.idleUntil(() -> shadowOf(login.get()).getNextStartedActivity() != null, 20000));
		// The condition is always false, so this just lets queued work run for 500 ms before the
		// pause.
		AppRun.idleUntil(() -> false, 500);
		login.pause();
		assertTrue(AppRun.idleUntil(() -> sent("act|session_start|") && sent("evn|trygame|"), 5000));
	}

	/**
	 * True as soon as one entry starts with the prefix, e.g. "act|session_start|" followed by
	 * anything.
	 */
	private static boolean sent(String prefix) {
		synchronized (EventStore.class) {
			for (String entry : new ArrayList<String>(EventStore.sent)) {
				if (entry.startsWith(prefix)) {
					return true;
				}
			}
			return false;
		}
	}
}
