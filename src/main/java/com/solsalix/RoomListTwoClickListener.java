package com.solsalix;

/**
 * Selects the TWO game type; the request uses id 5 and the cached list comes from
 * roomListOne/roomAdapterOne.
 */
final class RoomListTwoClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    RoomListTwoClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        activity.roomList.setVisibility(4);
        com.brivinex.game.GameConfig.gameType = com.brivinex.game.GameType.GAMEKAWUXING_TWO;
        // When loadState is 0 the list is fetched and a wait dialog is shown; otherwise the cached
        // adapter is shown at once.
        if (activity.roomListOne.loadState == 0) {
            byte[] msg = com.fendatia.dispatch.DataUtil.buildRoomListMessage(5);
            activity.sendBytes(msg);
            activity.showWaitDialog("正在获取房间列表...");
            activity.waitDialog.maxTime = 20;
            activity.waitDialog.interval = 15;
            activity.waitDialog.start();
        } else {
            activity.roomList.setAdapter(activity.roomAdapterOne);
            activity.roomList.setVisibility(0);
            activity.roomList.bringToFront();
        }
    }
}
