package com.solsalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as the launcher does and keeps pictures of what it shows (tests and AppStart use it). */
public final class AppRun {

	static ActivityController<? extends Activity> launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the launcher's class is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Runs the main looper until the condition holds or the time is up, letting background threads work. */
	public static boolean idleUntil(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked at least once, even when millis is 0. With a condition that is
		// always false, the call just pumps the looper for the given time. It returns false on
		// timeout, and callers that ignore the result carry on.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			// The sleep lets background threads answer between rounds of the looper.
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Draws the activity's window, and the dialog in front of it if one shows, into target/screens/NAME.png. */
	static File picture(Activity activity, String name) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, as a window not yet laid out has; a 1x1
		// picture is drawn instead.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			// Centres the dialog over the window, as it shows on screen.
			canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Launches the app and waits until the start-up version check has settled (LoginActivity.loginState != 1). */
	static LoginActivity startLogin() throws Exception {
		LoginActivity activity = (LoginActivity) launch().get();
		// The result is not checked: after 15 s the activity is returned as it is.
		idleUntil(() -> activity.loginState != 1 && activity.progressDialog == null, 15000);
		return activity;
	}

	/** GETs a URL on a stand-in (an operator route, or the phone's side) and returns its answer. */
	static String http(String url) throws Exception {
		// "\\A" matches only at the start, so next() reads the whole body; an empty body gives "".
		try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
			return in.hasNext() ? in.next() : "";
		}
	}
}
