package com.solsalio;

import android.widget.ImageView;

/**
 * Row views of one exchange item: board background, icon and name image.
 */
final class ExchangeViewHolder {
    /**
     * The three image views start null and are filled in after the holder is built.
     */
    final ExchangeItemAdapter adapter;
    ImageView board;
    ImageView icon;
    ImageView iconName;

    ExchangeViewHolder(ExchangeItemAdapter adapter) {
        this.adapter = adapter;
    }
}
