/*
 * Callbacks the desk engine makes into its view. MahjongView relays every one of them to a
 * GameActions listener, except notifyTicker, which posts a system notification itself.
 */
package game;

import model.EffectSprite;

import java.util.List;

public interface GameCallback {

	public void clearTable2();

	public void resume();

	public void reset();

	public void setLevel(int level);

	public void showMessage(int type, String message);

	public void notifyTicker(String text);

	public void updateHand(List hand);

	public void playSound(short action);

	public void sendMessage(byte[] cmd);

	public void updateSortList2(EffectSprite[] sorts);

	public void dismissDialog();

	public void setScore(int score);

	public void setTimer(int timer);

	public void nextRound2();

	public void endGame2();

	public void startGame2();

}
