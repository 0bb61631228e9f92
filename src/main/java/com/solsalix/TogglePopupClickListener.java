/*
 * Refreshes the coin box controller's state and then shows the box when the controller exists.
 */
package com.solsalix;

final class TogglePopupClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    TogglePopupClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        if (activity.coinBoxController != null) {
            // The refresh comes before show, so the box is up to date when displayed.
            activity.coinBoxController.refreshState();
            activity.coinBoxController.show();
        } else {
            activity.coinBoxController.dismiss();
        }
    }
}
