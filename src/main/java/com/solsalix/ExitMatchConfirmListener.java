package com.solsalix;

import android.content.DialogInterface;

import com.brivinex.game.Logger;

/**
 * Confirms leaving the match: sends a leave message with the room id, stops timers and returns to
 * the hall.
 */
final class ExitMatchConfirmListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    ExitMatchConfirmListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(DialogInterface di, int which) {
        // The room id is read first, so roomInfo must be present.
        int roomId = activity.matchController.roomInfo.roomId;

        net.MatchMessage msg = new net.MatchMessage();
        // The header is cmd 1, value 3, type 16 with id -1; the room id is written at offset 0 of
        // the payload.
        msg.session = -1;
        msg.cmd = 1;
        msg.value = 3;
        msg.length = 16;
        msg.payload = com.brivinex.game.BitmapLoader.writeInt(msg.payload, 0, roomId);
        com.brivinex.game.Logger.log("SendMsgMatch--cmd=" + (int) msg.cmd + " value=" + (int) msg.value);

        byte[] data = com.brivinex.game.BitmapLoader.encode(msg);
        // The leave message is sent before the heartbeat and player are stopped, while the link is
        // still up.
        activity.matchController.sendData(data);

        Logger.log("退出整个程序!");

        if (activity.matchController.timer != null) {
            activity.matchController.timer.cancel();
            activity.matchController.timer = null;
        }
        if (activity.matchController.heartbeat != null) {
            activity.matchController.heartbeat.cancel();
            activity.matchController.heartbeat = null;
        }
        if (activity.matchController.matchPlayer != null) {
            activity.matchController.matchPlayer.close();
            activity.matchController.matchPlayer = null;
        }

        activity.matchController.gameState = 10;

        // Message 424 is posted before 2, so the match is cleared before the hall is shown.
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(424);
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(2);
        activity.soundPlayer.play(R.raw.hall, true);
    }
}
