/*
 * Checks that a logged-in hall keeps and regains its server link. Operator endpoints drop the
 * link, push a notice or change coins, and HallRun.account reads the server's view of an account.
 * beats() pulls the heartbeat count out of that account text. Every wait goes through
 * AppRun.idleUntil with a timeout rather than a fixed sleep, and close() shuts all halls so no
 * link carries into the next test.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Staying connected: the idle heartbeat (839), the reconnect (864, 837) after a dropped link and its failure, notices (840) and coin updates (849). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ConnectionTest {

	@After
	public void close() {
		HallRun.closeAll();
	}

	private static int beats(String name) throws Exception {
		String s = HallRun.account(name, "");
		// The regex replaces the whole account text with the number after beats=, so "online=1
		// beats=3 coins=5000" gives 3. If the text has no beats= field, the string comes back
		// unchanged and parseInt throws.
		return Integer.parseInt(s.replaceAll(".*beats=(\\d+).*", "$1"));
	}

	@Test
	public void theHallKeepsItsLinkWithHeartbeatsAndShowsNoticesAndCoins() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9beat");
		// Waiting for at least two beats proves the heartbeat repeats while idle, not just once at
		// login.
		assertTrue(AppRun.idleUntil(() -> beats(a.userName) >= 2, 15000));
		assertEquals(1, a.player.level);
		AppRun.http("http://m.mahjong.example/gs/notice?text=" + java.net.URLEncoder.encode("今晚八点维护", "UTF-8"));
		assertTrue(AppRun.idleUntil(() -> "今晚八点维护".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The second argument appends a coin change to the account query. The hall must show the
		// new balance with no user action.
		HallRun.account(a.userName, "&coins=7777");
		assertTrue(AppRun.idleUntil(() -> "7777".equals(a.moneyText.getText().toString()), 5000));
	}

	@Test
	public void aDroppedLinkIsReconnected() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9drop");
		assertEquals("dropped", AppRun.http("http://m.mahjong.example/operator/drop?uname=" + a.userName));
		assertTrue(AppRun.idleUntil(() -> "重连成功!".equals(ShadowToast.getTextOfLatestToast()), 15000));
		// the wait shown meanwhile is closed
		assertEquals("与服务器断开连接,正在重连...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals(1, a.player.level);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// the hall works on the new link
		a.roomOneImage.performClick();
		assertTrue(AppRun.idleUntil(() -> a.roomList.getCount() == 6 && a.roomList.isShown(), 10000));
	}

	@Test
	public void aReconnectTheServerRefusesShowsItsDialogAndLeaves() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9lost");
		AppRun.http("http://m.mahjong.example/operator/drop?forget=1&uname=" + a.userName);
		// The drop with forget=1 leads to a refused reconnect, whose alert carries the server's
		// reason. Confirming that alert must finish the hall.
		AlertDialog d = TableOptionsTest.dialog("重连失败!失败原因:登录已过期,请重新登录");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.idleUntil(a::isFinishing, 2000));
	}
}
