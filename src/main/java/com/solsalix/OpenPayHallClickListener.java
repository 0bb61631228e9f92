/*
 * Opens the pay hall and waits for its result, passing the user name, the coin count as a decimal
 * string and the VIP level.
 */
package com.solsalix;

final class OpenPayHallClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    OpenPayHallClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClass(activity, com.usershop.PayHallActivity.class);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("uname", activity.userName);
        // Coins travel as a string, so 1500 arrives as "1500" and the receiver must parse it.
        intent.putExtra("playercoin", Long.toString(activity.player.coins));
        intent.putExtra("grade", activity.player.vipLevel);
        // Request code 1000 marks this screen's result when it returns to the activity.
        activity.startActivityForResult(intent, 1000);
    }
}
