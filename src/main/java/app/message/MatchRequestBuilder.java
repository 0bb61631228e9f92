/*
 * Builds outgoing match-protocol requests as encoded byte arrays. Each builder fills a fresh
 * MatchMessage with session -1 and a cmd/value pair that selects the request. It writes fields at
 * fixed payload offsets, starts length at 12 and raises it by the payload bytes used, then lets
 * BitmapLoader.encode turn the message into bytes. The builders share no state and can be called
 * in any order.
 */
package app.message;

import net.MatchMessage;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

public final class MatchRequestBuilder
{
    /**
     * Request 10-5 carries four ints at payload offsets 0, 4, 8 and 12, so length ends at 12 + 16
     * = 28.
     */
    public static byte[] buildMatchMessage(int gameId, int matchId, int matchName, int count)
    {
        MatchMessage msgBody = new MatchMessage();
        msgBody.session = (byte)(-1);
        msgBody.length = 12;

        msgBody.cmd = 10;
        msgBody.value = 5;
        //10-5
        msgBody.payload = BitmapLoader.writeInt(msgBody.payload, 0, gameId);

        msgBody.payload = BitmapLoader.writeInt(msgBody.payload, 4, matchId);

        msgBody.payload = BitmapLoader.writeInt(msgBody.payload, 8, matchName);

        msgBody.payload = BitmapLoader.writeInt(msgBody.payload, 12, count);

        msgBody.length += 16;

        byte[] matchData = BitmapLoader.encode(msgBody);
        Logger.log("SendMsgMatch--cmd=" + msgBody.cmd + " value=" + msgBody.value);
        return matchData;
    }

    /**
     * Request 10-4 has the same four ints as 10-5 plus one cost byte at offset 16, giving length
     * 12 + 17 = 29.
     */
    public static byte[] buildApplyMessage(int gameId, int matchId, int matchName, int count, byte mCosts)
    {
        MatchMessage msgBody = new MatchMessage();
        msgBody.session = (byte)(-1);
        msgBody.length = 12;

        msgBody.cmd = 10;
        msgBody.value = 4;

        //10-4
        msgBody.payload = BitmapLoader.writeInt(msgBody.payload, 0, gameId);

        msgBody.payload = BitmapLoader.writeInt(msgBody.payload, 4, matchId);

        msgBody.payload = BitmapLoader.writeInt(msgBody.payload, 8, matchName);

        msgBody.payload = BitmapLoader.writeInt(msgBody.payload, 12, count);

        // This is a direct index write, so the payload must already hold at least 17 bytes.
        msgBody.payload[16] = mCosts;

        msgBody.length += 17;

        byte[] matchData = BitmapLoader.encode(msgBody);
        Logger.log("SendMsgMatch--cmd=" + msgBody.cmd + " value=" + msgBody.value);
        Logger.log("10-4 sendApplyMsg token=" + gameId + " gameid=" + matchId + " matchid=" + matchName + " starttime=" + count + "applyCost=" + mCosts);

        return matchData;
    }

    /**
     * Request 1-1 lays out two ints, a version field at offsets 8 to 39, and two more ints at 40
     * and 44, for length 12 + 48 = 60.
     */
    public static byte[] buildLoginMessage(int ClientUserID, int ClientGameID, String ClientVersion, int gameId, int matchId)
    {
        Logger.log("SendLoginMsg");
        MatchMessage msgBody = new MatchMessage();
        msgBody.session = (byte)(-1);
        msgBody.length = 12;

        msgBody.cmd = 1;
        msgBody.value = 1;
        //1，客户端登录信息

        if ((null) == ClientVersion)
        {
            // A null version becomes empty, so the copy below has nothing to write instead of
            // failing on null.
            ClientVersion = "";
        }

        msgBody.payload = BitmapLoader.writeInt(msgBody.payload, 0, ClientUserID);

        msgBody.payload = BitmapLoader.writeInt(msgBody.payload, 4, ClientGameID);

        // The count copied is the string's char length, which equals its byte length only when
        // every character encodes to one byte.
        msgBody.payload = BitmapLoader.copyBytes(ClientVersion.toString().getBytes(), 0, msgBody.payload, 8, ClientVersion.toString().length());

        msgBody.payload = BitmapLoader.writeInt(msgBody.payload, 40, gameId);

        msgBody.payload = BitmapLoader.writeInt(msgBody.payload, 44, matchId);

        msgBody.length += 48;

        Logger.log("SendMsgMatch--cmd=" + msgBody.cmd + " value=" + msgBody.value + " size=" + msgBody.length
				+ " token=" + ClientGameID + " matchid=" + gameId + " matchindex=" + matchId);

        return BitmapLoader.encode(msgBody);
    }

    /**
     * 用户帐号信息
     **/
    public static byte[] buildUserLoginMessage(String userId, String userName, String password, String imei, byte applyCost)
    {

        MatchMessage msgBody = new MatchMessage();
        msgBody.session = (byte)(-1);
        msgBody.length = 12;

        msgBody.cmd = 10;
        msgBody.value = 1;

        // Only imei gets a null guard, so userId, userName and password must be non-null or
        // toString throws.
        if ((null) == imei)
        {
            imei = "";
        }
        Logger.log("10-1 userID=" + userId.toString() + " userName=" + userName + " imei=" + imei);

        // The result of copyBytes is ignored here, so these copies depend on writing into
        // msgBody.payload itself.
        BitmapLoader.copyBytes(userId.toString().getBytes(), 0, msgBody.payload, 0, userId.toString().getBytes().length);
        BitmapLoader.copyBytes(userName.toString().getBytes(), 0, msgBody.payload, 16, userName.toString().getBytes().length);
        BitmapLoader.copyBytes(password.toString().getBytes(), 0, msgBody.payload, 48, password.toString().getBytes().length);
        BitmapLoader.copyBytes(imei.toString().getBytes(), 0, msgBody.payload, 112, imei.toString().getBytes().length);

        msgBody.payload[144] = (byte)(0);
        msgBody.payload[145] = (byte)(applyCost);
        msgBody.payload = BitmapLoader.writeShort(msgBody.payload, 146, (short)0x01);

        msgBody.length += 148;

        Logger.log("SendMsgMatch--cmd=" + msgBody.cmd + " value=" + msgBody.value);
        return BitmapLoader.encode(msgBody);
    }
}
