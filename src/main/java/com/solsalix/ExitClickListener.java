package com.solsalix;

import android.content.DialogInterface;

import com.brivinex.game.Logger;

/**
 * Exit button handler that tears down the match state and then closes both the login screen and
 * the game activity.
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
    final GameMessageHandler owner;
    ExitClickListener(GameMessageHandler handler) { owner = handler; }
    public final void onClick(DialogInterface di, int i) {
        // Each dialog is null-checked and checked for isShowing, so a dialog that was never
        // created or is already closed is skipped.
        if (owner.activity.matchController.getAlertDialog() != null
                && owner.activity.matchController.getAlertDialog().isShowing()) {
            owner.activity.matchController.getAlertDialog().dismiss();
        }
        if (owner.activity.matchController.getWaitDialog() != null
                && owner.activity.matchController.getWaitDialog().isShowing()) {
            owner.activity.matchController.getWaitDialog().dismiss();
        }

        if (owner.activity.matchController.getMatchDialog() != null
                && owner.activity.matchController.getMatchDialog().isShowing()) {
            owner.activity.matchController.getMatchDialog().dismiss();
        }


        Logger.log("意外退出整个程序!");

        // Fields are nulled after cancel so a later teardown path sees them as already stopped.
        if (owner.activity.matchController.timer != null) {
            owner.activity.matchController.timer.cancel();
            owner.activity.matchController.timer = null;
        }
        if (owner.activity.matchController.heartbeat != null) {
            owner.activity.matchController.heartbeat.cancel();
            owner.activity.matchController.heartbeat = null;
        }
        if (owner.activity.matchController.matchPlayer != null) {
            owner.activity.matchController.matchPlayer.close();
            owner.activity.matchController.matchPlayer = null;
        }

        // The match state is set to 10 before the activities finish.
        owner.activity.matchController.gameState = 10;

        // The login activity is finished only if it is still alive; game resources are unloaded
        // only in that case.
        if (LoginActivity.currentActivity != null) {
            owner.activity.unloadGameResources();
            LoginActivity.currentActivity.finish();
        }

        owner.activity.finish();
    }
}
