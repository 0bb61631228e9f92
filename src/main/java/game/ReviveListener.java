package game;

/**
 * Receives the player's revive decision once the dialog's second step is confirmed.
 */
public interface ReviveListener {
	/**
	 * 不复活还是复活
	 * 
	 * @param choice
	 *            (0, 放弃复活 1，复活)
	 */
	void onChoice(byte choice);
}
