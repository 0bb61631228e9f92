/*
 * Builds upstream packets: each method fills a fresh Packet with a command number, a padding byte
 * of -1, the seat and command-specific values, then returns BitmapLoader.encode of it. Static
 * builders carry no session, while instance builders copy the sessionId field, so it must be set
 * before they run. Builders that stamp an index draw it from the shared GameConfig.count, so call
 * order across the program decides the numbering.
 */
package com.fendatia.dispatch;

import com.game.Packet;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;

/**
 * 上行（发往服务器）消息构造器。
 */
public final class MessageBuilder {

    /**
     * Copied into every packet built by the instance methods; stays 0 until the caller assigns it.
     */
    public byte sessionId = 0;

    public static byte[] buildHeartbeat(byte seat) {
        Packet packet = new Packet();
        packet.cmd = 16;
        packet.padding = (byte) -1;
        packet.seat = seat;
        packet.valueB = (byte) 1;
        // Post-increments the shared counter and wraps it, so indexes run 0 to 65534 and then
        // repeat.
        packet.index = (short) (GameConfig.count++ % 65535);
        Logger.log("send.index = " + packet.index);
        return BitmapLoader.encode(packet);
    }

    public static byte[] buildSimpleAction(byte seat, byte valueA) {
        Packet packet = new Packet();
        packet.cmd = 8;
        packet.padding = (byte) -1;
        packet.seat = seat;
        packet.valueA = valueA;
        packet.valueB = (byte) 1;
        return BitmapLoader.encode(packet);
    }

    /**
     * sendOptMsg7 — 发送动作选项指令。
     */
    public final byte[] buildOptMessage(byte seat, byte opt, short dest) {
        Packet packet = new Packet();
        // Keeps the low 12 bits of dest and sets bit 13, so dest 0x123 gives 0x2123.
        int param2 = dest & 4095;
        param2 = (short) (param2 | 8192);
        packet.cmd = 7;
        packet.padding = (byte) -1;
        packet.seat = seat;
        packet.sessionId = sessionId;
        // valueA carries opt in its upper half and the masked card in its lower half, while valueB
        // repeats the card in both halves: opt 3 and dest 0x123 give 0x32123 and 0x21232123.
        packet.valueA = (opt << 16);
        packet.valueA |= param2;
        packet.valueB = param2;
        packet.valueB |= param2 << 16;
        packet.index = (short) (GameConfig.count++ % 65535);
        Logger.log("send.index = " + packet.index);
        Logger.log("SendOptMsg7: type = " + opt + " mj = " + dest + "  seat = " + seat
                + " valueA = " + packet.valueA + " valueB = " + packet.valueB);
        return BitmapLoader.encode(packet);
    }

    /**
     * sendLiangMsg — 亮牌指令。
     */
    public final byte[] buildSendCardsMessage(byte seat, byte num, short[] dest) {
        int i;
        Packet packet = new Packet();
        packet.cmd = 7;
        packet.padding = (byte) -1;
        packet.seat = seat;
        packet.sessionId = sessionId;
        // Cards follow from data[4], after the marker in data[0] and the count in data[1]; dest
        // needs at least num entries, each card keeps only its low byte, and a num of zero or
        // below sends none.
        packet.valueA = (1000 << 16);
        packet.data[0] = (byte) 1;
        packet.data[1] = (byte) num;
        Logger.log("SengLiangMSg :send.arr[1]= " + packet.data[1] + ".....num.. = " + num);
        for (i = 0; i < (byte) num; i = (byte) (i + 1)) {
            packet.data[i + 4] = (byte) dest[i];
            Logger.log("SengLiangMSg1 :send.arr[i]= " + packet.data[i + 4] + "");
        }
        return BitmapLoader.encode(packet);
    }

    /**
     * sendPlayCardMsg — 出牌指令。
     */
    public final byte[] buildPlayCardMessage(byte seat, short dest) {
        Packet packet = new Packet();
        int param2 = dest & 0xfff;
        // Same 12-bit masking as the option message but with bit 14 set, so dest 0x123 becomes
        // 0x4123, sent alone in valueB.
        param2 = (short) (param2 | 0x4000);
        packet.cmd = 2;
        packet.padding = (byte) -1;
        packet.seat = seat;
        packet.sessionId = sessionId;
        packet.valueB = param2;
        packet.index = (short) (GameConfig.count++ % 65535);
        Logger.log("send.index = " + packet.index);
        Logger.log("发送出牌指令:牌值为 " + packet.valueB + " mj = " + dest + "  座位号为:" + seat);
        return BitmapLoader.encode(packet);
    }

    /**
     * 发送 valueA 为 0x10000 的 7 号指令。
     */
    public final byte[] buildSimpleRequest(byte seat) {
        Packet packet = new Packet();
        packet.cmd = 7;
        packet.padding = (byte) -1;
        packet.seat = seat;
        packet.sessionId = sessionId;
        packet.valueA = (0x1 << 16);
        packet.index = (short) (GameConfig.count++ % 65535);
        Logger.log("send.index = " + packet.index);
        return BitmapLoader.encode(packet);
    }
}
