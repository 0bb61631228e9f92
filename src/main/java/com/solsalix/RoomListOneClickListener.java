/*
 * Switches to game type ONE and shows its rooms, which are held in roomListTwo under
 * roomAdapterTwo. An empty list is requested with code 26 while the list stays hidden and the wait
 * dialog runs with timeout value 20. A non-empty list is shown at once.
 */
package com.solsalix;

final class RoomListOneClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    RoomListOneClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        // 4 is View.INVISIBLE, so the list is hidden first and no stale list stays visible under
        // the new game type.
        activity.roomList.setVisibility(4);
        com.brivinex.game.GameConfig.gameType = com.brivinex.game.GameType.GAMEKAWUXING_ONE;
        // An item count of 0 triggers a request; any other count reuses the cached adapter with no
        // network call.
        if (activity.roomListTwo.itemCount == 0) {
            byte[] msg = com.fendatia.dispatch.DataUtil.buildRoomListMessage(26);
            activity.sendBytes(msg);
            PhoneMajiongActivity.showProgress(activity, "正在获取房间列表...");
            activity.waitDialog.timeoutValue = 20;
            activity.waitDialog.countdown = 15;
            activity.waitDialog.startTicking();
        } else {
            activity.roomList.setAdapter(activity.roomAdapterTwo);
            activity.roomList.setVisibility(0);
            activity.roomList.bringToFront();
        }
    }
}
