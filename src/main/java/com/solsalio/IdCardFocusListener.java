/*
 * Checks the identity-card field of an ExchangeForm when focus leaves it. Blank input gets an
 * empty-input hint, a trimmed length of exactly 18 is accepted, and any other length gets the
 * invalid icon and a hint to enter a correct number; the icon is made visible in every branch.
 */
package com.solsalio;

import android.view.View;

import com.solsalix.R;

// IdCardFocusListener类: EditText失去焦点验证【成员补全(身份证)】
final class IdCardFocusListener implements View.OnFocusChangeListener {    
    // 成员补全(身份证)
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!v.hasFocus()) {
            String identityCardMsg = owner.identityCardEdit.getText().toString();
            if (identityCardMsg.trim().compareTo("") == 0) {
                owner.identityCardIcon.setBackgroundResource(R.drawable.invalid);
                owner.identityCardIcon.setVisibility(View.VISIBLE);
                owner.identityCardHintText.setText("输入为空");
            } else if (identityCardMsg.trim().length() == 18) {
                // Only the length is checked, so any 18 trimmed characters pass, including 18
                // letters.
                owner.identityCardIcon.setBackgroundResource(R.drawable.valid);
                owner.identityCardIcon.setVisibility(View.VISIBLE);
                owner.identityCardHintText.setText("");
            } else {
                owner.identityCardIcon.setBackgroundResource(R.drawable.invalid);
                owner.identityCardIcon.setVisibility(View.VISIBLE);
                owner.identityCardHintText.setText("输入正确的号码");
            }
        }
    }

    // ExchangeForm类
    final ExchangeForm owner;

    // 构造函数(初始化需要处理的ExchangeForm类)
    IdCardFocusListener(ExchangeForm exchangeForm) {
        // The form's widgets are dereferenced on each focus change and must be set before this
        // listener can fire.
        owner = exchangeForm;
    }
}
