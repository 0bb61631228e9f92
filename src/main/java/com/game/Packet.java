package com.game;

/**
 * 主服务器消息: 固定 272 字节 (16 字节消息头, 240 字节数据, 16 字节消息尾), 小端字节序。
 * 编码见 BitmapLoader.encode(Packet), 解码见 PhoneMajiongActivity.dealMessage。
 */
public class Packet {
	/**
	 * 16 + 240 + 16 = 272. The offsets below must match BitmapLoader.encode(Packet).
	 */
	public static final int SIZE = 272;
	public short padding; // @0 消息区分符 0xFFFF
	public short cmd; // @2
	public byte version; // @4
	public byte seat; // @5 低 4 位为服务器座位
	public byte sessionId; // @6
	public byte reserved; // @7
	public int valueA; // @8
	public int valueB; // @12
	public byte[] data = new byte[240]; // @16
	public int extra; // @256
	public short index; // @260
	public short flags; // @262
	public int valueC; // @264
	public int valueD; // @268
}
