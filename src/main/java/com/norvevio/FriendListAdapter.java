/*
 * Shows a list of friend names, one vlist2 row each with a name and a view button. A click on the
 * row goes to ItemActionListener.onItemClick and a click on the button goes to onButtonClick, both
 * with the row position.
 */
package com.norvevio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solsalix.R;

import java.util.List;

/**
 * 用户好友列表适配器
 */
public final class FriendListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	public List items;


	public FriendListAdapter(Context context, List objects) {
		super();
		this.items = objects;
		this.inflater = LayoutInflater.from(context);	
	}
	
	// 设置监听器
	ItemActionListener listener;
	
	public final void setListener(ItemActionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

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
		// Inflates a fresh row on each call without reusing convertView.
		View v = inflater.inflate(R.layout.vlist2, null);
		
		TextView tvName = (TextView) v.findViewById(R.id.name);
		Button btnView = (Button) v.findViewById(R.id.view_btn);
		// Each list element must be a String, or this cast throws.
		tvName.setText((String)items.get(position));
		
		v.setOnClickListener(new ItemClickListener(this, position));
		btnView.setOnClickListener(new ButtonClickListener(this, position));
		
		return v;
	}
}
