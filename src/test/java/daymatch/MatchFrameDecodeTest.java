/*
 * Feeds raw frames to DayMatchView.dealMsg. A frame whose declared length is shorter than its size
 * must leave pendingMsg null. A well-formed frame must decode into pendingMsg and pass its index
 * on to the player.
 */
package daymatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchFrameDecodeTest {

	@Test
	public void dealMsgDecodesTheHeaderAndDropsBadLengths() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DayMatchView view = new DayMatchView(activity, new Handler(Looper.getMainLooper()));
		// a declared length shorter than what arrived is dropped
		view.dealMsg(new byte[] { -1, -1, 12, 0, 0, 0, 99, 0, 0, 0, 0, 1, 5 });
		assertNull(view.pendingMsg);
		// cmd 99 (no handler), value 250 (read unsigned), payload 2 bytes
		view.dealMsg(new byte[] { -1, -1, 14, 0, 3, 1, 99, 0, 1, 2, 3, -6, 7, 8 });
		net.MatchMessage m = view.pendingMsg;
		assertEquals(-1, m.session);
		assertEquals(14, m.length);
		assertEquals(259, m.index);
		assertEquals(99, m.cmd);
		assertEquals(1, m.flag1);
		assertEquals(2, m.flag2);
		assertEquals(3, m.flag3);
		assertEquals(250, m.value);
		assertArrayEquals(new byte[] { 7, 8 }, m.payload);
		assertEquals(259, view.player.playerIndex);
	}
}
