package app.message;

import net.MatchMessage;
import app.util.BitmapLoader;
import app.util.Logger;

public final class OutgoingMessageBuilder
{
    public static byte[] buildAnkeMessage(byte is_ok, byte cIndex, short mj1, short mj2, short mj3)
    {
        MatchMessage msgBody = new MatchMessage();
        msgBody.flag = ((byte)(-1));
        msgBody.size = 12;

        msgBody.cmd = 8;
        msgBody.value = 14;
        msgBody.body[0] = is_ok;
        msgBody.body[1] = cIndex;

        Logger.log("check-->SendAnkeMsg--check=" + is_ok + " mj1=" + mj1 + " mj2=" + mj2 + " mj3=" + mj3);

        msgBody.body = BitmapLoader.writeShort(msgBody.body, 2, mj1);

        msgBody.body = BitmapLoader.writeShort(msgBody.body, 4, mj2);

        msgBody.body = BitmapLoader.writeShort(msgBody.body, 6, mj3);

        msgBody.body = BitmapLoader.writeShort(msgBody.body, 8, mj3);

        msgBody.size += 10;

        return BitmapLoader.pack(msgBody);
    }
    
    public static byte[] buildOutCardMessage(byte takeCard, short mj1)
    {
        MatchMessage msgBody1 = new MatchMessage();
        msgBody1.flag = (byte)(-1);
        msgBody1.size = 12;

        msgBody1.cmd = 8;
        msgBody1.value = 7;

        msgBody1.body = BitmapLoader.writeShort(msgBody1.body, 0, mj1);

        msgBody1.body[2] = takeCard;

        
        Logger.log("check-->SendOutCardMsg--check=" + takeCard + " mj：" + mj1);

        msgBody1.size += 3;

        return BitmapLoader.pack(msgBody1);
    }

    public static byte[] buildOptMessage(short opt, byte cIndex, short mj1, short mj2, short mj3)
    {
        MatchMessage msgBody = new MatchMessage();
        msgBody.flag = ((byte)(-1));
        msgBody.size = 12;
        msgBody.cmd = 8;
        msgBody.value = 5;

        msgBody.body = BitmapLoader.writeShort(msgBody.body, 0, opt);
        msgBody.body[2] = cIndex;

        Logger.log("check-->SendOptMsg--check=" + cIndex + " opt=" + opt + " mj1=" + mj1 + " mj2=" + mj2 + " mj3=" + mj3);

        msgBody.body[3] = 0x03;

        msgBody.body = BitmapLoader.writeShort(msgBody.body, 4, mj1);

        msgBody.body = BitmapLoader.writeShort(msgBody.body, 6, mj2);

        msgBody.body = BitmapLoader.writeShort(msgBody.body, 8, mj3);

        msgBody.size += 10;

        return BitmapLoader.pack(msgBody);
    }
}
