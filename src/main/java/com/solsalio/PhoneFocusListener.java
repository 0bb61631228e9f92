/*
 * Checks the phone field of an ExchangeForm when focus leaves it, using the trimmed length only.
 * Blank input gets the invalid drawable and a cannot-be-empty hint, a length of 11 gets the valid
 * icon, and a shorter length gets the invalid icon with an 11-digit hint.
 */
package com.solsalio;

import android.view.View;

import com.solsalix.R;

// PhoneFocusListener类: EditText失去焦点验证【成员补全(电话号码)】
final class PhoneFocusListener implements View.OnFocusChangeListener {    
    // 成员补全(电话号码)
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!v.hasFocus()) {
            String phoneMsg = owner.phoneEdit.getText().toString();

            if (phoneMsg.trim().compareTo("") == 0) {
                owner.phoneIcon.setBackgroundResource(R.drawable.invalid);
                owner.phoneHintText.setText("不能为空");
            } else if (phoneMsg.trim().length() == 11) {
                // Only the character count is checked, not whether the characters are digits.
                owner.phoneIcon.setBackgroundResource(R.drawable.valid);
                owner.phoneIcon.setVisibility(View.VISIBLE);
                owner.phoneHintText.setText("");
            } else if (phoneMsg.trim().length() < 11) {
                owner.phoneIcon.setBackgroundResource(R.drawable.invalid);
                owner.phoneIcon.setVisibility(View.VISIBLE);
                owner.phoneHintText.setText("领奖电话为11位");
            }
        }
    }

    // ExchangeForm类
    final ExchangeForm owner;

    // 构造函数(初始化需要处理的ExchangeForm类)
    PhoneFocusListener(ExchangeForm exchangeForm) {
        // The form's phone widgets are read on each focus change and must exist before this
        // listener fires.
        owner = exchangeForm;
    }
}
