/*
 * Supplies cells for a backpack grid from a list of PackItem. getCount pads the grid to at least
 * eight cells and rounds larger lists up to whole rows of four. getView inflates a new cell or
 * reuses an old one, shares one scaled background bitmap across all cells, and fills the icon and
 * text from the item at that position or blanks padding cells. It also places both views using
 * resource dimensions scaled by AppConfig.scaleX and scaleY.
 */
package pack.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppConfig;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

import com.solsalix.R;

import java.util.List;

/**
 * 背包区域的grid界面
 * 
 */
public final class PackGridAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Entries are cast to PackItem in getView; the list may be null, which shows eight empty
     * cells.
     */
    private List items = null;// 要显示的列表

    // 其余参数初始化
    Bitmap background = null;

    int cellWidth = 0;

    int cellHeight = 0;

    /**
     * 构造函数
     * 
     * @param context
     * @param itemlist
     */
    public PackGridAdapter(Context context, List itemlist) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = itemlist;
    }

    public final int getCount() {
        int icount = 8;

        // Up to 8 items give 8 cells. Beyond that, extra items round up to whole rows of four,
        // with a spare row when they divide evenly. For example, 10 items give left 2 and 8 +
        // (0+1)*4 = 12 cells, while 12 items give left 4 and 8 + (1+1)*4 = 16 cells.
        if (items == null || items.size() < 9) {
            return 8;
        } else if (items.size() > 8) {
            int step = 4;
            int left = items.size() - 8;
            icount = 8 + (left / step + 1) * step;
        }

        return icount;
    }

    /**
     * Items are not exposed through the adapter: every position reports a null item and an id of
     * 0.
     */
    public final Object getItem(int position) {

        return null;
    }

    public final long getItemId(int position) {

        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {

        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder(this);
            // 获取xml布局文件
            convertView = inflater.inflate(R.layout.packitem, null);
            // The background is built once, on the first new cell, and cellWidth and cellHeight
            // are computed alongside it. Every later cell reuses the same bitmap and minimum
            // height.
            if (background == null) {
                cellWidth = (int) (context.getResources().getDimension(
                        R.dimen.packlistitem_width) * AppConfig.scaleX);
                cellHeight = (int) (context.getResources().getDimension(
                        R.dimen.packlistitem_height) * AppConfig.scaleY);
                background = BitmapLoader.load(context.getResources(),
                        R.drawable.packitem, cellWidth, cellHeight);
            }
            holder.icon = (ImageView) convertView.findViewById(R.id.good);
            holder.number = (TextView) convertView.findViewById(R.id.goodnum);

            // 设置背景图片
            convertView.setBackgroundDrawable(new BitmapDrawable(background));
            convertView.setMinimumHeight(cellHeight);
            // 绑定到控件
            convertView.setTag(holder);

            Logger.log("DMPackViewAdapter--getView333 ");
        } else {
            // A recycled view already carries its holder in the tag, so its child views are not
            // looked up again.
            holder = (ItemHolder) convertView.getTag();
        }

        PackItem item = null;
        // Positions past the end of the list are padding cells from getCount and get no item.
        if (this.items != null && position < this.items.size()) {
            item = (PackItem) this.items.get(position);
        }

        // 设置布局
        Logger.log("DMPackViewAdapter--getView555 ");
        // Padding cells clear holder.icon and holder.number, so a recycled view does not
        // show the previous item's image and text.
        if (item != null) {

            // 清除原有图片
            holder.icon.setBackgroundDrawable(null);

            // 设置图片
            if (item.thumbnail != null && !item.thumbnail.isRecycled()) {
                holder.icon.setBackgroundDrawable(new BitmapDrawable(
                        item.thumbnail));
            }

            // 设置文字
            holder.number.setText(item.name + item.count);
        } else {
            holder.icon.setBackgroundDrawable(null);
            holder.number.setText("");
        }

        // 针对不同坐标进行更改
        {
            // Positions are recomputed on every call from resource dimensions times the scale
            // factors, and the views' existing layout params are changed in place.
            Resources res = context.getResources();
            // 设置图片坐标
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon
                    .getLayoutParams();
            int y = (int) (res.getDimension(R.dimen.gooditem_top) * AppConfig.scaleY);
            int x = (int) (res.getDimension(R.dimen.gooditem_left) * AppConfig.scaleX);
            params.width = (int) (res.getDimension(R.dimen.gooditem_width) * AppConfig.scaleX);
            params.height = (int) (res.getDimension(R.dimen.gooditem_height) * AppConfig.scaleY);

            params.setMargins(x, y, 0, 0);

            // --设置文字坐标
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.number
                    .getLayoutParams();
            y = (int) (res.getDimension(R.dimen.numitem_top) * AppConfig.scaleY);
            x = (int) (res.getDimension(R.dimen.numitem_left) * AppConfig.scaleX);

            params2.setMargins(x, y, 0, 0);

        }

        return convertView;
    }
}
