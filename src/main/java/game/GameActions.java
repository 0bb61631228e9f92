/*
 * Outbound actions through which the game view reaches its host. MahjongView relays its
 * GameCallback calls here, sometimes under another name: its resume calls startGame2, and its
 * dismissDialog calls clearTable.
 */
package game;

import model.EffectSprite;

import java.util.List;

public interface GameActions {

	/**
	 * 清屏
	 */
	public void clearTable();

	/**
	 * 开始游戏
	 *
	 */
	public void startGame();

	public void setLevel(int level);

	public void setPaused(boolean paused);

	/**
	 * 将手牌列表传给游戏
	 *
	 * @param hand
	 */
	public void updateHand(List hand);

	/**
	 * 接收到指令
	 *
	 */
	public void onAction(short action);

	/**
	 * 发送指令
	 *
	 */
	public void sendMessage(byte[] cmd);

	public void updateSortList2(EffectSprite[] mSort);

	/**
	 * 更新得分
	 *
	 * @param score
	 */
	public void setScore(int score);

	/**
	 * 更新计时
	 *
	 * @param timer
	 */
	public void setTimer(int timer);

	/**
	 * 开始
	 */
	public void startGame2();

	public void nextRound();

	public void showMessage(int type, String message);

	public void endGame();

	/**
	 * MahjongView.reset forwards to this method.
	 */
	public void dismissDialog();
}
