/*
 * Four callbacks reporting roll, stack index, stack and give completion.
 */
package com.solsalix;

public interface WallListener {
	void onRollFinished();

	void onStackIndex(short index);

	void onStackFinished();

	void onGiveFinished();
}
