/*
 * Encodes a packet with BitmapLoader.encode and decodes it with PhoneMajiongActivity.dealMessage.
 * Each field set here must come back unchanged in receivedMessage, and the index must also reach
 * the player's status2.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;

import com.brivinex.game.BitmapLoader;
import com.game.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainFrameDecodeTest {

	@Test
	public void dealMessageDecodesTheFrameItsEncoderWrites() {
		Packet sent = new Packet();
		// The negative padding, valueB and valueD check that signed fields keep their sign.
		sent.padding = -1;
		sent.cmd = 839; // the heartbeat answer, which the hall ignores
		sent.version = 1;
		sent.seat = 4;
		sent.sessionId = 9;
		sent.reserved = 2;
		sent.valueA = 0x7f000001;
		sent.valueB = -3;
		sent.data[239] = 5;
		sent.extra = 1;
		// 513 is 2·256 + 1, so it comes back intact only if the field is wider than one byte.
		sent.index = 513;
		sent.flags = 6;
		sent.valueC = 7;
		sent.valueD = -8;
		// get() skips onCreate, so decoding runs on an activity with no screen set up.
		PhoneMajiongActivity activity = Robolectric.buildActivity(PhoneMajiongActivity.class).get();
		PhoneMajiongActivity.dealMessage(activity, BitmapLoader.encode(sent));
		Packet got = activity.receivedMessage;
		assertEquals(-1, got.padding);
		assertEquals(839, got.cmd);
		assertEquals(1, got.version);
		assertEquals(4, got.seat);
		assertEquals(9, got.sessionId);
		assertEquals(2, got.reserved);
		assertEquals(0x7f000001, got.valueA);
		assertEquals(-3, got.valueB);
		assertEquals(5, got.data[239]);
		assertEquals(1, got.extra);
		assertEquals(513, got.index);
		assertEquals(6, got.flags);
		assertEquals(7, got.valueC);
		assertEquals(-8, got.valueD);
		assertEquals(513, activity.player.status2);
	}
}
