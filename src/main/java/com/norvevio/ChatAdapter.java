/*
 * Shows an array of message strings as a list, with one chat_item row per string. A row click is
 * reported to the listener through ChatItemClickListener, with that row's position.
 */
package com.norvevio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsalix.R;

/**
 * 消息自定义Adapter
 */
public final class ChatAdapter extends BaseAdapter {	
	// 消息的数据源
	public String[] messages;
	
	// 加载布局
	private LayoutInflater mInflater;

	private Context context;
	
	public ChatAdapter(Context context, String[] messages) {
		super();
		this.messages = messages;
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
	}

	OnChatItemSelectedListener listener;

	public final void setListener(OnChatItemSelectedListener listener) {
		this.listener = listener;
	}
	// 获得行数
	@Override
	public final int getCount() {
		return messages.length;
	}

	/**
	 * Rows have no item object or id; callers work with the position alone.
	 */
	@Override
	public final Object getItem(int position) {	
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {	
		
		// A new row is inflated on every call and convertView is not reused.
		View v = mInflater.inflate(R.layout.chat_item, null);
		
		TextView messageColumn = (TextView) v.findViewById(R.id.txtChat);
		// 加载消息到列中
		messageColumn.setText(messages[position]);
		
		// 设置列的点击事件
		v.setOnClickListener(new ChatItemClickListener(this, position));
		
		return v;
	}
}
