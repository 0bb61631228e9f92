/*
 * Forwards a click on a friend row's button to the adapter's ItemActionListener as onButtonClick,
 * with the row position fixed when the row was built.
 */
package com.norvevio;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 点击一个按钮的事件
 */
final class ButtonClickListener implements OnClickListener {
	
	// Adapter
	final FriendListAdapter adapter;
	// 行数
	private final int position;
	
	ButtonClickListener(FriendListAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	// 点击一个按钮
	@Override
	public final void onClick(View v) {		
		adapter.listener.onButtonClick(position);
	}
}
