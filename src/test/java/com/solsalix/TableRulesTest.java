/*
 * Checks how a three-seat table reacts to server frames, driven without a network. Each test
 * starts from the same seated and dealt table. Frames built by frame and named go straight into
 * the desk, and the desk's replies are caught at the listener and rebuilt as Packets in sent.
 * Buttons are pressed by real touch events at their centres, and the tests read back the last
 * packet sent and the seat's counters.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.game.Packet;
import com.ixvevel.TableInfo;
import com.ui.BaseButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The table code the hand rests on: the option bits of 6 light their buttons and answer with their kind; 7 places the melds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TableRulesTest {
	/**
	 * Local seat 0 is always mine; seatGroups[1] and [2] take UP and DOWN, as the first test's
	 * asserts show.
	 */
	static final byte ME = 2, UP = 1, DOWN = 4; // server seats: mine, local seat 1, local seat 2

	/**
	 * Filled only by the listener proxy, in send order; tests read the last entry as the reply to
	 * the latest press.
	 */
	final List<Packet> sent = new ArrayList<>();
	MahjongDesk desk;
	DeskScene s;

	/**
	 * Each int can carry two 16-bit halves. For example, 21 | 21 << 16 puts tile 21 in both the
	 * low and the high half.
	 */
	static Packet frame(int cmd, int seat, int a, int b) {
		Packet p = new Packet();
		p.padding = -1;
		p.cmd = (short) cmd;
		p.seat = (byte) seat;
		p.valueA = a;
		p.valueB = b;
		return p;
	}

	/**
	 * Copies the name's bytes into data starting at off, over the zeroed payload.
	 */
	static Packet named(int cmd, int seat, int off, String name) {
		Packet p = frame(cmd, seat, 0, 0);
		byte[] n = name.getBytes();
		System.arraycopy(n, 0, p.data, off, n.length);
		return p;
	}

	void play(Packet p) {
		desk.onGameMessage(p);
	}

	/** A table of three with my 13 tiles (21 21 21 21, 33 33 33, 35 35, 129 130 131, 137) dealt, dealer UP; in the background
	 * (state.inBackground) the desk steps its animations itself. */
	@Before
	public void seatAndDeal() {
		// press multiplies by scaleX and scaleY, so a zero scale would send every touch to the
		// screen origin.
		if (GameConfig.scaleX == 0) {
			GameConfig.scaleX = GameConfig.scaleY = 1;
		}
		GameView view = new GameView(RuntimeEnvironment.getApplication());
		// Only sendMessageBytes is recorded; every other listener call returns null and does
		// nothing.
		view.setListener((HallListener) java.lang.reflect.Proxy.newProxyInstance(HallListener.class.getClassLoader(),
				new Class<?>[] {HallListener.class}, (proxy, m, args) -> {
					if (m.getName().equals("sendMessageBytes")) { // what the activity would send to the server
						byte[] buf = (byte[]) args[0];
						// Reads the outgoing bytes back into the same fields frame sets: the short
						// at offset 2 as cmd, byte 5 as seat, and the ints at 8 and 12 as valueA
						// and valueB.
						Packet p = frame(BitmapLoader.readShort(buf, 2), buf[5], BitmapLoader.readInt(buf, 8), BitmapLoader.readInt(buf, 12));
						sent.add(p);
					}
					return null;
				}));
		desk = view.engine;
		s = desk.state;
		s.inBackground = true;
		play(named(20, 15, 152, "me"));
		play(named(3, ME, 0, "me"));
		play(named(20, 0, 152, "up"));
		play(named(20, 0, 152, "down"));
		play(named(3, UP, 0, "up"));
		play(named(3, DOWN, 0, "down"));
		play(frame(4, UP, 3 | 4 << 16, 0));
		// Three frames of four tiles each give twelve tiles, and the cmd 5 frame below adds 137 as
		// the thirteenth.
		play(frame(1, ME, 21 | 21 << 16, 21 | 21 << 16));
		play(frame(1, ME, 33 | 33 << 16, 33 | 35 << 16));
		play(frame(1, ME, 35 | 129 << 16, 130 | 131 << 16));
		play(frame(5, ME, 0, 137));
	}

	void press(BaseButton b) {
		long t = SystemClock.uptimeMillis();
		// Takes the button's centre in layout units and scales it to the screen pixels the desk's
		// touch handling receives.
		float x = (b.getX() + b.getWidth() / 2f) * GameConfig.scaleX, y = (b.getY() + b.getHeight() / 2f) * GameConfig.scaleY;
		desk.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		desk.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	static boolean lit(BaseButton b) {
		// A visible button counts as usable only in state 0.
		return b.isVisible() && b.getState() == 0;
	}

	@Test
	public void theOptionBitsLightTheirButtonsAndAnswerWithTheirKind() {
		assertEquals("me", s.seatGroups[0].name);
		assertEquals("up", s.seatGroups[1].name);
		assertEquals(UP, s.seatGroups[1].suit);
		assertEquals(13, s.seatGroups[0].handCardCount);
		// DOWN discards 35: pass, peng and 明杠 (16) are offered; hu is not
		play(frame(2, DOWN, 0, 35));
		// The option bits ride in the high half of valueA: (1 | 8 | 16) << 16 is 25 << 16.
		play(frame(6, ME, (1 | 8 | 16) << 16, 0));
		assertTrue(s.flagU);
		assertTrue(lit(s.guoButton) && lit(s.pengButton) && lit(s.gangButton));
		assertFalse(lit(s.huButton) || lit(s.liangButton));
		press(s.pengButton);
		Packet peng = sent.get(sent.size() - 1);
		assertEquals(7, peng.cmd);
		// The reply puts the chosen kind in the high half and the tile in the low 12 bits: 8 and
		// 35 here.
		assertEquals(8, peng.valueA >> 16);
		assertEquals(35, peng.valueA & 0xfff);
		// my turn (a draw makes 14) with four 21: 暗杠 (32) offered with 亮 (data[0] = 1) and hu (128)
		play(frame(5, ME, 0, 36));
		Packet opt = frame(6, ME, (1 | 32 | 128) << 16, 0);
		opt.data[0] = 1;
		opt.data[4] = 33;
		play(opt);
		assertTrue(lit(s.gangButton) && lit(s.huButton) && lit(s.liangButton) && lit(s.guoButton));
		assertFalse(lit(s.pengButton));
		press(s.gangButton);
		Packet gang = sent.get(sent.size() - 1);
		assertEquals(32, gang.valueA >> 16);
		assertEquals(21, gang.valueA & 0xfff);
		// Offering only pass and hu again leaves hu lit, so pressing it must send 128.
		play(frame(6, ME, (1 | 128) << 16, 0));
		press(s.huButton);
		assertEquals(128, sent.get(sent.size() - 1).valueA >> 16);
		play(frame(6, ME, (1 | 64) << 16, 0)); // 蓄杠 lights the same gang button
		assertTrue(lit(s.gangButton));
		press(s.guoButton);
		assertEquals(1, sent.get(sent.size() - 1).valueA >> 16);
	}

	@Test
	public void claimsPlaceTheirMeldsAtTheClaimingSeat() {
		TableInfo me = s.seatGroups[0], down = s.seatGroups[2];
		// Taken before any claim, so the check below can show that the hand moved right once a
		// meld took the first place.
		int first = me.handCards.get(0).x;
		// my peng of DOWN's 35 takes two from my hand into my first meld place
		play(frame(2, DOWN, 0, 35));
		play(frame(7, ME, 8 << 16 | 35, 35 << 16 | 35));
		assertEquals(1, me.discardCardCount);
		assertEquals(35, me.discardCards.get(0).count);
		assertTrue(me.discardCards.get(0).dirty);
		// 13 tiles minus the two that join DOWN's 35 leaves 11.
		assertEquals(11, me.handCardCount);
		assertTrue(me.handCards.get(0).x > first);
		// my 暗杠 of 21 takes four into the second place
		play(frame(7, ME, 32 << 16 | 21, 21 << 16 | 21));
		assertEquals(2, me.discardCardCount);
		// 11 minus the four 21s leaves 7.
		assertEquals(7, me.handCardCount);
		assertFalse(me.discardCards.get(0).posX == me.discardCards.get(1).posX && me.discardCards.get(0).posY == me.discardCards.get(1).posY);
		// DOWN's 明杠 of my discard lands at DOWN's place, and its hand shrinks
		int downHand = down.handCardCount;
		play(frame(2, ME, 0, 137));
		play(frame(7, DOWN, 16 << 16 | 137, 137 << 16 | 137));
		assertEquals(1, down.discardCardCount);
		// DOWN's three matching tiles leave its hand, and my 137 makes the fourth.
		assertEquals(downHand - 3, down.handCardCount);
		// UP claimed nothing, so it must hold no meld.
		assertEquals(0, s.seatGroups[1].discardCardCount);
	}
}
