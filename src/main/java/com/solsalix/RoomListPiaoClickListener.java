/*
 * Switches to the piao game type and shows its rooms from roomListPiao. When the list is empty it
 * sends a request with code 27 and starts the wait dialog with timeout value 20 and countdown 15.
 * Otherwise it shows roomAdapterPiao at once.
 */
package com.solsalix;

final class RoomListPiaoClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    RoomListPiaoClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        // The list is hidden (4 is View.INVISIBLE) before anything else, so it only reappears once
        // rooms exist.
        activity.roomList.setVisibility(4);
        com.brivinex.game.GameConfig.gameType = com.brivinex.game.GameType.GAMEKAWUXING_PIAO;
        if (activity.roomListPiao.itemCount == 0) {
            byte[] msg = com.fendatia.dispatch.DataUtil.buildRoomListMessage(27);
            activity.sendBytes(msg);
            PhoneMajiongActivity.showProgress(activity, "正在获取房间列表...");
            activity.waitDialog.timeoutValue = 20;
            activity.waitDialog.countdown = 15;
            activity.waitDialog.startTicking();
        } else {
            // 0 is View.VISIBLE, and bringToFront raises the list above its sibling views.
            activity.roomList.setAdapter(activity.roomAdapterPiao);
            activity.roomList.setVisibility(0);
            activity.roomList.bringToFront();
        }
    }
}
