package com.solsalix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.message.OutgoingMessageBuilder;
import app.util.AppConfig;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Md5Util;
import com.ui.BaseButton;
import daymatch.DayMatchView;
import game.DmDesk;
import game.GameCallback;
import game.ReviveDialog;
import match.list.GameTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The day match (竞技场) from the hall, against the stand-in day-match server (stubs/day_server.py). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = DayMatchTest.Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayMatchTest {

	static final String HOST = "http://m.mahjong.example";

	/** The table's surface, as a device gives it: created when the view is attached, frames drawn into a picture. */
	@Implements(SurfaceView.class)
	public static class Screen extends ShadowSurfaceView {
		/** Each view's own frame: a table left running by an earlier test draws into its own. */
		static class Frame extends FakeSurfaceHolder {
			final Bitmap picture = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);

			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(picture);
			}
		}

		private final Frame holder = new Frame();

		/** Keeps the last whole frame drawn (the draw thread draws holding the holder) in target/screens/NAME.png. */
		static void save(String name, SurfaceHolder holder) throws Exception {
			new java.io.File("target/screens").mkdirs();
			java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File("target/screens", name + ".png"));
			synchronized (holder) {
				((Frame) holder).picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.close();
		}

		/** How many pixels of the last whole frame in the rectangle have the colour. */
		static int count(SurfaceHolder holder, int color, int left, int top, int right, int bottom) {
			int n = 0;
			synchronized (holder) {
				for (int x = left; x < right; x++) {
					for (int y = top; y < bottom; y++) {
						n += ((Frame) holder).picture.getPixel(x, y) == color ? 1 : 0;
					}
				}
			}
			return n;
		}

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}

		@Implementation
		protected void onAttachedToWindow() {
			for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
				c.surfaceCreated(holder);
			}
		}
	}

	private org.robolectric.android.controller.ActivityController<PhoneMajiongActivity> hall;
	private PhoneMajiongActivity activity;
	private DayMatchView dm;
	private String name;

	@Test
	public void joinTheArenaShowsTheMatchListOfTheXml() throws Exception {
		enterHall();
		// the keep-alive 18-30 is answered (10-2): a frame after the login's 10-1, 10-2, 10-3
		assertTrue(dm.pingTimer != null);
		assertTrue(AppRun.idleUntil(() -> dm.player.playerIndex > 3, 10000));
		GameTable quick = (GameTable) AppConfig.list.get(0);
		assertEquals("快速赛", quick.sectionName);
		assertEquals("卡五星快速赛", quick.mainTitle);
		activity.findViewById(R.id.imgMatchRoom).performClick();
		assertTrue(dm.getMainPopup().isShowing());
		View row = row(2);
		assertTrue(text(row, R.id.daymatch_list_item_title).matches("门票赛  报名人数:\\d+  比赛时间:.*\\d\\d:\\d\\d"));
		assertEquals("卡五星门票赛", text(row, R.id.daymatch_list_item_text));
	}

	@Test
	public void signUpWithACostChoiceAClashAndWithdraw() throws Exception {
		enterHall();
		// both rounds start in a few minutes: no reminder comes during the test, and they clash
		AppRun.http(HOST + "/operator/daymatch/start?id=1&in=200");
		AppRun.http(HOST + "/operator/daymatch/start?id=2&in=220");
		AppRun.idleUntil(() -> false, 1000);
		select(1);
		// the prize lines (10-13), rules and flow of 金币赛
		assertTrue(AppRun.idleUntil(() -> hall(R.id.daymatch_hall_awardtext).endsWith("300金币"), 5000));
		assertEquals("名次\n1\n2-3\n4-6", hall(R.id.daymatch_hall_awardnum));
		assertTrue(hall(R.id.daymatch_hall_explaintext).startsWith("每6分钟开赛一场"));
		assertTrue(hall(R.id.daymatch_hall_flowtext).startsWith("报名后开赛前30秒提醒入场"));
		// the second cost: 参赛证x1
		ListView costs = (ListView) dm.getHallView().findViewById(R.id.daymatch_apply_List);
		AppRun.idleUntil(() -> costs.getChildCount() == 2, 2000);
		costs.performItemClick(costs.getChildAt(1), 1, 1);
		apply("报名成功,报名费:参赛证x1");
		// the pack no longer holds the 参赛证 (3-1 after the sign-up)
		assertTrue(AppRun.idleUntil(() -> packText().equals("日赛门票1"), 5000));
		// 快速赛 clashes with the sign-up: declining keeps it, confirming withdraws it first
		dm.getHallPopup().dismiss();
		select(0);
		dm.getHallView().findViewById(R.id.daymatch_apply).performClick();
		alert("报名提示").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.idleUntil(() -> false, 1000);
		assertEquals("报名成功,报名费:参赛证x1", ShadowToast.getTextOfLatestToast());
		dm.getHallView().findViewById(R.id.daymatch_apply).performClick();
		alert("报名提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.idleUntil(() -> "报名成功,报名费:免费".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(AppRun.idleUntil(() -> packText().equals("参赛证1日赛门票1"), 5000));
		apply("退赛成功,报名费已退还");
	}

	@Test
	public void aSignUpTooCloseToTheStartIsRefused() throws Exception {
		enterHall();
		assertTrue(Long.parseLong(AppRun.http(HOST + "/operator/daymatch/start?id=3&in=6")) > 0);
		AppRun.idleUntil(() -> false, 500);
		select(2);
		apply("报名已截止");
		// the button offers the sign-up again
		assertEquals(R.drawable.daymatch_apply, shadowOf(dm.getHallView().findViewById(R.id.daymatch_apply).getBackground()).getCreatedFromResId());
	}

	@Test
	public void playTheMatchToItsPrize() throws Exception {
		enterHall();
		enterMatch(0, 12);
		DmDesk e = dm.gameView.engine;
		// the hand is dealt; the players, scores and ranks are shown
		assertTrue(AppRun.idleUntil(() -> e.desk.lanes[0].handCount >= 13 && e.desk.lanes[0].loaded, 20000));
		assertEquals(name, e.desk.lanes[0].name);
		assertEquals(1000, e.desk.lanes[0].score);
		// each dealt seat is drawn: names, scores and ranks beside seats 1 and 2 (white), above my hand (yellow)
		SurfaceHolder holder = dm.gameView.getHolder();
		assertTrue(AppRun.idleUntil(() -> Screen.count(holder, Color.WHITE, 14, 170, 80, 420) > 20
				&& Screen.count(holder, Color.WHITE, 1200, 170, 1266, 420) > 20 && Screen.count(holder, Color.YELLOW, 20, 570, 130, 600) > 20, 10000));
		Screen.save("daymatch-table", holder);
		// quick chat (1-250) comes back from the server
		dormer(e, e.dormerPanel.chatButton);
		assertTrue(dm.getChatPopup().isShowing());
		ListView chat = (ListView) dm.getChatView().findViewById(R.id.listmsg);
		AppRun.idleUntil(() -> chat.getChildCount() > 2, 2000);
		chat.getChildAt(2).performClick();
		assertTrue(AppRun.idleUntil(() -> AppConfig.messages[2].equals(e.desk.chatText), 5000));
		// hosting (1-16): the server plays for the player
		dormer(e, e.dormerPanel.hostedButton);
		assertTrue(AppRun.idleUntil(() -> e.dormerPanel.enabled, 5000));
		// below the elimination line after the hand: the revive offer (1-31), taken (1-32, 1-33)
		assertEquals("1", AppRun.http(HOST + "/operator/daymatch/score?name=" + name + "&score=100"));
		assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ReviveDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 120000));
		Dialog revive = ShadowDialog.getLatestDialog();
		assertEquals("很遗憾您被淘汰了,是否复活?", ((TextView) revive.findViewById(R.id.text_tip)).getText().toString());
		revive.findViewById(R.id.imgOk).performClick();
		assertTrue(((TextView) revive.findViewById(R.id.text_tip)).getText().toString().contains("低于淘汰线700。复活需要花费1000金币"));
		revive.findViewById(R.id.imgOk).performClick();
		assertTrue(AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("复活成功"), 5000));
		assertTrue(AppRun.idleUntil(() -> !revive.isShowing(), 5000));
		// the link is lost in the next hand: the client reconnects (10-29), the table is restored (8-81, 8-82), the match goes on
		AppRun.idleUntil(() -> false, 10000);
		assertEquals("1", AppRun.http(HOST + "/operator/daymatch/drop?name=" + name));
		assertTrue(AppRun.idleUntil(() -> e.desk.lanes[0].handCount >= 13, 15000));
		// the match's end (1-5): the prize dialog, then the way back to the hall
		assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PrizeDialog, 180000));
		Dialog prize = ShadowDialog.getLatestDialog();
		assertTrue(text(prize.getWindow().getDecorView(), R.id.daymatch_prize_text).startsWith("亲爱的" + name + "您在[卡五星快速赛]中获得了第"));
		// each seat shows its player's final score, as the ranking (1-14) has it
		for (model.PlayerInfo seat : e.desk.lanes) {
			int listed = 0;
			for (model.EffectSprite ranked : e.desk.effectSprites) {
				if (ranked.name.equals(seat.name)) {
					assertEquals(ranked.score, seat.score);
					listed++;
				}
			}
			assertEquals(1, listed);
		}
		prize.findViewById(R.id.daymatch_prize_close).performClick();
		assertTrue(AppRun.idleUntil(() -> activity.findViewById(R.id.imgMatchRoom) != null && activity.findViewById(R.id.imgMatchRoom).isShown(), 5000));
		// the hall shows the coins the fee, the revive and the prize left (841, then 849)
		assertTrue(AppRun.idleUntil(() -> HallRun.account(name, "").contains(" coins=" + activity.moneyText.getText() + " "), 5000));
	}

	@Test
	public void packAndRulesPopupsAtTheTable() throws Exception {
		enterHall();
		signUpAndConfirm(1, 1, 25);
		DmDesk e = dm.gameView.engine;
		// the pack lists what the 3-1 says is left: the 参赛证 paid the fee
		dormer(e, e.dormerPanel.packButton);
		assertTrue(dm.getPackPopup().isShowing());
		assertEquals("日赛门票1", packText());
		dm.getPackView().findViewById(R.id.packclose).performClick();
		assertFalse(dm.getPackPopup().isShowing());
		// the match's rules, from its button at the table's top right
		tap(e.desk.signUpButton.getX() + e.desk.signUpButton.getWidth() / 2, e.desk.signUpButton.getY() + e.desk.signUpButton.getHeight() / 2);
		assertTrue(dm.getRulePopup().isShowing());
		assertEquals(((GameTable) AppConfig.list.get(1)).smText, text(dm.getRuleView(), R.id.dmtwo_explaintext));
		dm.getRuleView().findViewById(R.id.dmtwo_close).performClick();
		assertFalse(dm.getRulePopup().isShowing());
	}

	@Test
	public void anOptionLeftToTheCountdownIsPassed() throws Exception {
		DmDesk e = new DmDesk(Robolectric.buildActivity(android.app.Activity.class).setup().get(), 0, true);
		List<byte[]> sent = Collections.synchronizedList(new ArrayList<byte[]>());
		e.setCallback((GameCallback) Proxy.newProxyInstance(GameCallback.class.getClassLoader(), new Class<?>[] { GameCallback.class }, (proxy, method, args) -> {
			if (method.getName().equals("sendMessage")) {
				sent.add((byte[]) args[0]);
			}
			return null;
		}));
		// 8-4: peng or pass on another seat's discard, operation 7, 3 seconds; at 0 the pass goes out
		e.dealMsg(8, 4, new byte[] { 0, 9, 0, 7, 3 });
		assertTrue(AppRun.idleUntil(() -> !sent.isEmpty(), 6000));
		assertArrayEquals(OutgoingMessageBuilder.buildOptMessage((short) 1, (byte) 7, (short) 0, (short) 0, (short) 0), sent.get(0));
	}

	@Test
	public void leavingAfterTheStartForfeitsAndBeforeItRefunds() throws Exception {
		enterHall();
		// after the start (1-3): the player gives the match up and is no longer seated
		enterMatch(0, 12);
		back("您正在比赛中");
		assertEquals("0", AppRun.http(HOST + "/operator/daymatch/score?name=" + name + "&score=1000"));
		// before the start (10-5): the 参赛证 paid for 金币赛 comes back
		long start = signUpAndConfirm(1, 1, 14);
		back("比赛还未开始");
		// when that round has started without the player, the 参赛证 pays for the next one
		AppRun.idleUntil(() -> System.currentTimeMillis() / 1000 > start + 1, 20000);
		select(1);
		ListView costs = (ListView) dm.getHallView().findViewById(R.id.daymatch_apply_List);
		AppRun.idleUntil(() -> costs.getChildCount() == 2, 2000);
		costs.performItemClick(costs.getChildAt(1), 1, 1);
		apply("报名成功,报名费:参赛证x1");
	}

	/** The back key at the table: its dialog says whether the match has started, and confirming leaves. */
	private void back(String says) throws Exception {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog leave = alert("提示");
		assertTrue(shadowOf(leave).getMessage().toString().startsWith(says));
		leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.idleUntil(() -> activity.findViewById(R.id.imgMatchRoom) != null && dm.dmClientState == 10, 5000));
	}

	@Test
	public void aMatchWithTooFewPlayersIsCancelled() throws Exception {
		enterHall();
		signUpAndConfirm(2, 0, 12);
		AlertDialog cancelled = alert("比赛取消");
		assertEquals("取消原因:报名人数不足2人,比赛取消,报名费已退还", shadowOf(cancelled).getMessage());
		cancelled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.idleUntil(() -> activity.findViewById(R.id.imgMatchRoom) != null && activity.findViewById(R.id.imgMatchRoom).isShown(), 5000));
		assertEquals(null, dm.gameView);
	}

	@Test
	public void aLostLinkThatCannotBeRestoredSaysSo() throws Exception {
		enterHall();
		signUpAndConfirm(0, 0, 25);
		// the server is gone for 8 s: the three reconnect tries fail (10-29 is never sent)
		assertEquals("1", AppRun.http(HOST + "/operator/daymatch/drop?down=8&name=" + name));
		AlertDialog failed = alert("重连失败");
		assertEquals("重连失败，请重新登陆！", shadowOf(failed).getMessage());
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.idleUntil(() -> activity.isFinishing(), 2000));
		// the server listens again before the next test
		assertTrue(AppRun.idleUntil(() -> {
			try (java.net.Socket socket = new java.net.Socket("m.server.example", 9696)) {
				return true;
			} catch (java.io.IOException gone) {
				return false;
			}
		}, 15000));
	}

	/** Closes the hall (an activity the program finished itself is left alone: destroying it ends the process). */
	@org.junit.After
	public void leaveTheHall() {
		if (hall != null && !activity.isFinishing()) {
			hall.pause().stop().destroy();
		}
	}

	/** A new account in the hall, reached as LoginActivity reaches it; the hall logs in to the arena. */
	private void enterHall() throws Exception {
		name = "dm" + Long.toString(System.nanoTime() % 2000000000L, 36);
		String tel = String.format("138%08d", System.nanoTime() % 100000000L);
		AppRun.http(HOST + "/reg/mobile_sendmsg_2f.php?tel=" + tel + "&mstr=" + Md5Util.md5(tel + GameConfig.signKey));
		String code = AppRun.http(HOST + "/sms/last?tel=" + tel);
		String pwh = Md5Util.md5(Md5Util.md5("dm1234"));
		assertTrue(AppRun.http(HOST + "/reg/mobile_register.php?uname=" + name + "&pwd=" + pwh + "&nickname=" + name
				+ "&tel=" + tel + "&code=" + code + "&mstr=" + Md5Util.md5(name + tel + code + GameConfig.signKey)).startsWith("1|"));
		// the intent of LoginActivity.launchWithAccount
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneMajiongActivity.class);
		intent.setFlags(67108864);
		intent.putExtra("username", name);
		intent.putExtra("tryaccount", (char) 48);
		intent.putExtra("rember", true);
		intent.putExtra("userpwd", "0" + pwh);
		hall = Robolectric.buildActivity(PhoneMajiongActivity.class, intent).setup();
		activity = hall.get();
		dm = activity.matchController;
		assertTrue(AppRun.idleUntil(() -> dm.loggedIn && AppConfig.list != null && AppConfig.list.size() == 3, 20000));
	}

	/** Opens the arena's list and a match in it. */
	private void select(int index) throws Exception {
		if (!dm.getMainPopup().isShowing()) {
			assertTrue(AppRun.idleUntil(() -> activity.findViewById(R.id.imgMatchRoom) != null, 5000));
			activity.findViewById(R.id.imgMatchRoom).performClick();
			// after leaving a match the button logs in to the arena again first
			assertTrue(AppRun.idleUntil(() -> dm.getMainPopup().isShowing() && dm.player.loginState == 1, 10000));
		}
		row(index).performClick();
		assertTrue(dm.getHallPopup().isShowing());
	}

	private View row(int index) throws Exception {
		ListView list = (ListView) dm.getMainView().findViewById(R.id.daymatch_hallmain_list);
		assertTrue(AppRun.idleUntil(() -> list.getChildCount() > index, 5000));
		return list.getChildAt(index);
	}

	/** Taps the apply (or withdraw) button and waits for the server's answer. */
	private void apply(String answer) throws Exception {
		dm.getHallView().findViewById(R.id.daymatch_apply).performClick();
		assertTrue(AppRun.idleUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** Signs up for the match and enters it when it starts. */
	private void enterMatch(int index, int startsIn) throws Exception {
		signUpAndConfirm(index, 0, startsIn);
		assertTrue(AppRun.idleUntil(() -> dm.gameView.engine.desk.inMatch, startsIn * 1000 + 10000));
	}

	/**
	 * Moves the round of the match to start in startsIn seconds, signs up with a cost and confirms the reminder (10-6):
	 * the table opens. Returns the round's start (epoch s).
	 */
	private long signUpAndConfirm(int index, int cost, int startsIn) throws Exception {
		long start = Long.parseLong(AppRun.http(HOST + "/operator/daymatch/start?id=" + (index + 1) + "&in=" + startsIn));
		assertTrue(start > 0);
		AppRun.idleUntil(() -> false, 500);
		select(index);
		ListView costs = (ListView) dm.getHallView().findViewById(R.id.daymatch_apply_List);
		AppRun.idleUntil(() -> costs.getChildCount() > cost, 2000);
		costs.performItemClick(costs.getChildAt(cost), cost, cost);
		apply("报名成功,报名费:" + ((GameTable) AppConfig.list.get(index)).fcCodes.get(cost));
		AlertDialog remind = alert("比赛提醒");
		assertTrue(shadowOf(remind).getMessage().toString().startsWith("您报名的" + ((GameTable) AppConfig.list.get(index)).mainTitle));
		remind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.idleUntil(() -> dm.gameView != null && activity.findViewById(R.id.imgMatchRoom) == null, 5000));
		return start;
	}

	/** Opens the table's top panel and taps one of its buttons. */
	private void dormer(DmDesk e, BaseButton button) throws Exception {
		tap(e.layout.windowCloseButtonLeft + e.layout.windowCloseButtonWidth / 2, e.layout.windowCloseButtonTop + e.layout.windowCloseButtonHeight / 2);
		assertTrue(e.dormerPanel.visible);
		tap(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
		AppRun.idleUntil(() -> false, 300);
	}

	/** A touch at a point of the table's 1280x720 design. */
	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		View v = dm.gameView;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * AppConfig.scaleX, y * AppConfig.scaleY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x * AppConfig.scaleX, y * AppConfig.scaleY, 0));
	}

	private static AlertDialog alert(String title) throws Exception {
		assertTrue("dialog " + title, AppRun.idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
		}, 40000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String hall(int id) {
		return ((TextView) dm.getHallView().findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The pack grid's items, as it shows them (name and count). */
	private String packText() {
		android.widget.ListAdapter grid = ((android.widget.GridView) dm.getPackView().findViewById(R.id.packList)).getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; grid != null && i < grid.getCount(); i++) {
			b.append(text(grid.getView(i, null, null), R.id.goodnum));
		}
		return b.toString();
	}
}
