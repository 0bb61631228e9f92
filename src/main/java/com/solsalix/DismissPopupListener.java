/*
 * View click handler that closes the activity's promotion popup, and does nothing while that popup
 * is null.
 */
package com.solsalix;

import android.view.View;

final class DismissPopupListener implements View.OnClickListener {
	final PhoneMajiongActivity activity;

	DismissPopupListener(PhoneMajiongActivity paramMaJiongActivity) {
		this.activity = paramMaJiongActivity;
	}

	public final void onClick(View paramView) {
		if (this.activity.promotionPopup != null) {
			this.activity.promotionPopup.dismiss();
		}
	}
}
