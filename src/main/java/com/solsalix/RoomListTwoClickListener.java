/*
 * Switches to game type TWO and shows its rooms, which are held in roomListOne under
 * roomAdapterOne. An empty list sends a request with code 5 and starts the wait dialog with
 * timeout value 20. A filled list is shown without a request.
 */
package com.solsalix;

final class RoomListTwoClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    RoomListTwoClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        // Hiding first (4 is View.INVISIBLE) means the list shows again only through the cached
        // branch.
        activity.roomList.setVisibility(4);
        com.brivinex.game.GameConfig.gameType = com.brivinex.game.GameType.GAMEKAWUXING_TWO;
        // The check reads roomListOne because that list holds game type TWO's rooms.
        if (activity.roomListOne.itemCount == 0) {
            byte[] msg = com.fendatia.dispatch.DataUtil.buildRoomListMessage(5);
            activity.sendBytes(msg);
            PhoneMajiongActivity.showProgress(activity, "正在获取房间列表...");
            activity.waitDialog.timeoutValue = 20;
            activity.waitDialog.countdown = 15;
            activity.waitDialog.startTicking();
        } else {
            activity.roomList.setAdapter(activity.roomAdapterOne);
            activity.roomList.setVisibility(0);
            activity.roomList.bringToFront();
        }
    }
}
