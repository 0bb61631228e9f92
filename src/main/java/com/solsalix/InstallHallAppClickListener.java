/*
 * Opens the hall app when it is installed; otherwise it asks in an install dialog.
 */
package com.solsalix;

final class InstallHallAppClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    InstallHallAppClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        // The update manager is created on the first click and then reused, because it is stored
        // on the activity.
        if (activity.gameSession == null) {
            activity.gameSession = new com.solvefen.UpdateManager(activity);
        }
        if (activity.gameSession.isAppInstalled("com.laizi.hall")) {
            activity.gameSession.launchApp("com.laizi.hall");
        } else {
            PhoneMajiongActivity.showInstallDialog(activity, "您还未安装赖子大厅手机版,本次安装不用耗费流量,是否安装？",
                    activity);
        }
    }
}
