/*
 * Builds the 272-byte main-server messages the hall sends. Each builder gets a Packet from
 * newPacket, which stamps the command, the 0xFFFF marker and a rolling sequence index. The builder
 * fills valueA, valueB, seat or the data area, then encodes the packet with BitmapLoader.encode.
 * Each call advances the shared GameConfig.count.
 */
package com.fendatia.dispatch;

import java.io.UnsupportedEncodingException;

import com.game.Packet;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;

/**
 * 大厅消息构造器: 登录配置、心跳、房间列表、入座、退出、聊天等发往主服务器的消息。
 */
public final class DataUtil {

	public static final short CMD_CHAT = 19; // 聊天, 与桌上收到的聊天消息相同
	public static final short CMD_EXIT_GAME = 21; // 离开牌桌, 其他玩家收到 21
	public static final short CMD_LOGOUT = 834;
	public static final short CMD_ROOM_LIST = 836;
	public static final short CMD_ENTER_ROOM = 838;
	public static final short CMD_HEARTBEAT = 839;
	public static final short CMD_QUIT_MATCH = 841;
	public static final short CMD_COIN = 849; // 查询金币, 服务器回 849
	public static final short CMD_CONFIG = 869; // 配置文件, 服务器回 869

	private static Packet newPacket(short cmd) {
		Packet packet = new Packet();
		packet.cmd = cmd;
		packet.padding = -1;
		// Wraps at 65535, so the index runs from 0 to 65534. Values above 32767 become negative
		// shorts in Java, but the two bytes written to the wire are unchanged.
		packet.index = (short) (GameConfig.count++ % 65535);
		return packet;
	}

	/** 登录后请求配置文件: type 1 = 本地没有, 2 = 本地已有 (附 md5) */
	public static byte[] buildLogin(int token, int type, String md5) {
		Packet packet = newPacket(CMD_CONFIG);
		packet.valueA = type;
		// The token fills data bytes 0 to 3, which are wire offsets 16 to 19. packet.data is 240
		// bytes, so these in-place writes never reallocate, and the returned array can be ignored.
		BitmapLoader.writeInt(packet.data, 0, token);
		byte[] text = md5.getBytes();
		// The md5 text follows the token at data byte 4, capped at 64 bytes. It is encoded with
		// the platform default charset, not GBK.
		BitmapLoader.copyBytes(text, 0, packet.data, 4, Math.min(text.length, 64));
		return BitmapLoader.encode(packet);
	}

	public static byte[] buildHeartbeat(int token) {
		Packet packet = newPacket(CMD_HEARTBEAT);
		BitmapLoader.writeInt(packet.data, 0, token);
		return BitmapLoader.encode(packet);
	}

	public static byte[] buildRoomListMessage(int gameId) {
		Packet packet = newPacket(CMD_ROOM_LIST);
		packet.valueB = gameId;
		return BitmapLoader.encode(packet);
	}

	public static byte[] buildEnterRoomMessage(int roomId, int gameId) {
		Packet packet = newPacket(CMD_ENTER_ROOM);
		packet.valueA = roomId;
		packet.valueB = gameId;
		return BitmapLoader.encode(packet);
	}

	public static byte[] buildExitGame(int tableId) {
		Packet packet = newPacket(CMD_EXIT_GAME);
		packet.valueA = tableId;
		return BitmapLoader.encode(packet);
	}

	public static byte[] buildLogout(int uid) {
		Packet packet = newPacket(CMD_LOGOUT);
		packet.valueA = uid;
		return BitmapLoader.encode(packet);
	}

	public static byte[] buildQuitMatch(int uid) {
		Packet packet = newPacket(CMD_QUIT_MATCH);
		packet.valueA = uid;
		return BitmapLoader.encode(packet);
	}

	/** 请求金币和保险柜金额 */
	public static byte[] toBytes(int uid) {
		Packet packet = newPacket(CMD_COIN);
		packet.valueA = uid;
		return BitmapLoader.encode(packet);
	}

	/** 聊天: index 为短语序号 (从 1 开始), 0 表示自定义文字 */
	public static byte[] buildChat(byte seat, String text, int index) {
		Packet packet = newPacket(CMD_CHAT);
		packet.seat = seat;
		// Puts 1 in the upper 16 bits for a preset phrase, giving 65536, and 0 for custom text.
		// valueB carries the phrase number itself.
		packet.valueA = (index > 0 ? 1 : 0) << 16;
		packet.valueB = index;
		try {
			byte[] bytes = text.getBytes("GBK");
			// At most 200 GBK bytes are stored, starting at data byte 0. If GBK is unavailable the
			// exception is swallowed and the text area stays zero, but the message is still sent.
			BitmapLoader.copyBytes(bytes, 0, packet.data, 0, Math.min(bytes.length, 200));
		} catch (UnsupportedEncodingException e) {
		}
		return BitmapLoader.encode(packet);
	}
}
