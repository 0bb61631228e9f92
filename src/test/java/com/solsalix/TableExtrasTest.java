/*
 * Sits a fresh account at a beginner table and drives the com.zentafen popups: sign-up, start,
 * ranking, prize and cancellation of the points match; buying and betting cigarettes with their
 * corrections; the jackpot's notice, animation and prize lists; and the pack's counts. Every test
 * calls sit first, which sets the shared TableRun field t that all the helpers use. Results are
 * read from the table's chat record and from seat 0's coins. Match and jackpot events are driven
 * through operator HTTP calls, and finally-blocks restore the match settings for later tests.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zentafen.CigaretteBetPanel;
import com.zentafen.LotteryButtonPanel;
import com.zentafen.MatchView;
import com.zentafen.PackWindow;
import com.zentafen.PrizeHelpPopup;
import com.zentafen.PrizeWindow;
import com.zentafen.SystemMessage;
import com.zentafen.WinnerAnimation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** The normal table's extras (com.zentafen): the points match, cigarettes, the jackpot and the pack, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableExtrasTest {
	/**
	 * Base for the operator calls that change the match settings and pay jackpots.
	 */
	private static final String OPERATOR = "http://m.mahjong.example/operator/";

	private TableRun t;
	private static LotteryButtonPanel buttons() {
		return LotteryButtonPanel.getInstance(null, null, null, null);
	}

	/** A fresh account at a 新手场 table, once the match and prize buttons have come up. */
	private void sit(String name) throws Exception {
		sit(name, 5000);
	}

	/** The same with the account's coins set first. */
	private void sit(String name, int coins) throws Exception {
		// The nanoTime suffix gives each run a new account name, for example "j10m" becoming
		// "j10m48213", so sign-ups, purchases and prizes from earlier runs do not carry over.
		PhoneMajiongActivity a = HallRun.hall(name + System.nanoTime() % 100000);
		AppRun.idleUntil(() -> a.matchController.loggedIn, 10000); // the arena's welcome items are in the pack by then
		// 5000 is a fresh account's balance, so the coins are only set, and waited for, when a
		// test asks for another amount.
		if (coins != 5000) {
			HallRun.account(a.userName, "&coins=" + coins);
			assertTrue(AppRun.idleUntil(() -> a.moneyText.getText().toString().equals(Integer.toString(coins)), 5000));
		}
		t = TableRun.enter(a, a.roomImage);
		// buttons() is fetched anew on every poll, so the check reads whatever the panel holds at
		// that moment.
		assertTrue("match and prize buttons", t.until(() -> buttons().matchVisible && buttons().prizeVisible, 10000));
	}

	@After
	public void leave() {
		HallRun.closeAll();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** What the table's chat record shows (system messages land there). */
	private String record() {
		// The record lives in the chat popup's view, which is held by tipPopupManager.
		return text(t.a.tipPopupManager.getView(), R.id.chat_content);
	}

	private void await(String what, Callable<Boolean> c, long ms) throws Exception {
		assertTrue(what, t.until(c, ms));
	}

	/** Opens the cigarette panel with the table's cigarette box. */
	private View cigarettes() throws Exception {
		t.press(buttons().moneyBox);
		CigaretteBetPanel c = CigaretteBetPanel.getInstance(null, null);
		await("cigarette panel", () -> c.getPopupWindow().isShowing(), 3000);
		return c.getView();
	}

	private void buy(View v, int n) throws Exception {
		// The stock is noted before the click and polled until it changes, so buy returns once the
		// server's answer has been applied. Callers check the new amount themselves.
		String stock = text(v, R.id.cigarette_usablenum);
		((TextView) v.findViewById(R.id.text_buy_cigaretteNum)).setText(Integer.toString(n));
		v.findViewById(R.id.imgbutton_buy_cigarette).performClick();
		await("stock after buying", () -> !text(v, R.id.cigarette_usablenum).equals(stock), 5000);
	}

	@Test
	public void pointsMatchSignUpStartRankingAndPrize() throws Exception {
		sit("j10m");
		t.press(buttons().matchButton);
		MatchView m = MatchView.getInstance(null, null);
		await("match panel", () -> m.getPopup().isShowing() && m.timeText1.getText().toString().startsWith("积分赛"), 5000);
		assertTrue(m.timeText3.getText().toString().contains("报名费用：500金币"));
		assertEquals("比赛期间在普通房间打牌,输赢的金币计入积分", m.timeText4.getText().toString());
		assertEquals(View.VISIBLE, m.applyButton.getVisibility());

		m.applyButton.performClick();
		await("signed up", () -> m.timeText1.getText().toString().contains("1人已报名") && record().contains("报名成功,扣除500金币"), 5000);
		assertNotEquals(View.VISIBLE, m.applyButton.getVisibility());
		// The 500 fee brings 5000 down to 4500.
		assertEquals(4500, t.s().seatGroups[0].coins);
		try {
			// The operator call changes when the match starts and how long it runs; the
			// finally-block puts the duration back to 300 whatever happens.
			AppRun.http(OPERATOR + "match?in=1&duration=60");
			await("started", () -> record().contains("积分赛开始了!"), 6000);
			View ranking = m.getView().findViewById(R.id.match_ranking);
			String me = t.s().seatGroups[0].name;
			// Each poll clicks the ranking tab again and idles for 500 ms, so a later answer is
			// picked up. The poll passes once the player's name is listed.
			await("ranking", () -> {
				ranking.performClick();
				t.until(() -> false, 500);
				return m.sortText2.getText().toString().contains(me);
			}, 15000);
			assertTrue(m.sortDetail2.getText().toString().startsWith("我的排名：1/1"));

			AppRun.http(OPERATOR + "match?duration=1");
			await("prize", () -> record().contains("比赛奖励:5000金币+5支香烟"), 6000);
			m.getView().findViewById(R.id.match_integral).performClick();
			await("last match", () -> m.timeText2.getText().toString().contains("获得名次： 第1名"), 5000);
			assertTrue(m.timeText2.getText().toString().contains("上轮冠军： 昵" + me));
			// 4500 after the fee plus the 5000-coin prize gives 9500.
			assertEquals(9500, t.s().seatGroups[0].coins);
			// the next match's sign-ups (87) start again from none
			await("no sign-ups for the next match", () -> m.timeText1.getText().toString().contains("0人已报名"), 5000);
		} finally {
			AppRun.http(OPERATOR + "match?duration=300");
		}
	}

	@Test
	public void signUpTheServerRefusesGivesTheButtonBack() throws Exception {
		sit("j10r");
		// 22 cigarettes at 200 each cost 4400, leaving 600 of 5000. The 500 fee would then leave
		// 100, below the room's 200.
		buy(cigarettes(), 22); // 600 coins left: the fee would leave less than the room's 200
		t.press(buttons().matchButton);
		MatchView m = MatchView.getInstance(null, null);
		await("match panel", () -> m.getPopup().isShowing() && m.applyButton.getVisibility() == View.VISIBLE, 5000);
		m.applyButton.performClick();
		await("refused", () -> record().contains("报名失败:金币不足,报名需要500金币"), 5000);
		await("apply again", () -> m.applyButton.getVisibility() == View.VISIBLE, 3000);
		assertTrue(m.timeText1.getText().toString().contains("0人已报名"));
		// The refused sign-up costs nothing; the coins stay at 600.
		assertEquals(600, t.s().seatGroups[0].coins);
	}

	@Test
	public void matchShortOfPlayersIsCancelledAndRefunds() throws Exception {
		sit("j10x");
		t.press(buttons().matchButton);
		MatchView m = MatchView.getInstance(null, null);
		await("match panel", () -> m.getPopup().isShowing() && m.applyButton.getVisibility() == View.VISIBLE, 5000);
		m.applyButton.performClick();
		await("signed up", () -> record().contains("报名成功,扣除500金币"), 5000);
		try {
			// Requiring two players when only one signed up cancels the match. The finally-block
			// sets the minimum back to 1.
			AppRun.http(OPERATOR + "match?min=2&in=1");
			await("cancelled", () -> record().contains("参赛人数不足,比赛取消,退还报名费"), 6000);
		} finally {
			AppRun.http(OPERATOR + "match?min=1");
		}
		// The refund takes 4500 back to 5000, and the apply button returns.
		await("fee back, apply again", () -> t.s().seatGroups[0].coins == 5000 && m.applyButton.getVisibility() == View.VISIBLE, 3000);
	}

	@Test
	public void cigarettesBuyAndBet() throws Exception {
		sit("j10c");
		View v = cigarettes();
		assertEquals("5000金币", text(v, R.id.txt_availmoney));
		assertEquals("0", text(v, R.id.cigarette_usablenum));
		((TextView) v.findViewById(R.id.text_buy_cigaretteNum)).setText("3");
		// Three cigarettes at 200 each give the 600 total, shown before anything is bought.
		assertEquals("600金币", text(v, R.id.cigarette_totalNum));
		v.findViewById(R.id.imgbutton_buy_cigarette).performClick();
		// 5000 minus 600 leaves 4400.
		await("bought", () -> text(v, R.id.cigarette_usablenum).equals("3") && text(v, R.id.txt_availmoney).equals("4400金币"), 5000);
		assertTrue(record().contains("您花费600金币购买了3支香烟"));

		((TextView) v.findViewById(R.id.bet_cigarettenum)).setText("2");
		v.findViewById(R.id.imgbutton_bet_cigarette).performClick();
		await("bet", () -> record().contains("下一局押注2支香烟"), 5000);
	}

	@Test
	public void quantitiesTheCodeCorrectsCapsAndRefuses() throws Exception {
		sit("j10q", 25000);
		View v = cigarettes();
		((TextView) v.findViewById(R.id.text_buy_cigaretteNum)).setText("99999999999"); // too long for a number: one
		assertEquals("1 200金币", text(v, R.id.text_buy_cigaretteNum) + " " + text(v, R.id.cigarette_totalNum));
		// more than the coins pay for is cut to what leaves one price; the amount typed next costs what it says
		((TextView) v.findViewById(R.id.text_buy_cigaretteNum)).setText("200");
		// Of 25000 coins, keeping one price of 200 leaves 24800 to spend. That buys 124
		// cigarettes, so the typed 200 is cut down and the total shows 24800.
		assertEquals("24800金币", text(v, R.id.cigarette_totalNum));
		buy(v, 110);
		// 110 at 200 cost 22000, leaving 25000 - 22000 = 3000.
		await("110 bought", () -> text(v, R.id.cigarette_usablenum).equals("110") && text(v, R.id.txt_availmoney).equals("3000金币"), 5000);
		buy(v, 100); // 14, leaving one price, which the server allows too
		// The 14 more cost 2800, so 3000 - 2800 = 200 remain, and 110 + 14 makes 124.
		await("14 more", () -> text(v, R.id.cigarette_usablenum).equals("124") && text(v, R.id.txt_availmoney).equals("200金币"), 5000);
		((TextView) v.findViewById(R.id.text_buy_cigaretteNum)).setText("1");
		// With 200 coins, one more cigarette would use up the last price. The client refuses with
		// a system message, which is read at once with no wait.
		v.findViewById(R.id.imgbutton_buy_cigarette).performClick();
		assertEquals("你的金币无法支付你所购买的香烟", SystemMessage.getInstance().getMessage());

		v.findViewById(R.id.bet_cigarette_50).performClick();
		// Two taps of +50 would make 100; the room's limit holds the count at 99.
		v.findViewById(R.id.bet_cigarette_50).performClick(); // capped by the room's 99
		assertEquals("99", text(v, R.id.bet_cigarettenum));
		((TextView) v.findViewById(R.id.bet_cigarettenum)).setText("99999999999");
		// Unlike the buy field, where a number too long becomes 1, the bet field turns it into 0.
		assertEquals("0", text(v, R.id.bet_cigarettenum));
		((TextView) v.findViewById(R.id.bet_cigarettenum)).setText("120");
		// A typed 120 is cut to 99 when the bet is placed, and the record shows the 99-cigarette
		// bet.
		v.findViewById(R.id.imgbutton_bet_cigarette).performClick();
		assertEquals("99", text(v, R.id.bet_cigarettenum));
		await("bet of the room's limit", () -> record().contains("下一局押注99支香烟"), 5000);
	}

	@Test
	public void jackpotPaysWithNoticeAnimationAndPrizeList() throws Exception {
		sit("j10j");
		View v = cigarettes();
		buy(v, 3); // with cigarettes in the pack the client bets its default 1
		await("default bet", () -> record().contains("下一局押注1支香烟"), 5000);
		String me = t.s().seatGroups[0].name;
		// a 二等奖 first: the big-prize list, opened, asks for the list (94) and shows it
		assertTrue(AppRun.http(OPERATOR + "jackpot?uname=" + me + "&mult=2").startsWith("1|"));
		await("prize", () -> record().contains("恭喜您押注香烟获得"), 5000);
		t.press(buttons().bigPrizeButton);
		PrizeWindow w = PrizeWindow.getInstance(null);
		await("big-prize list", () -> w.getPopupWindow().isShowing()
				&& text(w.getContentView(), R.id.prizehelp_content).contains("昵" + me + "  二等奖"), 5000);
		t.press(buttons().bigPrizeButton);
		await("list closed", () -> !w.getPopupWindow().isShowing(), 3000);
		// bet again, then the grand prize
		((TextView) v.findViewById(R.id.bet_cigarettenum)).setText("1");
		v.findViewById(R.id.imgbutton_bet_cigarette).performClick();
		// Coins are noted before the grand prize, so the payout shows as an increase.
		long coins = t.s().seatGroups[0].coins;
		t.frame();
		// After one frame is drawn, the pixel at (250, 150) is noted; a different pixel there
		// later shows the notice has scrolled.
		int strip = t.bitmap.getPixel(250, 150);
		// The jackpot call is repeated until the operator accepts it.
		await("the grand prize", () -> AppRun.http(OPERATOR + "jackpot?uname=" + me + "&mult=8").startsWith("1|"), 5000);
		await("prize paid", () -> t.s().seatGroups[0].coins > coins, 5000);
		// 3 bought, less the default bet of 1 and the bet of 1 placed above, leaves 1.
		assertEquals("1", text(v, R.id.cigarette_usablenum));
		await("the grand prize's notice scrolls", () -> t.bitmap.getPixel(250, 150) != strip, 3000);
		await("the winners' animation", () -> WinnerAnimation.getInstance().isLoaded(), 3000);
		t.picture("jackpot");

		v.findViewById(R.id.imgbutton_prizehelp).performClick();
		assertTrue(PrizeHelpPopup.getInstance(null).getPopupWindow().isShowing());
		// reopened, the list shows the later prize the server sent (94) without being asked
		t.press(buttons().bigPrizeButton);
		await("big-prize list", () -> w.getPopupWindow().isShowing()
				&& text(w.getContentView(), R.id.prizehelp_content).contains("昵" + me + "  特等奖"), 5000);
	}

	@Test
	public void packListsItemsAndCounts() throws Exception {
		sit("j10p");
		buy(cigarettes(), 2);
		t.toolbar(bar -> bar.packButton);
		PackWindow p = PackWindow.getInstance(null);
		await("pack", () -> p.getPopupWindow().isShowing(), 3000);
		GridView grid = (GridView) p.getContentView().findViewById(R.id.packList);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView builds each cell on its own with no recycled view, so its count text can be
			// read without laying out the grid.
			shown.append(text(grid.getAdapter().getView(i, null, grid), R.id.goodnum)).append(' ');
		}
		assertTrue(shown.toString(), shown.toString().contains("香烟2 "));
		// The match ticket and entry pass are the welcome items that sit waits for through
		// matchController.loggedIn.
		assertTrue(shown.toString(), shown.toString().contains("日赛门票1 "));
		assertTrue(shown.toString(), shown.toString().contains("参赛证1 "));
	}
}
