package com.solsalix;

import com.brivinex.game.Logger;

/**
 * Opens the arena popup when the room is ready, otherwise logs in to the arena hall with a wait
 * dialog.
 */
final class DayMatchClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    DayMatchClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        Logger.log("click 竞技场按钮 dayMatchMain=" + activity.matchController);
        if (activity.matchController != null) {
            Logger.log("竞技场按钮！");
            if (activity.matchController.roomInfo != null &&
                    activity.matchController.roomInfo.status == 1) {
                if (activity.matchController.getAnchorView() != null) {
                    if (!activity.matchController.getMatchPopup().isShowing()) {
                        activity.matchController.getMatchPopup().showAtLocation(
                                activity.matchController.getAnchorView(), 17, 0, 0);
                    } else {
                        activity.matchController.getMatchPopup().dismiss();
                    }
                }
            } else {
                activity.showWaitDialog("正在登陆竞技场大厅,请稍后...");
                activity.waitDialog.maxTime = 40;
                activity.waitDialog.interval = 10;
                activity.waitDialog.start();
                // The loading flag is set each time, but startMatch runs only when the match has
                // not started yet.
                activity.matchController.loading = true;
                if (!activity.matchController.started) {
                    activity.matchController.startMatch();
                }
            }
        }
    }
}
