/*
 * Logs the row position and passes it to the adapter's OnChatItemSelectedListener.
 */
package com.norvevio;

import android.view.View;
import android.view.View.OnClickListener;

import com.brivinex.game.Logger;

/**
 * 点击消息事件
 */
final class ChatItemClickListener implements OnClickListener {	
	// Adapter
	final ChatAdapter adapter;
	// 行数
	private final int position;
	
	ChatItemClickListener(ChatAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	/**
	@param v 点击的控件列
	 */
	@Override
	public final void onClick(View v) {
		Logger.log("position=" + position);
		// The listener is read at click time, so setListener must have run before any row is
		// clicked.
		adapter.listener.onItemSelected(position);
	}	
}
