/*
 * Runs a real table inside the app under test, reached by tapping the hall's room button. enter
 * waits until both other seats show their ready marks. After that, each call to frame first lets
 * AppRun.idleUntil handle pending work and then draws the desk into an off-screen bitmap, as the
 * surface's draw thread would. until repeats frame until a condition holds. playHand, toolbar and
 * picture are built on until: the first auto-plays a hand, the second opens the toolbar, and the
 * third saves the last drawn frame. Private fields of the desk are reached by reflection.
 */
package com.solsalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brivinex.game.GameConfig;
import com.ixvevel.Header2;
import com.ui.BaseButton;

import java.util.concurrent.Callable;

/** A normal-room table reached from the hall; the test draws the desk's frames as the surface's draw thread does. */
final class TableRun {
	final PhoneMajiongActivity a;
	/**
	 * Every frame draws into this one bitmap, so picture saves whatever was drawn last.
	 */
	final Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(bitmap);

	TableRun(PhoneMajiongActivity a) {
		this.a = a;
	}

	/** Taps the hall's room button of the game, waits for its list and picks the first room. */
	static TableRun enter(PhoneMajiongActivity a, View roomButton) throws Exception {
		roomButton.performClick();
		if (!AppRun.idleUntil(() -> a.roomList.getVisibility() == View.VISIBLE, 10000)) {
			throw new AssertionError("no room list");
		}
		ListView list = a.roomList;
		// Clicks row 0 with a view built by the adapter, which is enough for the list's item-click
		// listener.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// seated when the others' places (20, 3) and their ready marks (23) have come
		if (!AppRun.idleUntil(() -> a.gameView != null && a.gameView.engine.state.readyCards[1].visible
				&& a.gameView.engine.state.readyCards[2].visible, 10000)) {
			throw new AssertionError("no table");
		}
		return new TableRun(a);
	}

	MahjongDesk desk() {
		return a.gameView.engine;
	}

	DeskScene s() {
		return a.gameView.engine.state;
	}

	void frame() throws Exception {
		// The condition already holds and the limit is zero, so this returns at once. Drawing is
		// skipped once the table's view is gone.
		AppRun.idleUntil(() -> true, 0);
		if (a.gameView != null && a.gameView.engine != null) {
			a.gameView.engine.onDraw(canvas);
		}
	}

	boolean until(Callable<Boolean> c, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// Each pass draws one frame before the check. A zero limit never runs the check, and a
		// condition that stays false, as in toolbar, just draws frames for the whole time.
		while (System.currentTimeMillis() < end) {
			frame();
			if (c.call()) {
				return true;
			}
			Thread.sleep(30);
		}
		return false;
	}

	void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Callers give layout units; the scale turns them into screen pixels.
		float sx = x * GameConfig.scaleX, sy = y * GameConfig.scaleY;
		a.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
		a.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sx, sy, 0));
	}

	void press(BaseButton b) {
		// The button's centre, in layout units.
		tap(b.getX() + b.getWidth() / 2f, b.getY() + b.getHeight() / 2f);
	}

	/** Taps the hand's tile I (a tap lifts and plays it). */
	void discard(int i) {
		Header2 t = s().seatGroups[0].handCards.get(i);
		tap(t.x + t.getWidth() / 2f, t.y + t.getHeight() / 2f);
	}

	boolean myTurn() {
		// The hand holds a count of 2 more than a multiple of 3 only when it has a tile to play.
		// For example, 14 gives 12 % 3 == 0, and 11 after a peng gives 9 % 3 == 0, but 13 gives 2.
		return s().waiting && (s().seatGroups[0].handCardCount - 2) % 3 == 0;
	}

	/** Enabled option buttons, by style (1 亮, 2 peng, 3 gang, 4 hu, 5 pass). */
	boolean offered(BaseButton b) {
		// flagU must be set as well, so a button that is lit while no options are open does not
		// count.
		return s().flagU && b.isVisible() && b.getState() == 0;
	}

	/** Plays on as a player does until the hand's score sheet shows: takes hu, gang or peng when offered, else passes; discards the tile drawn. */
	java.util.Set<String> playHand(long ms) throws Exception {
		java.util.Set<String> seen = new java.util.TreeSet<>();
		boolean ended = until(() -> {
			DeskScene s = s();
			// Takes the strongest option first: hu, then gang, then peng, then pass.
			BaseButton b = offered(s.huButton) ? s.huButton : offered(s.gangButton) ? s.gangButton
					: offered(s.pengButton) ? s.pengButton : offered(s.guoButton) ? s.guoButton : null;
			if (b != null) {
				seen.add(b == s.guoButton ? "pass" : b == s.huButton ? "hu" : b == s.gangButton ? "gang" : "peng");
				press(b);
			} else if (myTurn()) {
				seen.add("discard");
				discard(s.seatGroups[0].handCardCount - 1);
			}
			// The hand ends when flagZ is set and the score sheet is visible, or when the table's
			// view is gone.
			return s.flagZ && scoreSheet() != null && scoreSheet().visible || a.gameView == null;
		}, ms);
		if (!ended) {
			throw new AssertionError("the hand did not end; seen " + seen);
		}
		return seen;
	}

	/** A private field of the program (the desk's score sheet and toolbar, the activity's settings popup). */
	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField only finds fields declared on the object's own runtime class, not its
		// superclasses, and throws NoSuchFieldException for a wrong name.
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	com.game.ScoreRecordPainter scoreSheet() throws Exception {
		return (com.game.ScoreRecordPainter) field(desk(), "huPanel");
	}

	com.game.ButtonBar toolbar() throws Exception {
		return (com.game.ButtonBar) field(desk(), "windowPanel");
	}

	/** Opens the toolbar by its handle and taps one of its buttons. */
	void toolbar(java.util.function.Function<com.game.ButtonBar, BaseButton> button) throws Exception {
		com.game.MahjongLayout l = (com.game.MahjongLayout) field(desk(), "layout");
		// Taps the centre of the handle's rectangle, taken from the desk's private layout.
		tap(l.windowCloseButtonLeft + l.windowCloseButtonWidth / 2f, l.windowCloseButtonTop + l.windowCloseButtonHeight / 2f);
		com.game.ButtonBar bar = toolbar();
		if (!until(() -> bar.dragging, 2000)) {
			throw new AssertionError("the toolbar did not open");
		}
		// Draws frames for 600 ms after dragging is seen, before the button is pressed.
		until(() -> false, 600);
		press(button.apply(bar));
		frame();
	}

	void picture(String name) throws Exception {
		java.io.File dir = new java.io.File("target/screens");
		dir.mkdirs();
		// The path is relative to the working directory, and an existing picture with the same
		// name is overwritten.
		java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
