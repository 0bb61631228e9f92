/*
 * Declares thirteen void callbacks. sendUiMessage takes a what, arg1 and object triple, and
 * sendMessageBytes takes a raw byte array. All behavior is left to the implementers.
 */
package com.solsalix;

public interface HallListener {
	public void confirmExitGame();

	public void toggleTipPopup(byte noticeLevel);

	public void sendUiMessage(int what, int arg1, Object obj);

	public void setPaused(boolean paused);

	public void onAction(short code);

	public void showSmokeInfo(short price, long count, long coins);

	public void sendMessageBytes(byte[] buf);

	public void dismissDialog();

	public void toggleNoticePopup();

	public void onBalanceWarning();

	public void onLowCoin();

	public void startGame2();

	public void onServerNotice(String text);
}
