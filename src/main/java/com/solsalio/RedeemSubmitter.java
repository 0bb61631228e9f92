package com.solsalio;

import android.os.Message;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;
import com.brivinex.game.Md5Util;

import java.util.HashMap;
import java.util.Map;

final class RedeemSubmitter extends Thread
{
    final ExchangeActivity activity;

    RedeemSubmitter(final ExchangeActivity exchangeactivity)
    {
        super();
        activity = exchangeactivity;
    }

    @Override
    public final void run()
    {
        String s = activity.uname;
        String s1 = activity.goodsCode;
        String s2 = activity.phoneNum;
        String s3 = activity.phoneNumConfirm;
        String s4 = activity.address;
        String s5 = activity.idNumber;
        String s6 = activity.receiverName;
        java.io.InputStream inputstream;
        int i;
        Message message = new Message();
        message.what = 8;
        Map hashmap = new HashMap();
        hashmap.put("uid", s);
        hashmap.put("goodsid", s1);
        hashmap.put("tel", s2);
        hashmap.put("telagain", s3);
        hashmap.put("address", s4);
        hashmap.put("cardid", s5);
        hashmap.put("name", s6);
        // the request is signed with the MD5 of user id, goods id, phone number and a shared salt
        String s7 = (new StringBuilder(String.valueOf(s))).append(s1).append(s2).append("YOUR_SIGNING_SALT").toString();
        String s8 = Md5Util.md5(s7);
        hashmap.put("msg", s8);
        inputstream = BitmapLoader.post("http://api.service.example:81/duihuan/duihuaninfo.php?", hashmap, "UTF-8");
        Logger.log((new StringBuilder("duihuanInfo....goodsid")).append(s1).toString());
        Logger.log((new StringBuilder("duihuanInfo....\u52A0\u5BC6\u540E\u7684msg =")).append(s8).append("   \u5546\u54C1id = ").append(s1).toString());
        i = 0;
        // retry the request until a response arrives, giving up after six more attempts
        while (inputstream == null)
        {
            if (i++ > 5)
                break;
            inputstream = BitmapLoader.post("http://api.service.example:81/duihuan/duihuaninfo.php?", hashmap, "UTF-8");
        }
        if (i > 5)
        {
            if (activity.progressDialog != null)
            {
                activity.progressDialog.cancel();
                activity.progressDialog.dismiss();
                ExchangeActivity.resetPendingRedeem(activity);
            }
            Logger.log((new StringBuilder("duihuanInfo-->count=")).append(i).append("  \u53D1\u9001\u5151\u6362\u4FE1\u606F\u5931\u8D25\uFF01").toString());
        } else
        {
            String s9 = BitmapLoader.readString(inputstream);
            Logger.log((new StringBuilder("\u53D1\u9001\u5151\u6362\u6536\u5230\u4FE1\u606F\uFF01")).append(s9).toString());
            if (s9.trim().compareTo("") != 0)
            {
                String as[] = s9.split("[|]");
                char c = s9.charAt(0);
                Logger.log((new StringBuilder("\u5151\u6362\u4FE1\u606F\u6210\u529F\u5931\u8D25\u6807\u5FD7regstate1 = ")).append(c).toString());
                if ('0' == c)
                {
                    try
                    {
                        Thread.sleep(3000L);
                    }
                    catch (InterruptedException interruptedexception)
                    {
                        interruptedexception.printStackTrace();
                    }
                    message.obj = (new StringBuilder("\u5151\u6362\u4FE1\u606F\u83B7\u53D6\u5931\u8D25   \u5931\u8D25\u539F\u56E0 : ")).append(s9.substring(2)).toString();
                    message.arg1 = 1;
                    activity.handler.sendMessage(message);
                    if (activity.progressDialog != null)
                    {
                        activity.progressDialog.cancel();
                        activity.progressDialog.dismiss();
                        ExchangeActivity.resetPendingRedeem(activity);
                    }
                } else
                if ('1' == c)
                {
                    activity.feicuiNum = as[1];
                    activity.phoneCardText = as[2];
                    activity.feicuiCount = Integer.parseInt(activity.feicuiNum);
                    activity.phoneCardCount = Integer.parseInt(activity.phoneCardText);
                    activity.pendingItemId = s1;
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
