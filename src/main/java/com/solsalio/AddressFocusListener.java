/*
 * Validates the address field of an ExchangeForm when focus leaves it. It reads owner.addressEdit
 * and sets owner.addressIcon to the valid or invalid drawable, makes the icon visible, and writes
 * a hint into owner.addressHintText.
 */
package com.solsalio;

import android.view.View;

import com.solsalix.R;

// AddressFocusListener类: EditText失去焦点验证【成员补全(地址)】
final class AddressFocusListener implements View.OnFocusChangeListener {    
    // 成员补全(地址)
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The check reads v.hasFocus() rather than the hasFocus argument, so validation runs only
        // once the view has actually lost focus.
        if (!v.hasFocus()) {
            // 地址
            String addressMsg = owner.addressEdit.getText().toString();

            if (addressMsg.trim().compareTo("") == 0) {
                owner.addressIcon.setBackgroundResource(R.drawable.invalid);
                owner.addressIcon.setVisibility(View.VISIBLE);
                owner.addressHintText.setText("输入为空");
            } else if (addressMsg.trim().compareTo("") != 0
                    && ExchangeForm.isValidAddress(addressMsg)) {
                owner.addressIcon.setBackgroundResource(R.drawable.valid);
                owner.addressIcon.setVisibility(View.VISIBLE);
                owner.addressHintText.setText("");
            } else {
                // Non-blank text that ExchangeForm.isValidAddress rejects ends here;
                // isValidAddress receives the untrimmed text.
                owner.addressIcon.setBackgroundResource(R.drawable.invalid);
                owner.addressIcon.setVisibility(View.VISIBLE);
                owner.addressHintText.setText("输入正确的地址");
            }
        }
    }

    // ExchangeForm类
    final ExchangeForm owner;

    // 构造函数(初始化需要处理的ExchangeForm类)
    AddressFocusListener(ExchangeForm exchangeForm) {
        // The form's widgets are read on every focus change, so they must already exist on the
        // form before focus can leave the field.
        owner = exchangeForm;
    }
}
