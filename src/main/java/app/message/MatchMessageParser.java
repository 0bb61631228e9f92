/*
 * Decodes incoming match message bodies into objects the caller owns: the prize table and its
 * explanation text, per-seat player records, ranking sprites, and the end-of-match summary. The
 * three static parsers write straight into the given arrays and lists. Short input is logged and
 * dropped, either by a length check or by catching the exception. onMatchOver is the only instance
 * path, and it reports through the listener passed to setListener, so that call must come first.
 * Fields are read at fixed offsets through BitmapLoader, and a variable-length name moves every
 * offset after it.
 */
package app.message;

import android.content.Context;

import model.EffectSprite;
import match.ExplainInfo;
import match.MatchResult;
import match.PrizeEntry;
import model.PlayerInfo;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

import game.render.PrizeLookup;

import java.util.List;

public final class MatchMessageParser
{
    public byte state = 0;

    /**
     * Receives the formatted result in onMatchOver. It stays null until setListener is called.
     */
    ResultListener listener;

    Context context;

    public MatchMessageParser(Context context)
    {
        this.context = context;
    }

    /**
     * Merges one prize tier into the caller's list and rebuilds info.totalText from it. Body
     * layout: id short at 0, first place short at 2, last place short at 4, then reward text to
     * the end.
     */
    public static void buildMatchInfo(byte[] msgBody, List prize, ExplainInfo info)
    {
        // Six bytes cover the three leading shorts.
        if (msgBody == null || msgBody.length < 6)
        {
            Logger.log("error:buildMatchInfo 消息长度不足!");
            return;
        }

        short matchid = BitmapLoader.readShort(msgBody, 0);
        short toplevel = (short)(BitmapLoader.readShort(msgBody, 2));
        short level = (short)(BitmapLoader.readShort(msgBody, 4));

        // Tiers are keyed by their first place, so a repeated startNum overwrites that tier
        // instead of adding a duplicate.
        int place = -1;
        for (int i = 0; i < prize.size(); i++)
        {

            if (((PrizeEntry)(prize.get(i))).startNum == toplevel)
            {
                place = i;
                break;
            }
        }

        if (place >= 0)
        {
            ((PrizeEntry)(prize.get(place))).detail = (BitmapLoader.readString(msgBody, 6, (msgBody.length - 6)));

            ((PrizeEntry)(prize.get(place))).endNum = level;
            ((PrizeEntry)(prize.get(place))).id = matchid;

        }
        else
        {
            // No tier starts at this place yet, so a new one is appended. List order is arrival
            // order, and it is also the display order.
            PrizeEntry sprize = new PrizeEntry();
            sprize.startNum = toplevel;
            sprize.detail = (BitmapLoader.readString(msgBody, 6, (msgBody.length - 6)));

            sprize.endNum = level;
            sprize.id = matchid;
            prize.add(sprize);
        }

        String tips = "\t名次\t\t奖励\n";

        for (int i = 0; i < prize.size(); i++)
        {
            // Tiers whose first place is zero or below stay in the list but are left out of the
            // table.
            if (((PrizeEntry)(prize.get(i))).startNum > 0)
            {
                // A range is printed only when the last place is above the first. startNum 4 with
                // endNum 10 prints 4-10 before the detail. With endNum 4 or less, it prints just
                // 4.
                if (((PrizeEntry)(prize.get(i))).endNum > ((PrizeEntry)(prize.get(i))).startNum)
                {
                    tips += "\t" + (((PrizeEntry)(prize.get(i))).startNum) + "-" + (((PrizeEntry)(prize.get(i))).endNum) + "\t\t" + (((PrizeEntry)(prize.get(i))).detail) + "\n";
                }
                else
                {
                    tips += "\t" + ((PrizeEntry)(prize.get(i))).startNum + "\t\t" + (((PrizeEntry)(prize.get(i))).detail) + "\n";
                }
            }
        }

        // The text is rebuilt from scratch on every call, so it always reflects the whole list and
        // not only the tier just received.
        info.totalText = ((String)(info.explainTitle + "\n" + info.explainText + "\n\n" + info.flowTitle)) + "\n" + info.flowText + "\n\n比赛奖励\n" + tips;
        Logger.log("myMatchInfo.totalText=" + info.totalText);
    }

