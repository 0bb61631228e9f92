/*
 * Holds one pack row's image and count views so getView can skip repeated lookups.
 */
package com.zentafen;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemHolder {
	public ImageView image;
	public TextView text;
	final PackListAdapter adapter;

	public ItemHolder(PackListAdapter pAdapter) {
		this.adapter = pAdapter;
	}
}
