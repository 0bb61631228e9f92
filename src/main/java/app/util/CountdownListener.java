/*
 * Receives each countdown tick with the seconds still left.
 */
package app.util;

public interface CountdownListener {
	void onTick2(int secondsLeft);
}
