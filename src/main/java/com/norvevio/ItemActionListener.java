package com.norvevio;

/**
 * 好友列表监听器
 */
public interface ItemActionListener {
	
	// 点击列的事件
	void onItemClick(int position);
	
	// 点击"查看"
	void onButtonClick(int position);
	
}
