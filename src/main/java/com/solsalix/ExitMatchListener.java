package com.solsalix;

import android.content.DialogInterface;

import com.brivinex.game.Logger;
import app.message.MatchRequestBuilder;

/**
 * Leaves the match; the timers are stopped before the leave message, unlike the confirm variant.
 */
final class ExitMatchListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    ExitMatchListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(DialogInterface di, int which) {
        if (activity.matchController.timer != null) {
            activity.matchController.timer.cancel();
            activity.matchController.timer = null;
        }
        if (activity.matchController.heartbeat != null) {
            activity.matchController.heartbeat.cancel();
            activity.matchController.heartbeat = null;
        }
        // The message carries the room id, match type, stage and sequence, so roomInfo must be
        // present.
        byte[] data = MatchRequestBuilder.buildMatchMessage(
                activity.matchController.roomInfo.roomId,
                activity.matchController.matchType,
                activity.matchController.stage,
                activity.matchController.sequence);
        activity.matchController.sendData(data);

        Logger.log("退出整个程序!");

        if (activity.matchController.matchPlayer != null) {
            activity.matchController.matchPlayer.close();
            activity.matchController.matchPlayer = null;
        }
        // State 10 marks the match as left, as in the other exit paths.
        activity.matchController.gameState = 10;

        PhoneMajiongActivity.messageHandler.sendEmptyMessage(424);
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(2);
        activity.soundPlayer.play(R.raw.hall, true);
    }
}
