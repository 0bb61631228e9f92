package app.message;

import net.MatchMessage;
import app.util.BitmapLoader;
import app.util.Logger;

public final class MatchRequestBuilder
{
    public static byte[] buildMatchMessage(int gameId, int matchId, int matchName, int count)
    {
        MatchMessage msgBody = new MatchMessage();
        msgBody.flag = (byte)(-1);
        msgBody.size = 12;

        msgBody.cmd = 10;
        msgBody.value = 5;
        //10-5
        msgBody.body = BitmapLoader.writeInt(msgBody.body, 0, gameId);

        msgBody.body = BitmapLoader.writeInt(msgBody.body, 4, matchId);

        msgBody.body = BitmapLoader.writeInt(msgBody.body, 8, matchName);

        msgBody.body = BitmapLoader.writeInt(msgBody.body, 12, count);

        msgBody.size += 16;

        byte[] matchData = BitmapLoader.pack(msgBody);
        Logger.log("SendMsgMatch--cmd=" + msgBody.cmd + " value=" + msgBody.value);
        return matchData;
    }

    public static byte[] buildApplyMessage(int gameId, int matchId, int matchName, int count, byte mCosts)
    {
        MatchMessage msgBody = new MatchMessage();
        msgBody.flag = (byte)(-1);
        msgBody.size = 12;

        msgBody.cmd = 10;
        msgBody.value = 4;

        //10-4
        msgBody.body = BitmapLoader.writeInt(msgBody.body, 0, gameId);

        msgBody.body = BitmapLoader.writeInt(msgBody.body, 4, matchId);

        msgBody.body = BitmapLoader.writeInt(msgBody.body, 8, matchName);

        msgBody.body = BitmapLoader.writeInt(msgBody.body, 12, count);

        msgBody.body[16] = mCosts;

        msgBody.size += 17;

        byte[] matchData = BitmapLoader.pack(msgBody);
        Logger.log("SendMsgMatch--cmd=" + msgBody.cmd + " value=" + msgBody.value);
        Logger.log("10-4 sendApplyMsg token=" + gameId + " gameid=" + matchId + " matchid=" + matchName + " starttime=" + count + "applyCost=" + mCosts);

        return matchData;
    }

    public static byte[] buildLoginMessage(int ClientUserID, int ClientGameID, String ClientVersion, int gameId, int matchId)
    {
        Logger.log("SendLoginMsg");
        MatchMessage msgBody = new MatchMessage();
        msgBody.flag = (byte)(-1);
        msgBody.size = 12;

        msgBody.cmd = 1;
        msgBody.value = 1;
        //1，客户端登录信息

        if ((null) == ClientVersion)
        {
            ClientVersion = "";
        }

        msgBody.body = BitmapLoader.writeInt(msgBody.body, 0, ClientUserID);

        msgBody.body = BitmapLoader.writeInt(msgBody.body, 4, ClientGameID);

        msgBody.body = BitmapLoader.copyBytes(ClientVersion.toString().getBytes(), 0, msgBody.body, 8, ClientVersion.toString().length());

        msgBody.body = BitmapLoader.writeInt(msgBody.body, 40, gameId);

        msgBody.body = BitmapLoader.writeInt(msgBody.body, 44, matchId);

        msgBody.size += 48;

        Logger.log("SendMsgMatch--cmd=" + msgBody.cmd + " value=" + msgBody.value + " size=" + msgBody.size
				+ " token=" + ClientGameID + " matchid=" + gameId + " matchindex=" + matchId);

        return BitmapLoader.pack(msgBody);
    }

    /**
     * 用户帐号信息
     **/
    public static byte[] buildUserLoginMessage(String userId, String userName, String password, String imei, byte applyCost)
    {

        MatchMessage msgBody = new MatchMessage();
        msgBody.flag = (byte)(-1);
        msgBody.size = 12;

        msgBody.cmd = 10;
        msgBody.value = 1;

        if ((null) == imei)
        {
            imei = "";
        }
        Logger.log("10-1 userID=" + userId.toString() + " userName=" + userName + " imei=" + imei);

        BitmapLoader.copyBytes(userId.toString().getBytes(), 0, msgBody.body, 0, userId.length());
        BitmapLoader.copyBytes(userName.toString().getBytes(), 0, msgBody.body, 16, userName.length());
        BitmapLoader.copyBytes(password.toString().getBytes(), 0, msgBody.body, 48, password.length());
        BitmapLoader.copyBytes(imei.toString().getBytes(), 0, msgBody.body, 112, imei.length());

        msgBody.body[144] = (byte)(0);
        msgBody.body[145] = (byte)(applyCost);
        msgBody.body = BitmapLoader.writeShort(msgBody.body, 146, (short)0x01);

        msgBody.size += 148;

        Logger.log("SendMsgMatch--cmd=" + msgBody.cmd + " value=" + msgBody.value);
        return BitmapLoader.pack(msgBody);
    }
}
