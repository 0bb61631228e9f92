/*
 * Fetches two counts for a user on a background thread for the exchange screen. It posts the
 * activity's user name and the game code with an MD5 signature, retries when no stream comes back,
 * and hands the outcome to the activity's handler as a message with what 10. On success it stores
 * the two counts from the '|'-separated reply on the activity as strings, without parsing them.
 */
package com.solsalio;

import android.os.Message;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.brivinex.game.Md5Util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class UserInfoFetcher extends Thread
{
    final ExchangeActivity activity;

    UserInfoFetcher(final ExchangeActivity exchangeactivity)
    {
        super();
        activity = exchangeactivity;
    }

    @Override
    public final void run()
    {
        String uid = activity.uname;
        Message message = new Message();
        // what 10 separates this reply from the redemption result (what 8) on the same handler;
        // arg1 is 1 for failure and 2 for success.
        message.what = 10;
        Map hashmap = new HashMap();
        hashmap.put("uid", uid);
        hashmap.put("gamecaption", GameConfig.gameCode);
        // the request is signed with the MD5 of the user id and a shared salt
        String signed = (new StringBuilder(String.valueOf(uid))).append("YOUR_SIGNING_SALT").toString();
        String sign = Md5Util.md5(signed);
        hashmap.put("msg", sign);
        InputStream inputstream = BitmapLoader.post("http://api.service.example:81/duihuan/userinfo.php?", hashmap, "UTF-8");
        Logger.log((new StringBuilder("duihuan....uid")).append(uid).toString());
        Logger.log((new StringBuilder("duihuan.....gamecaption ")).append(GameConfig.gameCode).toString());
        Logger.log((new StringBuilder("duihuan....\u52A0\u5BC6\u540E\u7684msg =")).append(sign).append("\u7528\u6237\u540D").append(uid).toString());
        byte tries = 0;
        // retry the request until a response arrives, giving up after six more attempts
        while (inputstream == null)
        {
            if (tries++ > 5)
                break;
            inputstream = BitmapLoader.post("http://api.service.example:81/duihuan/userinfo.php?", hashmap, "UTF-8");
        }
        // A break leaves tries at 7. The failure text then goes in obj with arg1 1.
        if (tries > 5)
        {
            message.obj = "\u83B7\u53D6\u4FE1\u606F\u5931\u8D25,\u8BF7\u68C0\u67E5\u7F51\u7EDC\u91CD\u8BD5";
            message.arg1 = 1;
            activity.handler.sendMessage(message);
        } else
        {
            Logger.log((new StringBuilder("reg = ")).append(inputstream).toString());
            // The reply must hold at least one character for charAt(0) below; for example,
            // "1|12|3" gives status '1' and counts "12" and "3".
            String reply = BitmapLoader.readString(inputstream);
            Logger.log((new StringBuilder("\u8BF7\u6C42\u7FE1\u7FE0\u6536\u5230\u4FE1\u606F\uFF01")).append(reply).toString());
            String fields[] = reply.split("[|]");
            char state = reply.charAt(0);
            Logger.log((new StringBuilder("\u5151\u6362\u4FE1\u606F\u83B7\u53D6regstate[0] = ")).append(state).toString());
            if ('0' == state)
            {
                try
                {
                    // Waits three seconds before reporting; an interrupt only shortens the wait.
                    Thread.sleep(3000L);
                }
                catch (InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
                // substring(2, length) is the same as substring(2): it strips "0|" and keeps the
                // reason text.
                message.obj = (new StringBuilder("\u5151\u6362\u4FE1\u606F\u83B7\u53D6\u5931\u8D25   \u5931\u8D25\u539F\u56E0 : ")).append(reply.substring(2, reply.length())).toString();
                message.arg1 = 1;
                activity.handler.sendMessage(message);
            } else
            if ('1' == state)
            {
                // Only the raw strings are stored, and message.obj stays null, so the handler has
                // arg1 2 and the activity's fields to go on. A status other than '0' or '1' sends
                // nothing at all.
                activity.feicuiNum = fields[1];
                activity.phoneCardText = fields[2];
                message.arg1 = 2;
                activity.handler.sendMessage(message);
                Logger.log((new StringBuilder("\u5151\u6362\u4FE1\u606F\u83B7\u53D6\u6210\u529F1--> ")).append(fields[1]).append("\u5145\u503C\u5361\u6570\u76EE--> ").append(fields[2]).toString());
                Logger.log((new StringBuilder("\u5151\u6362\u4FE1\u606F\u83B7\u53D6\u6210\u529F2--> ")).append(activity.feicuiNum).append("\u5145\u503C\u5361\u6570\u76EE--> ").append(activity.phoneCardText).toString());
                return;
            }
        }
    }
}
