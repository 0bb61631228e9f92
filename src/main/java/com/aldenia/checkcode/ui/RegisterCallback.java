package com.aldenia.checkcode.ui;

/**
 * 注册结果的回调 (LoginActivity 实现, CheckCodeDialog 与 CheckCodeManager 调用)
 */
public interface RegisterCallback
{
	// 注册成功, 用新账号进入游戏
	void launchWithAccount(String username, String password);

	// 取消注册, 清除保存的注册信息
	void clearRegisterInfo();
}
