/*
 * Dialog button handler, reached through a GameMessageHandler, that shuts the whole app down. It
 * closes any open alert, match wait dialog and match popup, cancels the match controller's two
 * timers and closes its connection, then sets its client state to 10. It finishes the login
 * activity when one is recorded, and finally the game activity.
 */
package com.solsalix;

import android.content.DialogInterface;

import com.brivinex.game.Logger;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final GameMessageHandler owner;
    ExitClickListener(GameMessageHandler handler) { owner = handler; }
    public final void onClick(DialogInterface di, int i) {
        // Each dialog and popup is checked for null and for showing, so only open ones are
        // dismissed.
        if (owner.activity.alertDialog != null
                && owner.activity.alertDialog.isShowing()) {
            owner.activity.alertDialog.dismiss();
        }
        if (owner.activity.matchController.getWaitDialog() != null
                && owner.activity.matchController.getWaitDialog().isShowing()) {
            owner.activity.matchController.getWaitDialog().dismiss();
        }

        if (owner.activity.matchController.getMainPopup() != null
                && owner.activity.matchController.getMainPopup().isShowing()) {
            owner.activity.matchController.getMainPopup().dismiss();
        }


        Logger.log("意外退出整个程序!");

        // Each timer and the connection is nulled after cancel or close, so any later teardown
        // sees null and skips it.
        if (owner.activity.matchController.timerTask != null) {
            owner.activity.matchController.timerTask.cancel();
            owner.activity.matchController.timerTask = null;
        }
        if (owner.activity.matchController.pingTimer != null) {
            owner.activity.matchController.pingTimer.cancel();
            owner.activity.matchController.pingTimer = null;
        }
        if (owner.activity.matchController.connection != null) {
            owner.activity.matchController.connection.close();
            owner.activity.matchController.connection = null;
        }

        owner.activity.matchController.dmClientState = 10;

        // The game activity is marked before the login activity is finished; with no login
        // activity recorded, only the game activity ends.
        if (LoginActivity.currentActivity != null) {
            PhoneMajiongActivity.markExitOnDestroy(owner.activity);
            LoginActivity.currentActivity.finish();
        }

        owner.activity.finish();
    }
}
