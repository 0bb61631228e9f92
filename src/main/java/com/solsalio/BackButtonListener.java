/*
 * Holds the ExchangeActivity given at construction and finishes it on every click.
 */
package com.solsalio;

import android.view.View;

// 返回按钮: 关闭兑换界面
final class BackButtonListener implements View.OnClickListener {
    final ExchangeActivity activity;

    BackButtonListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
