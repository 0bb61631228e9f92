/*
 * Forwards a click on a friend row to the adapter's ItemActionListener as onItemClick, with the
 * row position.
 */
package com.norvevio;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 点击用户好友事件
 */
final class ItemClickListener implements OnClickListener {

	// Adapter
	final FriendListAdapter adapter;
	// 行数
	private final int position;
	
	ItemClickListener(FriendListAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.listener.onItemClick(position);
	}

}
