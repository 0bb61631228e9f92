/*
 * Declining the match reminder sets dmClientState to 10, cancels timerTask and then calls
 * sendGameStatus.
 */
package com.solsalix;

import android.content.DialogInterface;

final class MatchCancelListener implements DialogInterface.OnClickListener {
    final GameMessageHandler imh;

    MatchCancelListener(GameMessageHandler imh) {
        this.imh = imh;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        this.imh.activity.matchController.dmClientState = 10;
        this.imh.activity.matchController.timerTask.cancel();
        this.imh.activity.matchController.sendGameStatus();
    }
}
