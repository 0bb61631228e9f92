/*
 * Handles the confirm button of the match-cancelled dialog from case 416. It closes the rule, chat
 * and pack popups that are showing, shuts the match game view and drops it, posts code 2 so the
 * hall is shown and the other popups close, and sends a quit-match packet for the player's seat.
 * Posting 2 only queues the message, so case 2 runs after this method has returned.
 */
package com.solsalix;

import android.content.DialogInterface;

import com.fendatia.dispatch.DataUtil;

final class MatchCancelConfirmListener implements
        DialogInterface.OnClickListener {
    final GameMessageHandler imh;

    MatchCancelConfirmListener(GameMessageHandler imh) {
        this.imh = imh;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.imh.activity.matchController.getRulePopup() != null
                && this.imh.activity.matchController.getRulePopup().isShowing()) {
            this.imh.activity.matchController.getRulePopup().dismiss();
        }

        if (this.imh.activity.matchController.getChatPopup() != null
                && this.imh.activity.matchController.getChatPopup().isShowing()) {
            this.imh.activity.matchController.getChatPopup().dismiss();
        }

        if (this.imh.activity.matchController.getPackPopup() != null
                && this.imh.activity.matchController.getPackPopup().isShowing()) {
            this.imh.activity.matchController.getPackPopup().dismiss();
        }

        if (this.imh.activity.matchController.gameView != null) {
            // closeGame runs before the reference is cleared, so case 421 and MatchConfirmListener
            // build a new view the next time one is needed.
            this.imh.activity.matchController.gameView.closeGame();
            this.imh.activity.matchController.gameView = null;
        }
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(2);
        byte[] b3 = DataUtil.buildQuitMatch(this.imh.activity.player.seatIndex);
        this.imh.activity.sendBytes(b3);
    }
}
