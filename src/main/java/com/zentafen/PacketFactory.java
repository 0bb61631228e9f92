/*
 * Builds the byte arrays for outgoing packets. Each static method fills a new Packet with a fixed
 * command code and the same header values, takes the next sequence index from the shared
 * GameConfig.count counter, writes any payload into packet.data, and returns what
 * BitmapLoader.encode produces. Every call advances the shared counter, so packets get increasing
 * indices in the order they are built.
 */
package com.zentafen;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.game.Packet;

public final class PacketFactory {
    private static PacketFactory instance = null;

    private PacketFactory() {
    }

    /**
     * Lazily creates the single instance; the builders themselves are static and do not need it.
     */
    public static synchronized PacketFactory getInstance() {
        if (instance == null) {
            instance = new PacketFactory();
        }
        return instance;
    }

    public static byte[] buildCommandWithValue(byte command, int value) {
        Packet packet = new Packet();
        packet.cmd = 93;
        packet.padding = -1;
        packet.version = 0;
        packet.reserved = 0;
        // The counter wraps modulo 65535 and the cast keeps the low 16 bits, so a count of 65535
        // gives index 0 and a count of 40000 gives -25536.
        packet.index = (short) (GameConfig.count++ % 65535);
        packet.data[0] = command;
        // Payload layout: the command byte at offset 0, the constant 3 written at offset 1, then
        // value written at offset 5.
        BitmapLoader.writeInt(packet.data, 1, 3);
        BitmapLoader.writeInt(packet.data, 5, value);
        return BitmapLoader.encode(packet);
    }

    public static byte[] buildValuePacket(int value) {
        Packet packet = new Packet();
        packet.cmd = 72;
        packet.padding = -1;
        packet.version = 0;
        packet.reserved = 0;
        packet.index = (short) (GameConfig.count++ % 65535);
        BitmapLoader.writeInt(packet.data, 0, value);
        return BitmapLoader.encode(packet);
    }

    public static byte[] buildPingPacket() {
        Packet packet = new Packet();
        packet.cmd = 95;
        packet.padding = -1;
        packet.version = 0;
        packet.reserved = 0;
        packet.index = (short) (GameConfig.count++ % 65535);
        return BitmapLoader.encode(packet);
    }

    public static byte[] buildLimitPacket(int value) {
        Packet packet = new Packet();
        packet.cmd = 79;
        packet.padding = -1;
        packet.version = 0;
        packet.reserved = 0;
        packet.index = (short) (GameConfig.count++ % 65535);
        BitmapLoader.writeInt(packet.data, 0, value);
        return BitmapLoader.encode(packet);
    }

    public static byte[] buildQueryPacket() {
        Packet packet = new Packet();
        packet.cmd = 81;
        packet.padding = -1;
        packet.version = 0;
        packet.reserved = 0;
        packet.index = (short) (GameConfig.count++ % 65535);
        return BitmapLoader.encode(packet);
    }

    public static byte[] buildIntPacket(int value) {
        Packet packet = new Packet();
        packet.cmd = 94;
        packet.padding = -1;
        packet.version = 0;
        // This builder wraps the counter modulo 65536 and does not set reserved.
        packet.index = (short) (GameConfig.count++ % 65536);
        byte buffer[] = packet.data;
        // little-endian: lowest byte first
        for (int i = 0; i < 4; i++) {
            buffer[i] = new Integer(value & 0xff).byteValue();
            value >>= 8;
        }

        return BitmapLoader.encode(packet);
    }
}
