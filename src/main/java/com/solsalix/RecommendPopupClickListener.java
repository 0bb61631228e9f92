/*
 * Toggles the promotion popup: it shows the popup centred on the promotion view when hidden and
 * dismisses it when shown. Nothing happens if no popup exists.
 */
package com.solsalix;

import com.brivinex.game.Logger;

final class RecommendPopupClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    RecommendPopupClickListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        if (activity.promotionPopup != null) {
            if (!activity.promotionPopup.isShowing()) {
                Logger.log("推荐按钮！");
                activity.promotionPopup.showAtLocation(activity.promotionView, android.view.Gravity.CENTER, 0, 0);
            } else {
                activity.promotionPopup.dismiss();
            }
        }
    }
}
