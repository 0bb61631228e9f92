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
            if ((this.dialog.activity.matchController.getSignupDialog() != null) && (this.dialog.activity.matchController.getSignupDialog().isShowing()))
                this.dialog.activity.matchController.getSignupDialog().dismiss();
            if ((this.dialog.activity.matchController.getWaitDialog() != null) && (this.dialog.activity.matchController.getWaitDialog().isShowing()))
                this.dialog.activity.matchController.getWaitDialog().dismiss();
            if ((this.dialog.activity.matchController.getRankDialog() != null) && (this.dialog.activity.matchController.getRankDialog().isShowing()))
                this.dialog.activity.matchController.getRankDialog().dismiss();
            if (this.dialog.activity.matchController.countdown != null) {
                this.dialog.activity.matchController.countdown.stop();
                this.dialog.activity.matchController.countdown = null;
            }
        }
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(424);
        arrayOfByte = DataUtil.buildExitMatch(this.dialog.activity.player.userId);
        this.dialog.activity.sendBytes(arrayOfByte);
        PhoneMajiongActivity.messageHandler.sendEmptyMessage(2);
    }
}
