/*
 * Opens a messaging app through a VIEW intent with the SMS MIME type and a prefilled sms_body that
 * promotes the game with a download address.
 */
package com.solsalix;

import android.content.Intent;
import android.view.View;

final class ShareSmsListener implements View.OnClickListener {
    final PhoneMajiongActivity activity;

    ShareSmsListener(PhoneMajiongActivity paramMaJiongActivity) {
        this.activity = paramMaJiongActivity;
    }

    public final void onClick(View v) {
        Intent localIntent = new Intent();
        // This string is the literal value of Intent.ACTION_VIEW.
        localIntent.setAction("android.intent.action.VIEW");
        localIntent.setType("vnd.android-dir/mms-sms");
        localIntent.putExtra(
                "sms_body",
                "我在玩免费的《赖子山庄卡五星》,正宗的襄阳卡五星规则, 3D立体仿真麻将界面,亮倒，龙七对，四归一，大小三元应有尽有，更有带漂模式，财富加倍激情不断！http://n.mahjong.example/down/laizi_kwx.apk");
        this.activity.startActivity(localIntent);
    }
}
