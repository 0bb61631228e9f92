/*
 * Checks the name field of an ExchangeForm when focus leaves it. The name is accepted only when
 * its trimmed length is 2 to 4 and every character of the raw text lies in U+4E00..U+9FA5.
 * Otherwise the icon turns invalid and a hint is shown.
 */
package com.solsalio;

import android.view.View;

import com.solsalix.R;

// NameFocusListener类: EditText失去焦点验证【成员补全(姓名)】
final class NameFocusListener implements View.OnFocusChangeListener {    
    // 成员补全(姓名)
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!v.hasFocus()) {
            String nameMsg = owner.nameEdit.getText().toString();
            if (nameMsg.trim().compareTo("") == 0) {
                owner.nameIcon.setBackgroundResource(R.drawable.invalid);
                owner.nameIcon.setVisibility(View.VISIBLE);
                owner.nameHintText.setText("姓名为2-4个汉字");
            } else if (nameMsg.trim().length() <= 4 && nameMsg.trim().length() >= 2) {
                // 所有字符都是汉字时才有效
                boolean allChinese = false;
                byte chineseCount = 0;
                // The loop walks the untrimmed text, so surrounding spaces count as non-Chinese
                // characters. For example, " 张三 " has a trimmed length of 2, but its count reaches
                // only 2 of 4, and it fails.
                for (byte index = 0; index < nameMsg.length(); index++) {
                    if (nameMsg.charAt(index) >= '\u4E00'
                            && nameMsg.charAt(index) <= '\u9FA5') {
                        // allChinese becomes true only when the count equals the full raw length,
                        // which can happen only on the last character and only if no earlier
                        // character failed.
                        if (++chineseCount == nameMsg.length())
                            allChinese = true;
                    } else {
                        // This runs once for each non-Chinese character and sets the same invalid
                        // state each time.
                        owner.nameIcon.setBackgroundResource(R.drawable.invalid);
                        owner.nameIcon.setVisibility(View.VISIBLE);
                        owner.nameHintText.setText("输入正确姓名");
                    }
                }
                // This branch is reached only when no character failed, so the valid state never
                // replaces an invalid one set inside the loop.
                if (allChinese == true) {
                    owner.nameIcon.setBackgroundResource(R.drawable.valid);
                    owner.nameIcon.setVisibility(View.VISIBLE);
                    owner.nameHintText.setText("");
                }
            } else {
                owner.nameIcon.setBackgroundResource(R.drawable.invalid);
                owner.nameIcon.setVisibility(View.VISIBLE);
                owner.nameHintText.setText("输入不是2-4个汉字");
            }
        }
    }

    // ExchangeForm类
    final ExchangeForm owner;

    // 构造函数(初始化需要处理的ExchangeForm类)
    NameFocusListener(ExchangeForm exchangeForm) {
        owner = exchangeForm;
    }
}
