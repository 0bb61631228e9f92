package com.zentafen;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 购买数量监听器
 *
 */
final class BuyQuantityWatcher implements TextWatcher {
    final CigaretteBetPanel panel;

    BuyQuantityWatcher(CigaretteBetPanel cigaretteDes) {
        this.panel = cigaretteDes;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (this.panel.buyNumEdit.getText().length() <= 0) {
            this.panel.quantity = 1;
        } else {
            try {
                panel.quantity = Integer.parseInt(panel.buyNumEdit.getText().toString());
            } catch (NumberFormatException e) {
                // A number too long for an int becomes 1, so the plus buttons can parse the field.
                panel.buyNumEdit.setText("1");
                return;
            }
            // When the balance minus the cost of the amount typed is below one unit price, quantity
            // is replaced by the most that still leaves one unit unspent; e.g. balance 1000 and
            // price 200 give 4.
            if (panel.coinBalance - panel.quantity * panel.unitPrice < panel.unitPrice && panel.unitPrice > 0) {
                panel.quantity = (panel.coinBalance - panel.unitPrice) / panel.unitPrice;
            }
        }
        // Quantity never drops below 1, so the total always shows at least one unit price,
        // including when the balance is smaller than one unit.
        if (panel.quantity < 1) {
            panel.quantity = 1;
        }
        panel.totalCost = panel.quantity * panel.unitPrice;
        panel.totalText.setText(Long.toString(panel.totalCost) + "金币");
    }
}
