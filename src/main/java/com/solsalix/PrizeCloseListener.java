/*
 * Closes the prize dialog and leaves the match. It dismisses the dialog, closes whichever of the
 * match controller's hall, wait and rule windows are showing, and cancels its countdown task. It
 * then posts message 424, sends a quit-match packet for the player's seat index, and posts message
 * 2.
 */
package com.solsalix;

import android.view.View;

import com.fendatia.dispatch.DataUtil;

final class PrizeCloseListener implements View.OnClickListener {
    final PrizeDialog dialog;

    PrizeCloseListener(PrizeDialog paramPrizeDialog) {
        this.dialog = paramPrizeDialog;
    }

    public final void onClick(View paramView) {
        this.dialog.dismiss();
        byte[] arrayOfByte;
        if (this.dialog.activity.matchController != null) {
            if ((this.dialog.activity.matchController.getHallPopup() != null) && (this.dialog.activity.matchController.getHallPopup().isShowing()))
                this.dialog.activity.matchController.getHallPopup().dismiss();
            if ((this.dialog.activity.matchController.getWaitDialog() != null) && (this.dialog.activity.matchController.getWaitDialog().isShowing()))
                this.dialog.activity.matchController.getWaitDialog().dismiss();
            if ((this.dialog.activity.matchController.getRulePopup() != null) && (this.dialog.activity.matchController.getRulePopup().isShowing()))
                this.dialog.activity.matchController.getRulePopup().dismiss();
            // The task is nulled after cancel, so later checks on countdownTask find no countdown
            // pending.
            if (this.dialog.activity.matchController.countdownTask != null) {
                this.dialog.activity.matchController.countdownTask.cancel();
                this.dialog.activity.matchController.countdownTask = null;
            }
        }
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(424);
        // This runs even when matchController is null; only the player must be present.
        arrayOfByte = DataUtil.buildQuitMatch(this.dialog.activity.player.seatIndex);
        this.dialog.activity.sendBytes(arrayOfByte);
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(2);
    }
}
