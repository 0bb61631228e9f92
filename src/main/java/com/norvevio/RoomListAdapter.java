/*
 * Shows a list of TipLayout entries as rows of the group layout. When convertView is given, it
 * reuses that row and its RoomViewHolder. The room name text is filled from the entry's offset,
 * text and height fields.
 */
package com.norvevio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.TipLayout;
import com.solsalix.R;

import java.util.List;

public final class RoomListAdapter extends BaseAdapter {

	Context context = null;
	private List rooms = null;

	public RoomListAdapter(Context context, List rooms) {
		super();
		this.context = context;
		this.rooms = rooms;
	}


	@Override
	public final int getCount() {
		return rooms.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		RoomViewHolder holder = null;
		// With an empty list, nothing is built and null is returned.
		if (rooms.size() != 0) {
			if (convertView == null) {
				result = (RelativeLayout) RelativeLayout.inflate(context,
						R.layout.group, null);
				holder = new RoomViewHolder();
				holder.roomNameView = (TextView) result
						.findViewById(R.id.roomName);
				result.setTag(holder);
			} else {
				result = convertView;
				// A recycled row must carry the holder set in the branch above, since its tag is
				// cast to RoomViewHolder.
				holder = (RoomViewHolder) result.getTag();
			}
			if (holder != null) {
				int i = ((TipLayout) rooms.get(position)).offset;
				String text = ((TipLayout) rooms.get(position)).text;
				int height = ((TipLayout) rooms.get(position)).height;

				// For offset 100, text "A" and height 4, the row reads "100金   A(4人)".
				holder.roomNameView.setText(i + "金" + "   " + text + "(" + Integer.toString(height) + "人)");
			}

		}
		return result;
	}
}
