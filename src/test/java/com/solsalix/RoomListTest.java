/*
 * Clicks the three room buttons of a logged-in hall and checks that each fills the shared roomList
 * from its own adapter, then enters rooms through the server. listed() waits until the list is
 * visible with the expected adapter and count and checks the first row. page() builds a room-list
 * packet by hand, and dealMessage feeds it to the hall as if it came from the server. The last
 * test uses these to show that rows with an already listed name are dropped and that the list
 * appears only with a page whose extra is 0.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.GameType;
import com.game.Packet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The three room buttons list their game's rooms (836, in pages); picking one enters it (838) and opens the table. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RoomListTest {

	@After
	public void close() {
		HallRun.closeAll();
	}

	private static String row(ListView list, int i) {
		// Builds the row through the adapter so its text can be read even when the row is off
		// screen.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.roomName)).getText().toString();
	}

	private static void listed(PhoneMajiongActivity a, View button, Object adapter, int rooms) throws Exception {
		button.performClick();
		// The three lists share one ListView, so comparing the adapter by identity tells them
		// apart.
		assertTrue(AppRun.idleUntil(() -> a.roomList.getVisibility() == View.VISIBLE && a.roomList.getAdapter() == adapter
				&& a.roomList.getCount() == rooms, 10000));
		assertEquals("10金   新手场(0人)", row(a.roomList, 0));
	}

	@Test
	public void eachRoomButtonListsItsRoomsAndAPickedRoomOpensTheTable() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9room");
		listed(a, a.roomImage, a.roomAdapterOne, 10); // game 5: two pages
		// The tenth row arrives on the second page and holds the top room.
		assertEquals("10000金   传奇场(0人)", row(a.roomList, 9));
		listed(a, a.roomOneImage, a.roomAdapterTwo, 6); // game 26
		listed(a, a.roomPiaoImage, a.roomAdapterPiao, 9); // game 27
		a.roomList.performItemClick(a.roomList.getAdapter().getView(0, null, a.roomList), 0, 0);
		assertTrue(AppRun.idleUntil(() -> a.gameView != null && a.gameView.isShown(), 10000));
		assertEquals(60, a.clientState);
		assertSame(GameType.GAMEKAWUXING_PIAO, GameConfig.gameType);
		// The server's account record shows table=1 once the table has opened.
		assertTrue(HallRun.account(a.userName, "").contains("table=1"));
	}

	@Test
	public void aRoomTheCoinsDoNotReachIsRefusedWithTheServersText() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9rich");
		listed(a, a.roomImage, a.roomAdapterOne, 10);
		a.roomList.performItemClick(a.roomList.getAdapter().getView(9, null, a.roomList), 9, 0);
		// Row 9 needs more coins than the 5000 a fresh account holds. The refusal text comes from
		// the server.
		assertTrue(AppRun.idleUntil(() -> "您的金币不足200000,不能进入该房间".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(50, a.clientState);
		assertTrue(a.gameView == null);
	}

	private static byte[] page(int game, boolean more, String... rooms) {
		Packet p = new Packet();
		p.padding = -1;
		p.cmd = 836;
		p.valueA = rooms.length;
		p.valueB = game;
		// extra is 1 while more pages follow. The hall shows the list only after a page with 0, as
		// the last test checks.
		p.extra = more ? 1 : 0;
		for (int i = 0; i < rooms.length; i++) {
			byte[] name = rooms[i].getBytes(java.nio.charset.Charset.forName("GBK"));
			// Each room takes a 28-byte slot: the GBK name from the slot start, an int at +16 and
			// the entry coins at +24. For i = 1, the slot starts at 28 and holds 901 at 44 and 20
			// at 52.
			System.arraycopy(name, 0, p.data, i * 28, name.length);
			BitmapLoader.writeInt(p.data, i * 28 + 16, 900 + i);
			BitmapLoader.writeInt(p.data, i * 28 + 24, 10 * (i + 1));
		}
		return BitmapLoader.encode(p);
	}

	@Test
	public void aRoomListShowsWithItsLastPageAndListsARoomOnce() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9page");
		PhoneMajiongActivity.dealMessage(a, page(26, true, "甲场", "乙场"));
		// A fixed idle lets the first page be handled. The list must stay hidden because more
		// pages are announced.
		AppRun.idleUntil(() -> false, 300);
		assertEquals(2, a.roomListTwo.itemCount);
		assertFalse(a.roomList.getVisibility() == View.VISIBLE);
		PhoneMajiongActivity.dealMessage(a, page(26, false, "乙场", "丙场"));
		assertTrue(AppRun.idleUntil(() -> a.roomList.getVisibility() == View.VISIBLE, 2000));
		assertSame(a.roomAdapterTwo, a.roomList.getAdapter());
		// 乙场 arrives on both pages but is listed once, so two plus two rooms give three rows.
		assertEquals(3, a.roomList.getCount());
		// 丙场 is the second room of its page, so its coins are 10 * (1 + 1) = 20.
		assertEquals("20金   丙场(0人)", row(a.roomList, 2));
	}
}
