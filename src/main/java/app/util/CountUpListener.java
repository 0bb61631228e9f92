/*
 * Receives each count-up tick with the current elapsed count.
 */
package app.util;

public interface CountUpListener {
	void onTick(int elapsed);
}
