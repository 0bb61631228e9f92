/*
 * Builds encoded game requests. Each method fills a fresh MatchMessage with session -1, command 8
 * and a sub-command in value, then writes its fields into payload. It raises length from a base of
 * 12 by the number of payload bytes written and returns BitmapLoader.encode of the message. The
 * methods share no state.
 */
package app.message;

import net.MatchMessage;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

public final class OutgoingMessageBuilder
{
    /**
     * Sub-command 14. The payload is the flag at 0 and the index at 1, followed by shorts at 2, 4,
     * 6 and 8, so length ends at 22.
     */
    public static byte[] buildAnkeMessage(byte is_ok, byte cIndex, short mj1, short mj2, short mj3)
    {
        MatchMessage msgBody = new MatchMessage();
        msgBody.session = ((byte)(-1));
        msgBody.length = 12;

        msgBody.cmd = 8;
        msgBody.value = 14;
        msgBody.payload[0] = is_ok;
        msgBody.payload[1] = cIndex;

        Logger.log("check-->SendAnkeMsg--check=" + is_ok + " mj1=" + mj1 + " mj2=" + mj2 + " mj3=" + mj3);

        msgBody.payload = BitmapLoader.writeShort(msgBody.payload, 2, mj1);

        msgBody.payload = BitmapLoader.writeShort(msgBody.payload, 4, mj2);

        msgBody.payload = BitmapLoader.writeShort(msgBody.payload, 6, mj3);

        msgBody.payload = BitmapLoader.writeShort(msgBody.payload, 8, mj3);

        // Ten payload bytes were written, at indices 0 to 9.
        msgBody.length += 10;

        return BitmapLoader.encode(msgBody);
    }
    
    /**
     * Sub-command 7. The payload is the card short at 0-1 and takeCard at 2, so length ends at 15.
     */
    public static byte[] buildOutCardMessage(byte takeCard, short mj1)
    {
        MatchMessage msgBody1 = new MatchMessage();
        msgBody1.session = (byte)(-1);
        msgBody1.length = 12;

        msgBody1.cmd = 8;
        msgBody1.value = 7;

        // The array returned by writeShort is kept before byte 2 is set, so takeCard lands in the
        // array that gets encoded.
        msgBody1.payload = BitmapLoader.writeShort(msgBody1.payload, 0, mj1);

        msgBody1.payload[2] = takeCard;

        
        Logger.log("check-->SendOutCardMsg--check=" + takeCard + " mj：" + mj1);

        msgBody1.length += 3;

        return BitmapLoader.encode(msgBody1);
    }

    /**
     * Sub-command 5. The payload is opt at 0-1, cIndex at 2, a fixed 0x03 at 3 and three card
     * shorts at 4-9, so length ends at 22.
     */
    public static byte[] buildOptMessage(short opt, byte cIndex, short mj1, short mj2, short mj3)
    {
        MatchMessage msgBody = new MatchMessage();
        msgBody.session = ((byte)(-1));
        msgBody.length = 12;
        msgBody.cmd = 8;
        msgBody.value = 5;

        msgBody.payload = BitmapLoader.writeShort(msgBody.payload, 0, opt);
        msgBody.payload[2] = cIndex;

        Logger.log("check-->SendOptMsg--check=" + cIndex + " opt=" + opt + " mj1=" + mj1 + " mj2=" + mj2 + " mj3=" + mj3);

        msgBody.payload[3] = 0x03;

        msgBody.payload = BitmapLoader.writeShort(msgBody.payload, 4, mj1);

        msgBody.payload = BitmapLoader.writeShort(msgBody.payload, 6, mj2);

        msgBody.payload = BitmapLoader.writeShort(msgBody.payload, 8, mj3);

        msgBody.length += 10;

        return BitmapLoader.encode(msgBody);
    }
}
