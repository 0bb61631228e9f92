/*
 * Holds the apply icon, state icon, title and text views of one hall-list row, along with the
 * adapter that built it.
 */
package app.daymatch;

import android.widget.ImageView;
import android.widget.TextView;

/**
 *  ListView类型的item中属性，比如图片，文字的控制
 *
 */
public final class HallItemHolder {
	public ImageView applyIcon;
	public ImageView stateIcon;
	public TextView title;
	public TextView text;
	final DayMatchHallAdapter adapter;

	public HallItemHolder(DayMatchHallAdapter adapter) {
		this.adapter = adapter;
	}
}
