/*
 * Handles the arena button. With a logged-in match player, it toggles the match popup centred over
 * the match main view. Otherwise it shows a progress dialog, arms the wait dialog's timer, sets
 * showMainPending and starts the match controller if it has not started. Nothing happens when the
 * activity has no match controller.
 */
package com.solsalix;

import com.brivinex.game.Logger;

final class DayMatchClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    DayMatchClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        Logger.log("click 竞技场按钮 dayMatchMain=" + activity.matchController);
        if (activity.matchController != null) {
            Logger.log("竞技场按钮！");
            // A loginState of 1 counts as logged in; a null player or any other state takes the
            // login path below.
            if (activity.matchController.player != null &&
                    activity.matchController.player.loginState == 1) {
                // With no main view, a logged-in click does nothing.
                if (activity.matchController.getMainView() != null) {
                    if (!activity.matchController.getMainPopup().isShowing()) {
                        activity.matchController.getMainPopup().showAtLocation(
                                activity.matchController.getMainView(), android.view.Gravity.CENTER, 0, 0);
                    } else {
                        activity.matchController.getMainPopup().dismiss();
                    }
                }
            } else {
                PhoneMajiongActivity.showProgress(activity, "正在登陆竞技场大厅,请稍后...");
                activity.waitDialog.timeoutValue = 40;
                activity.waitDialog.countdown = 10;
                activity.waitDialog.startTicking();
                activity.matchController.showMainPending = true;
                // The started check keeps a second click during login from calling startMatch
                // again.
                if (!activity.matchController.started) {
                    activity.matchController.startMatch();
                }
            }
        }
    }
}
