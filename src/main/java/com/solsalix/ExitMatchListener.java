/*
 * Leaves a match from a dialog button. It stops the match controller's timers, then builds an exit
 * request from the player token, game id, match id and match index and sends it. It then closes
 * the link, resets the controller's state and sends the screen back to the hall with its music.
 * Unlike the confirm variant, the timers stop before the request goes out.
 */
package com.solsalix;

import android.content.DialogInterface;

import com.brivinex.game.Logger;
import app.message.MatchRequestBuilder;

final class ExitMatchListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    ExitMatchListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(DialogInterface di, int which) {
        if (activity.matchController.timerTask != null) {
            activity.matchController.timerTask.cancel();
            activity.matchController.timerTask = null;
        }
        if (activity.matchController.pingTimer != null) {
            activity.matchController.pingTimer.cancel();
            activity.matchController.pingTimer = null;
        }
        // All four values come from the match controller, so they must still hold the current
        // match when this runs.
        byte[] data = MatchRequestBuilder.buildMatchMessage(
                activity.matchController.player.token,
                activity.matchController.gameId,
                activity.matchController.matchId,
                activity.matchController.matchIndex);
        activity.matchController.sendBytes(data);

        Logger.log("退出整个程序!");

        // The connection is closed only after the send, and it is nulled so other teardown paths
        // skip it.
        if (activity.matchController.connection != null) {
            activity.matchController.connection.close();
            activity.matchController.connection = null;
        }
        activity.matchController.dmClientState = 10;
        // The link is closed, so the arena button logs in again (as PollThread does on a dead link).
        activity.matchController.player.loginState = 0;
        activity.matchController.started = false;

        // Message 424 goes before message 2, as in the confirm variant.
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(424);
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(2);
        activity.soundPlayer.playMusic(R.raw.hall, true);
    }
}
