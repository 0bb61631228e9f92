/*
 * Handles taps on exchange list rows by checking whether the activity's held counts cover the
 * tapped item's costs, then either toggles the centered exchange popup or posts message 9 to the
 * activity's handler.
 */
package com.solsalio;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.brivinex.game.Logger;

final class ExchangeItemClickListener implements AdapterView.OnItemClickListener {
    final ExchangeActivity activity;

    ExchangeItemClickListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        boolean dataValid = true;
        ExchangeItem item = ExchangeDataCollection.getInstance(null).getItem(position);
        // A null item or a level of -1 skips the cost check, so dataValid stays true and the popup
        // path runs.
        if (item != null && -1 != item.getLevel()) {
            for (int i = 0; i < item.getSize(); i++) {
                String itemName = item.getKeyFromIndex(i);
                if ("翡翠".equals(itemName)) {
                    Logger.log("ExchangeActivity 翡翠数目:" + item.getValueFromIndex(i));
                    // Any one shortfall clears dataValid for good, so a cost of 5 against a count
                    // of 3 blocks the exchange, and keys other than these two are not checked.
                    dataValid &= activity.feicuiCount >= item.getValueFromIndex(i);
                } else if ("10手机充值卡".equals(itemName)) {
                    Logger.log("ExchangeActivity 10手机充值卡:" + item.getValueFromIndex(i));
                    dataValid &= activity.phoneCardCount >= item.getValueFromIndex(i);
                }
            }
        }
        if (dataValid) {
            if (activity.popupHelper != null && activity.popupHelper.getRootView() != null) {
                // A tap while the popup is showing only dismisses it, so a second tap acts as a
                // toggle.
                if (!activity.popupHelper.getPopupWindow().isShowing()) {
                    activity.popupHelper.getPopupWindow().showAtLocation(activity.popupHelper.getRootView(), Gravity.CENTER, 0, 0);
                    activity.popupHelper.setExchangeItem(position, activity.feicuiCount, activity.phoneCardCount);
                } else {
                    activity.popupHelper.getPopupWindow().dismiss();
                }
            }
        } else {
            // Sent only when a listed cost exceeds the matching count.
            Message msg = new Message();
            msg.what = 9;
            activity.handler.sendMessage(msg);
        }
    }
}
