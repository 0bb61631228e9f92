/*
 * Walks the app from the login screen to the hall and its sub-screens by sending touch events to
 * root views, and after each step checks the front window with usable. windows gathers the shown
 * root windows from WindowManagerGlobal and places each on the screen, top takes the last of them,
 * and usable checks every control of that window for a size, a place inside the display and a hit
 * test. The static left list is shared state: a finished activity's decor view must be added to it
 * so that windows skips it. Each checked screen is also saved as a PNG.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;

import com.solsalio.ExchangeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens on a phone of 360 by 740 dp, reached by touch from the start: every control of a screen has a
 * size, lies on the screen and is the view that a touch on its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w740dp-h360dp-land-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenTest {

	@After
	public void close() {
		// Runs after every test, including a failed one.
		HallRun.closeAll();
	}

	@Test
	public void eachScreenFromTheStartHasItsControlsInReach() throws Exception {
		LoginActivity login = AppRun.startLogin();
		usable("login");
		tap(login.findViewById(R.id.login_imgButton_register1));
		usable("register");
		tap(login.findViewById(R.id.register_imgButton_cancel));
		tap(login.findViewById(R.id.gonggaoButton));
		// The notice appears later, so the test waits up to 5000 ms before checking it.
		assertTrue(AppRun.idleUntil(() -> login.findViewById(R.id.show).isShown(), 5000));
		usable("notice");
		tap(login.findViewById(R.id.gonggaobuttonbg));
		tap(login.findViewById(R.id.login_imgButton_tryGame));
		// A one-element array, because the lambda can only capture effectively final locals; it
		// carries the started intent out of the wait.
		Intent[] next = new Intent[1];
		assertTrue(AppRun.idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 20000));
		login.finish();
		// Finishing alone does not keep the login window out of windows(), so it is listed here.
		left.add(login.getWindow().getDecorView());
		PhoneMajiongActivity hall = HallRun.start(next[0]).get();
		assertTrue(AppRun.idleUntil(() -> hall.moneyText != null && hall.hallLayout.isShown(), 15000));
		usable("hall");
		tap(hall.roomImage);
		assertTrue(AppRun.idleUntil(() -> hall.roomList.isShown() && hall.roomList.getChildCount() > 0, 10000));
		usable("rooms");
		// An INVISIBLE list is skipped by both collect and hit, so the hall's other controls are
		// checked without it covering them.
		hall.roomList.setVisibility(View.INVISIBLE);
		tap(hall.safeboxButton);
		usable("safe box");
		tap(hall.coinBoxController.findViewById(R.id.safebox_open));
		usable("safe box password");
		tap(hall.coinBoxController.findViewById(R.id.safebox_close));
		tap(hall.extendButton);
		usable("promotion");
		// The promotion screen is its own window, so its close button is looked up in the front
		// window, not in the hall.
		tap(top(windows()).findViewById(R.id.tuiguang_close));
		tap(hall.matchRoomImage);
		assertTrue(AppRun.idleUntil(() -> {
			View list = top(windows()).findViewById(R.id.daymatch_hallmain_list);
			return list != null && ((ViewGroup) list).getChildCount() > 0;
		}, 15000));
		usable("day matches");
		tap(top(windows()).findViewById(R.id.daymatch_hallmain_close));
		tap(hall.exchangeButton);
		// The tap only records the started intent; Robolectric builds the activity from it here.
		Activity exchange = Robolectric.buildActivity(ExchangeActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
		usable("exchange");
		exchange.finish();
		left.add(exchange.getWindow().getDecorView());
		tap(hall.feedbackButton);
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
		usable("feedback");
		feedback.finish();
	}

	/** The windows of the screens that the walk has left. */
	private static final List<View> left = new ArrayList<>();

	/** The windows that show now, each with the place on the screen that its gravity and offset give it. */
	private static Map<View, Rect> windows() {
		Map<View, Rect> shown = new LinkedHashMap<>();
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			View root = g.getRootView(name);
			// A window must be shown, laid out with a width, and not left behind by the walk.
			if (root.isShown() && root.getWidth() > 0 && !left.contains(root)) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
				Rect at = new Rect();
				Rect screen = new Rect(0, 0, root.getResources().getDisplayMetrics().widthPixels, root.getResources().getDisplayMetrics().heightPixels);
				// Gravity 0 counts as top-left. For example, on this 2220 by 1080 px display, a
				// CENTER window 600 px wide with x 0 gets left (2220 - 600) / 2 = 810.
				Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.LEFT : lp.gravity, root.getWidth(), root.getHeight(), screen, lp.x, lp.y, at);
				shown.put(root, at);
			}
		}
		return shown;
	}

	/** The window in front: the last one shown. */
	private static View top(Map<View, Rect> shown) {
		View top = null;
		for (View w : shown.keySet()) {
			// Keeps the last key, so the front window is the one windows() put in last.
			top = w;
		}
		return top;
	}

	/** Every control of the top window: a size, a place on the screen, and the first view that a touch on it meets. */
	private static void usable(String screen) throws Exception {
		// The condition never holds, so this only lets pending work run; the false result is
		// ignored.
		AppRun.idleUntil(() -> false, 500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Map<View, Rect> shown = windows();
		View top = top(shown);
		picture(shown, "phone-" + screen.replace(' ', '-'));
		List<View> controls = new ArrayList<>();
		collect(top, controls);
		Rect display = new Rect(0, 0, top.getResources().getDisplayMetrics().widthPixels, top.getResources().getDisplayMetrics().heightPixels);
		for (View v : controls) {
			// Controls have an id above 0 from collect.
			String name = screen + ": " + v.getResources().getResourceEntryName(v.getId());
			Rect r = onScreen(v, shown.get(top));
			assertTrue(name + " has no size", r.width() > 0 && r.height() > 0);
			assertTrue(name + " lies off the screen at " + r, display.contains(r));
			// hit works in window coordinates, so the window's screen origin is subtracted: a
			// centre at (1000, 500) in a window at (810, 240) is tested at (190, 260).
			assertEquals(name + " is covered", v, hit(top, r.centerX() - shown.get(top).left, r.centerY() - shown.get(top).top));
		}
	}

	/** The windows drawn in their places into target/screens/NAME.png. */
	private static void picture(Map<View, Rect> shown, String name) throws Exception {
		// Takes the display size from the first window, so at least one window must be shown.
		DisplayMetrics dm = shown.keySet().iterator().next().getResources().getDisplayMetrics();
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (Map.Entry<View, Rect> w : shown.entrySet()) {
			// save and restore limit each translate to one window.
			canvas.save();
			canvas.translate(w.getValue().left, w.getValue().top);
			w.getKey().draw(canvas);
			canvas.restore();
		}
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View v, List<View> controls) {
		// A view that is not VISIBLE hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// The id rule drops views with NO_ID. Rows of an AdapterView are not checked one by one.
		if (v.getId() > 0 && (v.isClickable() || v instanceof EditText) && !(v.getParent() instanceof AdapterView)) {
			controls.add(v);
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), controls);
			}
		}
	}

	/**
	 * The view's place in its window plus the window's place on the screen.
	 */
	private static Rect onScreen(View v, Rect window) {
		int[] p = new int[2];
		v.getLocationInWindow(p);
		return new Rect(window.left + p[0], window.top + p[1], window.left + p[0] + v.getWidth(), window.top + p[1] + v.getHeight());
	}

	/** The view that a touch at (x, y) of the window goes to: the last drawn shown child under it that takes touches. */
	private static View hit(View v, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Children are tried from last to first, so the last drawn one under the point wins.
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View c = g.getChildAt(i);
				int[] p = new int[2];
				c.getLocationInWindow(p);
				if (c.getVisibility() == View.VISIBLE && x >= p[0] && x < p[0] + c.getWidth() && y >= p[1] && y < p[1] + c.getHeight()) {
					View h = hit(c, x, y);
					if (h != null) {
						return h;
					}
				}
			}
		}
		// Returns null when nothing here takes touches, so the caller goes on to earlier siblings.
		return v.isClickable() || v instanceof EditText ? v : null;
	}

	/** A finger's touch on the middle of the view, through its window, as the screen delivers it. */
	private static void tap(View v) {
		int[] p = new int[2];
		v.getLocationInWindow(p);
		float x = p[0] + v.getWidth() / 2f;
		float y = p[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Read between down and up, because the up event clears the pressed state; a pressed view
		// shows the down event reached it.
		boolean reached = v.isPressed();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the click and any work it posted before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(v.getResources().getResourceEntryName(v.getId()) + " is not reached by a touch", reached);
	}
}
