/*
 * Fetches a random nickname in the background and reports message 1 with the name in pendingText,
 * or message 2.
 */
package com.solsalix;

/**
 * 随机获取一个昵称 (ModifyAccountThread.fetchNickname, 与注册界面相同的请求), 结果发给 ModifyHandler 1/2。
 */
final class NicknameFetchThread extends Thread {
	final ModifyActivity activity;

	NicknameFetchThread(ModifyActivity modifyActivity) {
		super();
		this.activity = modifyActivity;
	}

	@Override
	public void run() {
		String result = ModifyAccountThread.fetchNickname();
		if (result != null) {
			// Only a reply starting with '3' and longer than two characters counts, and the name
			// is what follows the first two: "3|abc" gives "abc".
			if (result.length() > 2 && '3' == result.charAt(0)) {
				activity.pendingText = result.substring(2);
				activity.handler.sendEmptyMessage(1);
			} else
				activity.handler.sendEmptyMessage(2);
		} else
			activity.handler.sendEmptyMessage(2);
	}
}
