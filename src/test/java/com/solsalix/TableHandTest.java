/*
 * Plays hands in the piao room through TableRun's touches against the two other seats. It checks
 * the score sheet against the account line the server keeps, closes and reopens the sheet, then
 * plays a second hand that passes on piao. DeskScene s is one live object updated as messages
 * arrive, so every until polls its fields afresh. playHand plays to the end of the hand and
 * returns the kinds of action it took. scoreSheet is read only after that.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.ScoreRecordPainter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A hand in a normal room, played through the table's touches against the stand-in's two bots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableHandTest {

	@After
	public void close() {
		HallRun.closeAll();
	}

	@Test
	public void aHandInThePiaoRoomIsPlayedToItsScoreSheetAndTheNextBegins() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9hand");
		TableRun t = TableRun.enter(a, a.roomPiaoImage);
		DeskScene s = t.s();
		// seats and players (20, 3): the two others sit at their places and are drawn
		assertTrue(t.until(() -> s.seatGroups[1].isLast && s.seatGroups[2].isLast && s.seatGroups[1].suit != 0, 5000));
		assertTrue(s.flagY && s.beginButton.isVisible());
		t.press(s.beginButton);
		// piao (8) first in game 27
		assertTrue(t.until(() -> s.flagK, 20000));
		t.press(s.piaoButton);
		// piaoFlags[0] turning to 1 is seat 0's piao mark, which the second hand expects to find
		// cleared.
		assertTrue(t.until(() -> s.piaoFlags[0] == 1, 5000));
		// dealer and dice (4), the deal (1) and the draws (5)
		assertTrue(t.until(() -> s.gameStarted && s.seatGroups[0].handCardCount >= 13, 20000));
		t.picture("hand");
		java.util.Set<String> seen = t.playHand(300000);
		assertTrue(seen.toString(), seen.contains("discard"));
		// Pile or discard counts above zero at the other seats show they also played.
		assertTrue(s.seatGroups[1].pileCardCount + s.seatGroups[2].pileCardCount > 0 || s.seatGroups[1].discardCardCount > 0);
		// the score sheet (9, 17, 15) and the continue and leave buttons (16)
		ScoreRecordPainter sheet = t.scoreSheet();
		assertTrue(sheet.visible);
		for (int i = 0; i < 3; i++) {
			assertEquals(s.seatGroups[i].name, sheet.players[i].userName);
		}
		// the result is what the server booked (13 follows with the next hand)
		assertTrue(HallRun.account(a.userName, "").contains(" coins=" + (5000 + sheet.players[0].finalScore) + " "));
		assertEquals(5000 + sheet.players[0].finalScore, s.seatGroups[0].coins);
		assertTrue(s.continueButton.isVisible() && s.backButton.isVisible());
		t.until(() -> false, 2500);
		t.picture("hand-end");
		// the sheet closes at its X and the toolbar's score record brings it back
		com.game.MahjongLayout l = (com.game.MahjongLayout) TableRun.field(t.desk(), "layout");
		// Taps the middle of the sheet's close rectangle, left + width/2 and top + height/2, as
		// taken from the layout.
		t.tap(l.zhanjiFrameCloseLeft + l.zhanjiFrameCloseWidth / 2f, l.zhanjiFrameCloseTop + l.zhanjiFrameCloseHeight / 2f);
		assertFalse(sheet.visible);
		t.toolbar(b -> b.recordButton);
		assertTrue(sheet.visible);
		t.press(s.continueButton);
		// hand 2: 不漂 this time, and no 漂 mark is left from hand 1
		assertTrue(t.until(() -> s.flagK && s.passButton != null, 30000));
		t.press(s.passButton);
		assertTrue(t.until(() -> s.gameStarted && s.seatGroups[0].handCardCount >= 13, 30000));
		// Passing leaves the mark at 0, so the 1 from hand one does not carry over.
		assertEquals(0, s.piaoFlags[0]);
		// its sheet shows the 财富加倍 multiplier the server played with (16 type 0 comes before 9)
		t.playHand(300000);
		// The second hand's sheet must show a multiplier of 1.
		assertEquals(1, t.scoreSheet().multiplier);
	}
}
