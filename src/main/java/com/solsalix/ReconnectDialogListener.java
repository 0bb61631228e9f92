/*
 * Handles the reconnect dialog button. After dismissing, it leaves everything as it is when the
 * match link is in state 20 and ready. Otherwise it closes the link, shuts down and clears the
 * match controller, and, if the constructor flag is nonzero, releases the game view and finishes
 * the activity.
 */
package com.solsalix;

import android.content.DialogInterface;

import com.brivinex.game.Logger;

final class ReconnectDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    /**
     * A nonzero value means a failed reconnect also ends the activity; zero keeps it open.
     */
    private final byte exitOnFail;
    ReconnectDialogListener(PhoneMajiongActivity activity, byte exitOnFail) {
        this.activity = activity;
        this.exitOnFail = exitOnFail;
    }
    public final void onClick(DialogInterface di, int i) {
        di.dismiss();
        Logger.log("createDialogReconnect111");
        if (activity.matchController != null && activity.matchController.connection != null) {
            Logger.log("createDialogReconnect222");
            // Only both conditions together return early; state 20 with a link that is not ready
            // still falls through to teardown.
            if (activity.matchController.dmClientState == 20 && activity.matchController.connection.isReady()) {
                Logger.log("createDialogReconnect333");
                return;
            }
        }
        if (activity.matchController != null) {
            Logger.log("createDialogReconnect444");
            if (activity.matchController.connection != null) {
                Logger.log("createDialogReconnect555");
                activity.matchController.connection.close();
                activity.matchController.connection = null;
            }
            // closeAll runs even when there was no connection, and the controller reference is
            // cleared afterwards.
            activity.matchController.closeAll();
            PhoneMajiongActivity.clearMatchController(activity);
        }
        if (exitOnFail != 0) {
            if (activity.gameView != null) {
                activity.gameView.release();
                activity.gameView = null;
            }
            activity.finish();
        }
    }
}
