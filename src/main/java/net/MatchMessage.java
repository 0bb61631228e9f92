package net;

/**
 * 比赛服务器消息: 12 字节消息头 (length 为含消息头的总长) 加变长数据, 小端字节序。
 * 编码见 BitmapLoader.encode(MatchMessage), 解码见 DayMatchView.dealMsg。
 */
public class MatchMessage {
	public short session; // @0 客户端发 -1
	public short length = 12; // @2
	public short index; // @4
	public short cmd; // @6
	public byte flag1, flag2, flag3; // @8..10
	public short value; // @11 (无符号)
	public byte[] payload = new byte[512]; // @12, 发送时按 length 截取
}
