/*
 * Receives the position of the chat row that was clicked.
 */
package com.norvevio;

/**
 * 消息选中监听器
 */
public interface OnChatItemSelectedListener {
	
	void onItemSelected(int position);

}
