/*
 * Turns a list of maps into hall-list rows and passes row clicks back to a registered
 * ItemSelectListener. Each map's title and text fill two text views, and its state decides whether
 * the state icon shows. setItems swaps in a new list. getView looks up every row's child views
 * again and scales the apply and state icons by AppConfig's factors. It also attaches an
 * ItemClickHandler that carries the row's position.
 */
package app.daymatch;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalix.R;

import app.util.AppConfig;
import com.brivinex.game.Logger;

import java.util.List;
import java.util.Map;

public class DayMatchHallAdapter extends BaseAdapter {
	private Context context;
	private List items;
	/**
	 * Read by ItemClickHandler on every row click; it starts null, so setListener must run before
	 * any row is clicked.
	 */
	ItemSelectListener listener;

	public DayMatchHallAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	// reg a listener
	public void setListener(ItemSelectListener l) {
		listener = l;
	}

	/**
	 * Clears the old list before swapping it, unless it is the list passed in, so a caller still
	 * holding a replaced list sees it emptied.
	 */
	public void setItems(List list) {
		if(list!=null){
			Logger.log("refresh  list.size()="+list.size());
		}
		// Example: setItems(a) then setItems(b) empties a, while calling setItems(a) twice keeps a
		// intact; passing null also empties the old list and leaves the adapter with no rows.
		if(items != null && items != list){
			if(!items.isEmpty()){
				items.clear();
			}
			items = null;
		}
		items = list;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HallItemHolder itemHolder = null;
		RelativeLayout r_item = null;
		
		if (convertView == null) {
			r_item = (RelativeLayout) RelativeLayout.inflate(context,
					R.layout.daymatch_hall_list_item, null);
			itemHolder = new HallItemHolder(this);
			if ((items != null) && (items.size() > 0)) {
				Logger.log("position listItems.size()=" + items.size());
				itemHolder.title = (TextView) r_item
						.findViewById(R.id.daymatch_list_item_title);
				itemHolder.text = (TextView) r_item
						.findViewById(R.id.daymatch_list_item_text);
				itemHolder.applyIcon = (ImageView) r_item
						.findViewById(R.id.daymatch_list_item_apply);
				itemHolder.stateIcon = (ImageView) r_item
						.findViewById(R.id.daymatch_list_item_state);
				Logger.log("position="+position+" state" + ((Map) items.get(position)).get("state"));
				// The trimmed string comparison means both the Integer 2 and the string " 2 " show
				// the icon; any other value, such as 1, hides it with INVISIBLE, which keeps its
				// space in the layout.
				if (((Map) items.get(position)).get("state").toString().trim()
						.equals("2")) { // state为2时显示状态图标
					Logger.log("position="+position+" state" + ((Map) items.get(position)).get("state")+"   进来了111");
				itemHolder.stateIcon.setVisibility(View.VISIBLE);  
					Logger.log("position="+position+" state" + ((Map) items.get(position)).get("state")+"   进来了222");
				}
				else{
					itemHolder.stateIcon.setVisibility(View.INVISIBLE);
				}
			}
			r_item.setTag(itemHolder);
			convertView = r_item;
		} else {
			// A reused row gets a new holder and a fresh view lookup, so the state icon is set
			// from the current item rather than left over from the row's previous position.
			itemHolder = new HallItemHolder(this);
			if ((items != null) && (items.size() > 0)) {
				Logger.log("position listItems.size()=" + items.size());
				itemHolder.title = (TextView) convertView
						.findViewById(R.id.daymatch_list_item_title);
				itemHolder.text = (TextView) convertView
						.findViewById(R.id.daymatch_list_item_text);
				itemHolder.applyIcon = (ImageView) convertView
						.findViewById(R.id.daymatch_list_item_apply);
				itemHolder.stateIcon = (ImageView) convertView
						.findViewById(R.id.daymatch_list_item_state);
				Logger.log("position="+position+" state" + ((Map) items.get(position)).get("state"));
				if (((Map) items.get(position)).get("state").toString().trim()
						.equals("2")) { // state为2时显示状态图标
					Logger.log("position="+position+" state" + ((Map) items.get(position)).get("state")+"   进来了111");
				itemHolder.stateIcon.setVisibility(View.VISIBLE);  
					Logger.log("position="+position+" state" + ((Map) items.get(position)).get("state")+"   进来了222");
				}
				else{
					itemHolder.stateIcon.setVisibility(View.INVISIBLE);
				}
			}
			convertView.setTag(itemHolder);
		}

		Resources resource = (Resources) context.getResources();
		RelativeLayout.LayoutParams icolevel = (RelativeLayout.LayoutParams) itemHolder.applyIcon
				.getLayoutParams();
		// Both icons take their dimension resources times AppConfig.scaleX and scaleY, truncated;
		// while both factors are 0 the icons shrink to zero size.
		icolevel.width = (int) (AppConfig.scaleX * resource.getDimension(R.dimen.daymatch_listitem_width2));
		icolevel.height = (int) (AppConfig.scaleY* resource.getDimension(R.dimen.daymatch_listitem_height2));

		RelativeLayout.LayoutParams avalevel = (RelativeLayout.LayoutParams) itemHolder.stateIcon
				.getLayoutParams();
		avalevel.width = (int)(AppConfig.scaleX* resource.getDimension(R.dimen.daymatch_listitem_state_width));
		avalevel.height = (int)(AppConfig.scaleY* resource.getDimension(R.dimen.daymatch_listitem_state_height));

		itemHolder.title.setText((String) ((Map) items.get(position)).get("title"));
		itemHolder.text.setText((String) ((Map) items.get(position)).get("text"));

		// A new handler on every call binds the current position, so a recycled row reports the
		// position it shows now, not the one it was created for.
		convertView.setOnClickListener(new ItemClickHandler(this, position));

		return convertView;

	}

}