    //用户信息
    public static void updatePlayerInfo(byte[] msgBody, PlayerInfo[] mPlayerInfo, MatchResult matchRslt)
    {
        // Nineteen bytes is the size with an empty name. The id takes 4 bytes and the seat 1, the
        // name field starts at 5, and the rank int starts at 15 + name length, so the last byte
        // read is 18 + name length.
        if (msgBody == null || msgBody.length < 19)
        {
            Logger.log("error:getPlayerInfo 消息长度不足!");
            return;
        }

        int tmpid = (int)(BitmapLoader.readInt(msgBody, 0));
        byte tmpseatindex = BitmapLoader.readByte(msgBody[4]);
        int tmpmsglen = BitmapLoader.readLength(msgBody, 5);
        Logger.log("tmpmsglen=" + tmpmsglen);
        // Rejects a name length that would push the rank int past the end. With a 30-byte body the
        // largest accepted length is 11, and its rank then ends at byte 29.
        if (tmpmsglen < 0 || tmpmsglen > msgBody.length - 19)
        {
            Logger.log("error:getPlayerInfo 消息长度不足!");
            return;
        }

        String tmpName = BitmapLoader.readString(msgBody, 5, tmpmsglen - 1);
        int tmpScore = (int)(BitmapLoader.readInt(msgBody, (short)(9 + tmpmsglen)));
        byte jifenMark = (byte)(msgBody[13 + tmpmsglen]);
        // A flag byte of 1 marks the score as negative, so the value read above is negated.
        if (jifenMark == 1)
        {
            tmpScore = -1 * tmpScore;
        }

        byte tmpSex = (byte)(msgBody[14 + tmpmsglen]);
        int rankNo = BitmapLoader.readInt(msgBody, (short)(15 + tmpmsglen));
        byte maxSize = (byte)(mPlayerInfo.length);

        Logger.log("玩家信息--seatindex=" + tmpseatindex + " userID=" + tmpid + " username=" + tmpName
                + " ucoin=" + tmpScore + " usex=" + tmpSex);
        // The seat must fit both a hard limit of three seats and the caller's array. If either
        // check fails, the message is dropped.
        if (tmpseatindex < 0 || tmpseatindex >= 3 || tmpseatindex >= maxSize)
        {
            Logger.log("error:getPlayerInfo 没找到对应的用户!");
            return;
        }

        for (int i = 0; i < maxSize; i++)
        {
            if (mPlayerInfo[i].userId != 0 && tmpid == mPlayerInfo[i].userId)
            {
                continue;
            }

            mPlayerInfo[tmpseatindex].userId = tmpid;
            mPlayerInfo[tmpseatindex].name = tmpName;
            mPlayerInfo[tmpseatindex].score = tmpScore;
            mPlayerInfo[tmpseatindex].role = tmpSex;
            // A room count of zero shows the rank alone, for example rank 5 as 第5名. Otherwise rank
            // 5 in a room count of 120 becomes 5/120.
            if (matchRslt.roomCount == 0)
            {
                mPlayerInfo[tmpseatindex].scoreText = "第" + rankNo + "名";
            }
            else
            {
                mPlayerInfo[tmpseatindex].scoreText = rankNo + "/" + matchRslt.roomCount;
            }

            Logger.log("tmpID=" + tmpseatindex + " userID=" + tmpid + " tmpName=" + tmpName + " tmpScore=" + tmpScore
                    + " tmpSex=" + tmpSex + " ulevelname=" + mPlayerInfo[tmpseatindex].scoreText);
            return;

        }
    }

