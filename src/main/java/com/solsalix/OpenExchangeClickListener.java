/*
 * Starts the exchange screen with the user name under the extra key uname. FLAG_ACTIVITY_CLEAR_TOP
 * brings an existing instance forward and clears the activities above it.
 */
package com.solsalix;

final class OpenExchangeClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    OpenExchangeClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClass(activity, com.solsalio.ExchangeActivity.class);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("uname", activity.userName);
        activity.startActivity(intent);
    }
}
