/*
 * Enters a normal table and works the toolbar during a hand: quick chat, rules, settings, hiding
 * and hosting. It also leaves the table in three ways: with the escape penalty mid-hand, free of
 * charge before a hand, and forced out when short of the room's minimum. dialog waits for an alert
 * with an exact message. confirm presses its positive button and waits until the activity is back
 * in the hall. Later checks read the shown money and the account line the server keeps.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivinex.game.GameConfig;
import com.game.MahjongLayout;
import com.zentafen.LotteryButtonPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The table's options during a hand, and leaving the table through its dialogs (with and without the penalty). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TableOptionsTest {

	@After
	public void close() {
		HallRun.closeAll();
	}

	/**
	 * String.valueOf turns a missing message into "null", so a dialog without a message simply
	 * never matches instead of throwing.
	 */
	static AlertDialog dialog(String message) throws Exception {
		assertTrue(message, AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void confirm(AlertDialog d, PhoneMajiongActivity a) throws Exception {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Being back in the hall means clientState is 50, no gameView remains and the hall layout
		// is shown; all three must hold.
		assertTrue(AppRun.idleUntil(() -> a.clientState == 50 && a.gameView == null && a.hallLayout.isShown(), 10000));
	}

	@Test
	public void theToolbarsOptionsWorkDuringAHandAndLeavingItCostsThePenalty() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9opt");
		TableRun t = TableRun.enter(a, a.roomImage);
		DeskScene s = t.s();
		t.until(() -> s.flagY, 5000);
		t.press(s.beginButton);
		assertTrue(t.until(() -> s.gameStarted && s.seatGroups[0].handCardCount >= 13, 20000));
		// quick chat: my phrase goes out (19) and a player at another seat answers there
		t.toolbar(b -> b.chatButton);
		PopupWindow chat = a.tipPopupManager.getPopupWindow();
		assertTrue(chat.isShowing());
		ListView phrases = (ListView) chat.getContentView().findViewById(R.id.listmsg);
		// Clicks the phrase at index 1, which is GameConfig.tips[1], the phrase the record later
		// shows.
		phrases.getAdapter().getView(1, null, phrases).performClick();
		LotteryButtonPanel panel = LotteryButtonPanel.getInstance(null, null, null, null);
		MahjongLayout l = (MahjongLayout) TableRun.field(t.desk(), "layout");
		// The chat toast sits at seat 1's or seat 2's position, so another player answered, and
		// its text must be one of the tips.
		assertTrue(t.until(() -> panel.chatToast.x == l.player1ChattoastLeft || panel.chatToast.x == l.player2ChattoastLeft, 5000));
		assertTrue(java.util.Arrays.asList(GameConfig.tips).contains(panel.toastText));
		android.widget.TextView record = (android.widget.TextView) chat.getContentView().findViewById(R.id.chat_content);
		assertTrue(record.getText().toString(), t.until(() -> record.getText().toString().contains("说道：" + GameConfig.tips[1]), 5000));
		// the rules, the settings, hiding the toolbar
		t.toolbar(b -> b.ruleButton);
		assertTrue(s.flagD);
		t.toolbar(b -> b.settingButton);
		PopupWindow settings = (PopupWindow) TableRun.field(a, "settingPopup");
		assertTrue(AppRun.idleUntil(settings::isShowing, 2000));
		settings.dismiss();
		t.toolbar(b -> b.hideButton);
		assertFalse(t.toolbar().dragging);
		// hosting: the table plays my turns on its own
		t.toolbar(b -> b.hostingButton);
		// statusFlag is 2 once hosting is on. Seat 0's pile growing, or the hand ending, shows the
		// table played for it.
		assertEquals(2, s.statusFlag);
		int mine = s.seatGroups[0].pileCardCount;
		assertTrue(t.until(() -> s.seatGroups[0].pileCardCount > mine || !s.gameStarted, 60000));
		// leaving during the hand: the penalty dialog, the escape penalty (8 x base) and the hall
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm(dialog("您正在游戏中,退出会扣除金币,确定要退出？"), a);
		// 5000 less 80 gives 4920; the 80 is the 8 times base that the test's comment names, with
		// a base of 10.
		assertTrue(AppRun.idleUntil(() -> "4920".equals(a.moneyText.getText().toString()), 5000));
		assertTrue(HallRun.account(a.userName, "").contains("table=0"));
	}

	@Test
	public void leavingBeforeTheHandIsFree() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9free");
		TableRun t = TableRun.enter(a, a.roomImage);
		t.until(() -> t.s().flagY, 5000);
		t.press(t.s().backButton);
		confirm(dialog("确认退出游戏到大厅？"), a);
		AppRun.idleUntil(() -> false, 500);
		assertEquals("5000", a.moneyText.getText().toString());
		// "table=0" is followed by " beats", so the match is exact; "coins=5000 " with its
		// trailing space rules out longer balances such as 50000.
		assertTrue(HallRun.account(a.userName, "").contains("table=0 beats"));
		assertTrue(HallRun.account(a.userName, "").contains("coins=5000 "));
	}

	@Test
	public void aPlayerShortOfTheRoomsMinimumIsSentBackToTheHall() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9poor");
		TableRun t = TableRun.enter(a, a.roomImage);
		// 150 is below the room's 200, so pressing begin sends the player back.
		HallRun.account(a.userName, "&coins=150"); // below the room's 200
		assertTrue(AppRun.idleUntil(() -> a.player.coins == 150, 5000));
		t.until(() -> t.s().flagY, 5000);
		t.press(t.s().beginButton);
		confirm(dialog("您的金币不够房间下限,退出了游戏,请返回大厅!"), a);
		// Being sent back costs nothing; the hall still shows 150.
		assertEquals("150", a.moneyText.getText().toString());
	}
}
