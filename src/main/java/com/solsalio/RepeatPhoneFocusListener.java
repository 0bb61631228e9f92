/*
 * Checks the repeat-phone field of an ExchangeForm against its main phone field when focus leaves
 * the repeat field. It then sets the repeat icon to valid or invalid, makes it visible, and writes
 * a matching hint.
 */
package com.solsalio;

import android.view.View;

import com.solsalix.R;

// RepeatPhoneFocusListener类: EditText失去焦点验证【成员补全(重复电话号码)】
final class RepeatPhoneFocusListener implements View.OnFocusChangeListener {    
    // 成员补全(重复电话号码)
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!v.hasFocus()) {
            String againPhoneMsg = owner.againPhoneEdit.getText().toString();
            String phoneMsg = owner.phoneEdit.getText().toString();

            // The blank test trims the text, but the equality tests below compare the raw strings,
            // so a trailing space in only one field makes the two unequal.
            if (againPhoneMsg.trim().compareTo("") == 0) {
                owner.againPhoneIcon.setBackgroundResource(R.drawable.invalid);
                owner.againPhoneIcon.setVisibility(View.VISIBLE);
                owner.againPhoneHintText.setText("输入为空");
            } else if (againPhoneMsg.compareTo(phoneMsg) == 0
                    && phoneMsg.trim().length() == 11) {
                // Valid requires an exact match and a trimmed main phone length of 11. Because the
                // strings are equal, the repeat field then has 11 trimmed characters as well.
                owner.againPhoneIcon.setBackgroundResource(R.drawable.valid);
                owner.againPhoneIcon.setVisibility(View.VISIBLE);
                owner.againPhoneHintText.setText("");
            } else if (againPhoneMsg.compareTo(phoneMsg) != 0) {
                // For example, "13800000000" against "13800000001" lands here with the mismatch
                // hint.
                owner.againPhoneIcon.setBackgroundResource(R.drawable.invalid);
                owner.againPhoneIcon.setVisibility(View.VISIBLE);
                owner.againPhoneHintText.setText("两次输入不一致");
            } else {
                // Reached when both strings are equal but the trimmed phone length is not 11, for
                // example when both fields hold "123".
                owner.againPhoneIcon.setBackgroundResource(R.drawable.invalid);
                owner.againPhoneIcon.setVisibility(View.VISIBLE);
                owner.againPhoneHintText.setText("输入信息有误");
            }
        }
    }

    // ExchangeForm类
    final ExchangeForm owner;

    // 构造函数(初始化需要处理的ExchangeForm类)
    RepeatPhoneFocusListener(ExchangeForm exchangeForm) {
        // Both the main and repeat phone widgets on the form are read on each focus change and
        // must exist before this listener fires.
        owner = exchangeForm;
    }
}
