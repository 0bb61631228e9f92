/*
 * JUnit checks of BitmapLoader's little-endian helpers: reading and writing values at offsets,
 * growing or creating arrays on write, NUL-ended GBK text, and the bytes encode gives for a Packet
 * and a MatchMessage.
 */
package com.brivinex.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.game.Packet;

import net.MatchMessage;

import org.junit.Test;

public class BitmapLoaderTest {

	@Test
	public void readsAndWritesLittleEndian() {
		byte[] b = { 0x34, 0x12, (byte) 0xff, (byte) 0xff, 0x78, 0x56, 0x34, 0x12, 1, 0, 0, 0, 2, 0, 0, 0 };
		assertEquals(0x1234, BitmapLoader.readShort(b, 0));
		// 0xff 0xff reads back as -1, so readShort returns a signed value.
		assertEquals(-1, BitmapLoader.readShort(b, 2));
		assertEquals(0x12345678, BitmapLoader.readInt(b, 4));
		// The 1 at byte 8 is the lowest byte, and the 2 at byte 12 lands at bit 32.
		assertEquals(0x0000000200000001L, BitmapLoader.readLong(b, 8));
		// a write past the end grows the array
		byte[] w = BitmapLoader.writeInt(new byte[2], 2, 0x12345678);
		assertArrayEquals(new byte[] { 0, 0, 0x78, 0x56, 0x34, 0x12 }, w);
		// writeLong accepts a null array and returns a new one holding the value.
		assertEquals(-5L, BitmapLoader.readLong(BitmapLoader.writeLong(null, 0, -5L), 0));
		assertEquals((short) 0xbeef, BitmapLoader.readShort(BitmapLoader.writeShort(new byte[4], 1, 0xbeef), 1));
	}

	@Test
	public void textFieldsStopAtNul() throws Exception {
		byte[] gbk = "中发白".getBytes("GBK");
		byte[] b = new byte[16];
		System.arraycopy(gbk, 0, b, 2, gbk.length);
		// The three characters take 6 GBK bytes; the count stops at the first zero byte, or at the
		// limit, giving 3 when the limit is 3.
		assertEquals(6, BitmapLoader.stringLength(b, 2, 14));
		assertEquals(3, BitmapLoader.stringLength(b, 2, 3));
		// readLength counts one more than the text bytes, 7 here.
		assertEquals(7, BitmapLoader.readLength(b, 2));
		assertEquals("中发白", BitmapLoader.readString(b, 2, 14));
	}

	@Test
	public void encodesMainFrame() {
		Packet p = new Packet();
		p.padding = -1;
		p.cmd = 833;
		p.seat = 15;
		p.sessionId = 7;
		p.valueA = 1;
		p.valueB = -2;
		p.data[0] = 'a';
		p.data[239] = 9;
		p.extra = 3;
		p.index = 260;
		p.valueD = 0x01020304;
		byte[] b = BitmapLoader.encode(p);
		assertEquals(272, b.length);
		// cmd 833 is 0x0341, so byte 2 is 0x41 and byte 3 is 0x03.
		assertArrayEquals(new byte[] { -1, -1, 0x41, 0x03, 0, 15, 7, 0, 1, 0, 0, 0, -2, -1, -1, -1, 'a' },
				java.util.Arrays.copyOf(b, 17));
		// data fills bytes 16 to 255, so data[239] lands at byte 255, with extra following at 256.
		assertEquals(9, b[255]);
		assertEquals(3, BitmapLoader.readInt(b, 256));
		assertEquals(260, BitmapLoader.readShort(b, 260));
		assertEquals(0x01020304, BitmapLoader.readInt(b, 268));
	}

	@Test
	public void encodesMatchFrameToItsLength() {
		MatchMessage m = new MatchMessage();
		m.session = -1;
		m.cmd = 10;
		m.value = 250;
		m.payload = BitmapLoader.writeInt(m.payload, 0, 0x0a0b0c0d);
		m.length += 4;
		// Only the first length bytes are written: 12 header plus 4 payload gives 16, with value
		// 250 at byte 11 as -6.
		assertArrayEquals(new byte[] { -1, -1, 16, 0, 0, 0, 10, 0, 0, 0, 0, -6, 0x0d, 0x0c, 0x0b, 0x0a },
				BitmapLoader.encode(m));
	}
}
