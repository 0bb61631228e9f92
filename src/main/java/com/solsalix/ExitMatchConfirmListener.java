/*
 * Confirms leaving a match. It builds a match message that carries the player's token, encodes it
 * and sends it through the match controller. It then stops the controller's timers, closes its
 * link and resets its state, so the arena has to be entered again. Last, it posts messages 424 and
 * 2 to the shared handler and restarts the looping hall music.
 */
package com.solsalix;

import android.content.DialogInterface;

import com.brivinex.game.Logger;

final class ExitMatchConfirmListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    ExitMatchConfirmListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(DialogInterface di, int which) {
        // The player's token is what goes into the payload as the room id.
        int roomId = activity.matchController.player.token;

        net.MatchMessage msg = new net.MatchMessage();
        msg.session = -1;
        msg.cmd = 1;
        msg.value = 3;
        msg.length = 16;
        // writeInt puts roomId at offset 0, and its result replaces the payload; length 16 is set
        // by hand, not computed from the payload.
        msg.payload = com.brivinex.game.BitmapLoader.writeInt(msg.payload, 0, roomId);
        com.brivinex.game.Logger.log("SendMsgMatch--cmd=" + (int) msg.cmd + " value=" + (int) msg.value);

        byte[] data = com.brivinex.game.BitmapLoader.encode(msg);
        // The send comes before the teardown below, while the connection field is still set.
        activity.matchController.sendBytes(data);

        Logger.log("退出整个程序!");

        if (activity.matchController.timerTask != null) {
            activity.matchController.timerTask.cancel();
            activity.matchController.timerTask = null;
        }
        if (activity.matchController.pingTimer != null) {
            activity.matchController.pingTimer.cancel();
            activity.matchController.pingTimer = null;
        }
        if (activity.matchController.connection != null) {
            activity.matchController.connection.close();
            activity.matchController.connection = null;
        }

        activity.matchController.dmClientState = 10;
        // The link is closed, so the arena button logs in again (as PollThread does on a dead link);
        // the match is over for this player, as at its end (showMessage).
        activity.matchController.player.loginState = 0;
        activity.matchController.started = false;

        // Message 424 is posted before message 2, and the handler's queue keeps that order.
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(424);
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(2);
        activity.soundPlayer.playMusic(R.raw.hall, true);
    }
}
