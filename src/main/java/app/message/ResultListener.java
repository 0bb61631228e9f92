package app.message;

/**
 * 比赛结束 (1-5) 的结果通知。
 */
public interface ResultListener {
	/**
	 * @param state 0 晋级等待, 1 比赛结束, 2 出错或被淘汰
	 * @param message 显示的文字
	 */
	void onMatchOver(int state, String message);
}
