/*
 * Holds the icon and label views of one apply-list row, together with the adapter that built it.
 */
package app.daymatch;

import android.widget.ImageView;
import android.widget.TextView;

/**
 *  列表item中的控件，比如图片，文字
 *
 */
public final class ApplyItemHolder {
	public ImageView icon;
	public TextView label;
	final DayMatchApplyAdapter adapter;

	public ApplyItemHolder(DayMatchApplyAdapter adapter) {
		this.adapter = adapter;
	}
}
