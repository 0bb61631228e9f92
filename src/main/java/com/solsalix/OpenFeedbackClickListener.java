/*
 * Starts the feedback screen from the application context and passes the user name under the key
 * name, not uname as the exchange and pay screens use. It clears activities above an existing
 * instance.
 */
package com.solsalix;

final class OpenFeedbackClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    OpenFeedbackClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        android.content.Intent intent = new android.content.Intent();
        intent.putExtra("name", activity.userName);
        intent.setClass(activity.getApplicationContext(), FeedbackActivity.class);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
