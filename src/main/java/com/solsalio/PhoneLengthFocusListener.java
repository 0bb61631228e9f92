/*
 * Checks the phone field of an ExchangeForm when focus leaves it, using the trimmed length. Blank
 * input gets an empty-input hint, exactly 11 characters is valid, and any other length, shorter or
 * longer, is invalid with an 11-digit hint. The icon is made visible in every branch.
 */
package com.solsalio;

import android.view.View;

import com.solsalix.R;

// PhoneLengthFocusListener类: EditText失去焦点验证【成员补全(电话号码长度)】
final class PhoneLengthFocusListener implements View.OnFocusChangeListener {    
    // 成员补全(电话号码长度)
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!v.hasFocus()) {
            String phoneMsg = owner.phoneEdit.getText().toString();

            if (phoneMsg.trim().compareTo("") == 0) {
                owner.phoneIcon.setBackgroundResource(R.drawable.invalid);
                owner.phoneIcon.setVisibility(View.VISIBLE);
                owner.phoneHintText.setText("输入为空");
            } else if (phoneMsg.trim().length() == 11) {
                // Only the count is checked, so "abcdefghijk", with 11 letters, passes.
                owner.phoneIcon.setBackgroundResource(R.drawable.valid);
                owner.phoneIcon.setVisibility(View.VISIBLE);
                owner.phoneHintText.setText("");
            } else {
                // For example, both 10 and 12 trimmed characters land here.
                owner.phoneIcon.setBackgroundResource(R.drawable.invalid);
                owner.phoneIcon.setVisibility(View.VISIBLE);
                owner.phoneHintText.setText("领奖电话为11位");
            }
        }
    }

    // ExchangeForm类
    final ExchangeForm owner;

    // 构造函数(初始化需要处理的ExchangeForm类)
    PhoneLengthFocusListener(ExchangeForm exchangeForm) {
        // The form's phone widgets are read on each focus change and must exist before this
        // listener fires.
        owner = exchangeForm;
    }
}
