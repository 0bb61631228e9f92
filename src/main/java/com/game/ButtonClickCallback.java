/*
 * Receives the short operation code of a clicked button.
 */
package com.game;

//按钮回调
public interface ButtonClickCallback {
	
	void onButtonClick(short oper);
}
