/*
 * Passes a click on a hall-list row to the adapter's current ItemSelectListener, along with the
 * position captured when the row was bound.
 */
package app.daymatch;

import android.view.View;

import com.brivinex.game.Logger;

final class ItemClickHandler implements View.OnClickListener {
	final DayMatchHallAdapter adapter;
	private final int position;

	ItemClickHandler(DayMatchHallAdapter viewadapter, int viewposition) {
		adapter = viewadapter;
		position = viewposition;
	}

	public void onClick(View button) {
		Logger.log("click DMListViewAdapter");
		adapter.listener.onSelected(position);
	}
}