    //排名信息
    public static void parseSortList(byte[] parameters, EffectSprite[] sprites)
    {
        // Any exception, such as reading past the body or a null sprite, is logged and ends
        // parsing. Sprites filled before the failure keep their new values.
        try
        {
            short totalnum = BitmapLoader.readShort(parameters, 0);
            short tmpoffset = BitmapLoader.readShort(parameters, 2);
            byte tmpNum = (byte)(parameters[4]);

            Logger.log("getSortList-->0000totalNum=" + totalnum + " tmpoffset=" + tmpoffset + " tmpNum=" + tmpNum);

            short tmpJfLen;
            // The offset is 1-based. Offset 3 with 2 entries fills sprites[2] and sprites[3], so
            // at least 4 sprites are needed.
            int numofids = tmpoffset + tmpNum - 1;
            if (tmpoffset < 1 || numofids > sprites.length)
            {
                Logger.log("err in getSortList offset=" + tmpoffset + " num=" + tmpNum + " size=" + sprites.length);
                return;
            }

            // Entries start after the 5-byte header. Each is a length-prefixed name, a 4-byte
            // score and a sign byte, so j advances by the value readLength returns, then by 4,
            // then by 1.
            int j = 5;
            for (int i = tmpoffset - 1; i < numofids; )
            {
                tmpJfLen = BitmapLoader.readLength(parameters, (short)j);
                sprites[i].name = BitmapLoader.readString(parameters, (short)j, tmpJfLen - 1);

                j = (short)(j + tmpJfLen);
                sprites[i].score = (int)BitmapLoader.readInt(parameters, (short)j);

                j = (short)(j + 4);
                // A sign byte of 1 turns the score negative.
                if (parameters[j] == 1)
                {
                    sprites[i].score = (int)(-1 * sprites[i].score);    //负数
                }

                Logger.log("tSort[" + i + "].names=" + sprites[i].name + " jifen=" + sprites[i].score);

                i++;
                j = (short)(j + 1);
            }

            Logger.log("getSortList is finished  111");
        }
        catch (java.lang.Exception e)
        {
            Logger.log("err in getSortList " + e.toString());
        }
    }


    /**
     * Must be called before onMatchOver, which calls the listener for states 0 to 2 and on its
     * error path.
     */
    public void setListener(ResultListener listener)
    {
        this.listener = listener;
    }

    /**
     * Body layout: state byte at 0, own place as an int at 1, total as an int at 5, then server
     * text from 9 to the end.
     */
    public void onMatchOver(byte[] msgBody, MatchResult myResult, List myPrize)
    {

        try
        {
            myResult.selfPlace = BitmapLoader.readInt(msgBody, 1);

            Logger.log("1-5 self_place=" + myResult.selfPlace);
            String Strjh1 = String.valueOf(myResult.selfPlace);
            Logger.log("1-5获得名次str = " + Strjh1);

            //获取排名对应的比赛奖励
            String myPrize1 = PrizeLookup.findPrize(myResult.selfPlace, myPrize);
            Logger.log("1-5获得奖励 myPrize = " + myPrize1);

            // Example: place 3 with a total of 64 gives 3名(3/64)!, followed by the prize and the
            // trailing text.
            String Stt = Strjh1 + "名(" + Strjh1 + "/"
                    + BitmapLoader.readInt(msgBody, 5) + ")!\n   您本场比赛获得奖励：" + myPrize1
                    + "\n\n" + BitmapLoader.readString(msgBody, 9, (msgBody.length - 9));
            Logger.log("1-5 奖励---" + Stt);

            byte matchState = (byte)(msgBody[0]);
            Logger.log("1-5 奖励--- matchstate = " + matchState);
            // States 0 and 1 pass the full summary, and state 2 passes only the server text. Any
            // other state sends nothing to the listener.
            if (matchState == 0)
            {
                listener.onMatchOver(0, Stt);
            }
            else if (matchState == 1)
            {
                listener.onMatchOver(1, Stt);
            }
            else if (matchState == 2)
            {
                Stt = BitmapLoader.readString(msgBody, 9, (msgBody.length - 9));
                listener.onMatchOver(2, Stt);
            }

        }
        catch (java.lang.Exception rEx1)
        {
            // A parse failure, such as a body shorter than 9 bytes, is reported as state 2 with a
            // fixed message saying the match is over.
            Logger.log("Exception err in matchover " + rEx1.toString());
            listener.onMatchOver(2, "比赛已经结束,请退出游戏!");
        }

    }

}
