/*
 * Logs out back to login. It sends a logout message keyed by the player's seat index, records an
 * analytics event, finishes the activity, and then closes and clears any match controller.
 */
package com.solsalix;

import com.brivinex.game.Logger;
import com.umeng.analytics.MobclickAgent;

final class LogoutClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    LogoutClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        // With no player, no logout message is sent, but the rest still runs.
        if (activity.player != null) {
            Logger.log("dev 发送返回登录 player.uid = " + activity.player.seatIndex);
            byte[] msg = com.fendatia.dispatch.DataUtil.buildLogout(
                    activity.player.seatIndex);
            activity.sendBytes(msg);
        }

        MobclickAgent.onEvent(activity, "loginout");

        // Waits 20 ms on the calling thread before finishing; an interrupt just ends the wait
        // early.
        try { Thread.sleep(20L); } catch (InterruptedException e) { }

        activity.finish();

        // finish only schedules the end of the activity, so the match teardown still runs here.
        if (activity.matchController != null) {
            activity.matchController.closeAll();
            PhoneMajiongActivity.clearMatchController(activity);
        }
    }
}
