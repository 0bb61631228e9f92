/*
 * Exits the app from a dialog. It sends a logout message when a player exists, records an
 * analytics event, marks this activity and finishes any recorded login activity, then finishes
 * this activity.
 */
package com.solsalix;

import android.content.DialogInterface;

import com.brivinex.game.Logger;
import com.umeng.analytics.MobclickAgent;

final class LogoutDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    LogoutDialogListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(DialogInterface di, int i) {
        if (activity.player != null) {
            byte[] msg = com.fendatia.dispatch.DataUtil.buildLogout(
                    activity.player.seatIndex);
            activity.sendBytes(msg);
        }

        MobclickAgent.onEvent(activity, "loginout");

        Logger.log("退出整个程序!");

        // When no login activity is recorded, only this activity is finished.
        if (LoginActivity.currentActivity != null) {
            PhoneMajiongActivity.markExitOnDestroy(activity);
            LoginActivity.currentActivity.finish();
        }

        activity.finish();
    }
}
