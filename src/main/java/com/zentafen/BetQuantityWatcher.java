/*
 * Keeps the panel's betCount in step with betNumEdit on every change, typed or set by a button.
 * Empty text counts as 0; otherwise the parsed number, once it reaches the stock count, is capped
 * at the stock count, then at RewardManager's room limit, and raised to 0 if negative. Only
 * betCount changes; the text stays as it is.
 */
package com.zentafen;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 下注香烟数量监听器<br>
 *
 *
 */
final class BetQuantityWatcher implements TextWatcher {
    final CigaretteBetPanel panel;

    BetQuantityWatcher(CigaretteBetPanel cigaretteDes) {
        this.panel = cigaretteDes;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (panel.betNumEdit.getText().length() <= 0) {
            panel.betCount = 0;
        } else {
            try {
                panel.betCount = (short) Integer.parseInt(panel.betNumEdit.getText().toString());
            } catch (NumberFormatException e) {
                // A number too long for an int becomes 0, so the bet buttons can parse the field.
                panel.betNumEdit.setText("0");
                return;
            }
            // Below the stock count the room limit is not applied; e.g. stock 30, limit 20: 40
            // gives 20, but 25 stays 25.
            if (panel.betCount >= panel.stockCount) {
                panel.betCount = (short) panel.stockCount;
                if (panel.betCount > RewardManager.getInstance(null).getRoomLimitedPrice()) {
                    panel.betCount = (short) RewardManager.getInstance(null).getRoomLimitedPrice();
                }
                if (panel.betCount <= 0) {
                    panel.betCount = 0;
                }
            }
        }
    }
}
