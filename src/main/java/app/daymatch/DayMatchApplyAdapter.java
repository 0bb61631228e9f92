/*
 * Turns a list of strings into apply-list rows, one row per entry. The row at the selected
 * position gets one background drawable and every other row gets the other. setSelected stores the
 * selection, and getView reads it each time a row is drawn. getView looks up the child views again
 * on every call, whether the row was just inflated or reused. It then sizes the icon using the
 * screen scale factors in AppConfig.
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

public class DayMatchApplyAdapter extends BaseAdapter{
	private Context context;
	private List items;
	/**
	 * Index of the row drawn with drawable g; 0 keeps the first row selected until setSelected is
	 * called.
	 */
	private int selected = 0; // 初始默认选中项
	public DayMatchApplyAdapter(Context context, List items){
		this.context = context;
		this.items = items;
	}
	/**
	 *  设置选中的position
	 * @param position
	 */
	public  void setSelected(int position){
		// Only stores the index; rows already on screen keep their old background until getView
		// runs for them again.
		selected = position;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Each entry is cast to String for logging and for the label, so every item must be a String
	 * or a ClassCastException follows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplyItemHolder applyItemHolder = null;
		RelativeLayout r_item = null;
		if (convertView == null){
			r_item = (RelativeLayout) RelativeLayout.inflate(context, R.layout.daymatch_apply_list, null);
			applyItemHolder = new ApplyItemHolder(this);
			// Child views are only looked up and styled when the list holds entries.
			if((items!=null) && (items.size()>0)){
				Logger.log("convertView == null " + items.size());
				applyItemHolder.icon = (ImageView) r_item.findViewById(R.id.daymatch_check1);
				applyItemHolder.label = (TextView)r_item.findViewById(R.id.daymatch_checktxt1);
				Logger.log("position=" + position +" state=" + (String) items.get(position));
				// Example: with selected = 2, row 2 gets drawable g while rows 0, 1 and 3 get gzk.
				if(position == selected) {
					applyItemHolder.icon.setBackgroundResource(R.drawable.g);
				}else {
					applyItemHolder.icon.setBackgroundResource(R.drawable.gzk); 
				}
				
				
			}
			r_item.setTag(applyItemHolder);
			convertView = r_item;
		} 
		else{
			applyItemHolder = new ApplyItemHolder(this);  
			if((items!=null) && (items.size()>0)){
				Logger.log("convertView != null" + items.size());
				
				applyItemHolder.icon = (ImageView) convertView.findViewById(R.id.daymatch_check1);
				applyItemHolder.label = (TextView)convertView.findViewById(R.id.daymatch_checktxt1);
				if(position == selected) {
					applyItemHolder.icon.setBackgroundResource(R.drawable.g); 
				}else {
					applyItemHolder.icon.setBackgroundResource(R.drawable.gzk);  
				}
				
			}
			convertView.setTag(applyItemHolder);
		}
		Resources resource = (Resources) context.getResources();
		RelativeLayout.LayoutParams avalevel = (RelativeLayout.LayoutParams) applyItemHolder.icon
				.getLayoutParams();
		// Size is the dimension resource times the scale factor, truncated to int; for example
		// 40.0 px times 1.5 gives 60, while the default scale of 0 gives 0.
		avalevel.width = (int) (AppConfig.scaleX * resource.getDimension(R.dimen.daymatch_check1_width));
		avalevel.height = (int) (AppConfig.scaleY * resource.getDimension(R.dimen.daymatch_check1_height));
		applyItemHolder.label.setText((String) items.get(position));
		
		return convertView;
	}

}
