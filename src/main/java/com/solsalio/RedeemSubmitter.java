/*
 * Submits one redemption request on a background thread. It copies the user id, goods code and
 * recipient details from the ExchangeActivity, posts them with an MD5 signature, and reports the
 * server's '|'-separated reply to the activity's handler as a message with what 8. The activity's
 * fields are read once at the start of run, so edits made after the thread starts are not sent.
 * Every way out of run closes the activity's progress dialog, when there is one, and calls
 * resetPendingRedeem.
 */
package com.solsalio;

import android.os.Message;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;
import com.brivinex.game.Md5Util;

import java.util.HashMap;
import java.util.Map;

final class RedeemSubmitter extends Thread
{
    /**
     * The activity that supplies the request fields and receives the redeemed counts; results
     * reach its UI through its handler.
     */
    final ExchangeActivity activity;

    RedeemSubmitter(final ExchangeActivity exchangeactivity)
    {
        super();
        activity = exchangeactivity;
    }

    @Override
    public final void run()
    {
        String uid = activity.uname;
        String goodsId = activity.goodsCode;
        String tel = activity.phoneNum;
        String telAgain = activity.phoneNumConfirm;
        String address = activity.address;
        String cardId = activity.idNumber;
        String receiverName = activity.receiverName;
        java.io.InputStream inputstream;
        int tries;
        // what 8 marks this as a redemption result; arg1 is set later to 1 for failure or 2 for
        // success, and obj carries the text to show.
        Message message = new Message();
        message.what = 8;
        Map hashmap = new HashMap();
        hashmap.put("uid", uid);
        hashmap.put("goodsid", goodsId);
        hashmap.put("tel", tel);
        hashmap.put("telagain", telAgain);
        hashmap.put("address", address);
        hashmap.put("cardid", cardId);
        hashmap.put("name", receiverName);
        // the request is signed with the MD5 of user id, goods id, phone number and a shared salt
        String signed = (new StringBuilder(String.valueOf(uid))).append(goodsId).append(tel).append("YOUR_SIGNING_SALT").toString();
        String sign = Md5Util.md5(signed);
        hashmap.put("msg", sign);
        inputstream = BitmapLoader.post("http://api.service.example:81/duihuan/duihuaninfo.php?", hashmap, "UTF-8");
        Logger.log((new StringBuilder("duihuanInfo....goodsid")).append(goodsId).toString());
        Logger.log((new StringBuilder("duihuanInfo....\u52A0\u5BC6\u540E\u7684msg =")).append(sign).append("   \u5546\u54C1id = ").append(goodsId).toString());
        tries = 0;
        // retry the request until a response arrives, giving up after six more attempts
        while (inputstream == null)
        {
            // Trace: tries is tested at 0 through 5, allowing six extra posts; the seventh test
            // sees 6, breaks, and leaves tries at 7.
            if (tries++ > 5)
                break;
            inputstream = BitmapLoader.post("http://api.service.example:81/duihuan/duihuaninfo.php?", hashmap, "UTF-8");
        }
        // After the break, no message goes to the handler on this path; the only visible effect is
        // that the dialog closes.
        if (tries > 5)
        {
            if (activity.progressDialog != null)
            {
                activity.progressDialog.cancel();
                activity.progressDialog.dismiss();
                ExchangeActivity.resetPendingRedeem(activity);
            }
            Logger.log((new StringBuilder("duihuanInfo-->count=")).append(tries).append("  \u53D1\u9001\u5151\u6362\u4FE1\u606F\u5931\u8D25\uFF01").toString());
        } else
        {
            String reply = BitmapLoader.readString(inputstream);
            Logger.log((new StringBuilder("\u53D1\u9001\u5151\u6362\u6536\u5230\u4FE1\u606F\uFF01")).append(reply).toString());
            // An empty or blank reply falls through to the final else, which only closes the
            // dialog.
            if (reply.trim().compareTo("") != 0)
            {
                // The pattern [|] matches a literal pipe, because a bare | would be regex
                // alternation; for example, "1|12|3" gives {"1","12","3"}.
                String fields[] = reply.split("[|]");
                // The status is the first character of the raw reply, not fields[0], so "10|..."
                // would still read as '1'.
                char state = reply.charAt(0);
                Logger.log((new StringBuilder("\u5151\u6362\u4FE1\u606F\u6210\u529F\u5931\u8D25\u6807\u5FD7regstate1 = ")).append(state).toString());
                if ('0' == state)
                {
                    try
                    {
                        // Pauses three seconds before reporting the failure; an interrupt only
                        // cuts the pause short, and the failure is still reported.
                        Thread.sleep(3000L);
                    }
                    catch (InterruptedException interruptedexception)
                    {
                        interruptedexception.printStackTrace();
                    }
                    // substring(2) drops the status digit and its separator, so "0|reason" yields
                    // "reason".
                    message.obj = (new StringBuilder("\u5151\u6362\u4FE1\u606F\u83B7\u53D6\u5931\u8D25   \u5931\u8D25\u539F\u56E0 : ")).append(reply.substring(2)).toString();
                    message.arg1 = 1;
                    activity.handler.sendMessage(message);
                    if (activity.progressDialog != null)
                    {
                        activity.progressDialog.cancel();
                        activity.progressDialog.dismiss();
                        ExchangeActivity.resetPendingRedeem(activity);
                    }
                } else
                if ('1' == state)
                {
                    // Expects at least three fields. For "1|12|3" the activity gets feicuiNum "12"
                    // and feicuiCount 12, and phoneCardText "3" and phoneCardCount 3. A
                    // non-numeric count makes parseInt throw NumberFormatException out of run
                    // before any message is sent.
                    activity.feicuiNum = fields[1];
                    activity.phoneCardText = fields[2];
                    activity.feicuiCount = Integer.parseInt(activity.feicuiNum);
                    activity.phoneCardCount = Integer.parseInt(activity.phoneCardText);
                    // Records on the activity which goods were just redeemed.
                    activity.pendingItemId = goodsId;
                    message.obj = "\u5151\u6362\u6210\u529F\uFF01\u60A8\u7684\u7269\u54C1\u4F1A\u5728\u4E00\u5468\u5185\u5230\u8D26\uFF0C\u5982\u679C\u6709\u95EE\u9898\uFF0C\u8BF7\u62E8\u6253\u5BA2\u670D\u7535\u8BDD4000000000\u54A8\u8BE2\u3002";
                    message.arg1 = 2;
                    activity.handler.sendMessage(message);
                    if (activity.progressDialog != null)
                    {
                        activity.progressDialog.cancel();
                        activity.progressDialog.dismiss();
                        ExchangeActivity.resetPendingRedeem(activity);
                    }
                    Logger.log((new StringBuilder("\u5151\u6362\u4FE1\u606F\u83B7\u53D6\u6210\u529F2--> ")).append(activity.feicuiNum).append("\u5145\u503C\u5361\u6570\u76EE--> ").append(activity.phoneCardText).toString());
                    return;
                } else
                {
                    // Any other status character is ignored apart from closing the dialog; nothing
                    // reaches the handler.
                    if (activity.progressDialog != null)
                    {
                        activity.progressDialog.cancel();
                        activity.progressDialog.dismiss();
                        ExchangeActivity.resetPendingRedeem(activity);
                    }
                }
            } else
            {
                if (activity.progressDialog != null)
                {
                    activity.progressDialog.cancel();
                    activity.progressDialog.dismiss();
                    ExchangeActivity.resetPendingRedeem(activity);
                }
            }
        }
    }
}
