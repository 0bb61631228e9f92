/*
 * Feeds a list of exchange items, each row drawn from three layered bitmaps: board, icon and icon
 * name. The row count and each row's bitmaps are read on every call from the shared
 * ExchangeDataCollection instance, so a refresh shows whatever that collection holds. Each row
 * view is inflated once, and its three ImageViews are cached in a holder kept as the view's tag.
 * On every bind the images are set again and the views are resized from dimension resources scaled
 * by the GameConfig screen factors.
 */
package com.solsalio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.solsalix.R;

public final class ExchangeItemAdapter extends BaseAdapter {
  private Context context;
  private LayoutInflater inflater;

  public ExchangeItemAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * The count mirrors the collection's size, which getView indexes by position.
   */
  public int getCount() {
    ExchangeDataCollection bean = null;
    bean = ExchangeDataCollection.getInstance(null);
    return bean.size();
  }

  /**
   * No item object or stable id is exposed, because rows are bound straight from the collection by
   * position.
   */
  public Object getItem(int arg0) {
    return null;
  }

  public long getItemId(int arg0) {
    return 0;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    ExchangeViewHolder viewHolder = null;
    // A fresh row is inflated only when no recycled view is offered; otherwise the holder in its
    // tag gives the cached ImageViews without new lookups.
    if (convertView == null) {
      Logger.log("init getview");
      viewHolder = new ExchangeViewHolder(this);
      convertView = inflater.inflate(R.layout.exchangeitem, null);
      viewHolder.board = (ImageView) convertView.findViewById(R.id.board);
      viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
      viewHolder.iconName = (ImageView) convertView.findViewById(R.id.iconName);
      Logger.log("init 控件 end");
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ExchangeViewHolder) convertView.getTag();
    }
    
    ExchangeItem item = null;
    ExchangeDataCollection cuDataCollection = null;
    cuDataCollection = ExchangeDataCollection.getInstance(null);
    item = cuDataCollection.getItem(position);
    Drawable boardDrawable = null;
    Drawable iconDrawable = null;
    Drawable iconNameDrawable = null;
    // Each background is cleared before it is set, so a recycled row never keeps the previous
    // item's image when this item's bitmap is missing or recycled. Bitmap index 2 is the board, 0
    // is the icon and 1 is the name.
    if (item != null) {
      
      // Board background
      viewHolder.board.setBackgroundDrawable(null);
      Bitmap boradBitmap = item.getBitmap(2);
      if (item.getBitmap(2) != null && !item.getBitmap(2).isRecycled()) {
        boardDrawable = new BitmapDrawable(boradBitmap);
        viewHolder.board.setBackgroundDrawable(boardDrawable);
      }
      
      // Icon
      viewHolder.icon.setBackgroundDrawable(null);
      Bitmap iconBitmap = item.getBitmap(0);
      if (item.getBitmap(0) != null && !item.getBitmap(0).isRecycled()) {
        iconDrawable = new BitmapDrawable(iconBitmap);
        viewHolder.icon.setBackgroundDrawable(iconDrawable);
      }
      // Icon name
      viewHolder.iconName.setBackgroundDrawable(null);
      Bitmap iconNameBitmap = item.getBitmap(1);
      if (item.getBitmap(1) != null && !item.getBitmap(1).isRecycled()) {
        iconNameDrawable = new BitmapDrawable(iconNameBitmap);
        viewHolder.iconName.setBackgroundDrawable(iconNameDrawable);
      }  
    }
    
    // Scale the controls to the screen size
    // Icon
    Resources res = context.getResources();
    RelativeLayout.LayoutParams param;
    param = (RelativeLayout.LayoutParams) viewHolder.icon.getLayoutParams();  
    // Each dimension resource is multiplied by the screen factor for its axis and truncated to
    // int, so 40.0 with scaleY 1.5 gives 60.
    int top = (int) (res.getDimension(R.dimen.exchangeitem_top) * GameConfig.scaleY);
    int left = (int) (res.getDimension(R.dimen.exchangeitem_left) * GameConfig.scaleX);
    int width = (int) (res.getDimension(R.dimen.exchangeitem_width) * GameConfig.scaleX);
    int height = (int) (res.getDimension(R.dimen.exchangeitem_height) * GameConfig.scaleY);

    param.width = width;
    param.height = height;
    
    param.setMargins(left, top, 0, 0);
    
    // Icon name
    RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) viewHolder.iconName.getLayoutParams();  
    int top2 = (int) (res.getDimension(R.dimen.exchangenameitem_top) * GameConfig.scaleY);
    // The name image reuses the icon's left margin, so both start at the same left edge.
    int left2 = (int) (res.getDimension(R.dimen.exchangeitem_left) * GameConfig.scaleX);
    int width2 = (int) (res.getDimension(R.dimen.exchangenameitem_width) * GameConfig.scaleX);
    int height2 = (int) (res.getDimension(R.dimen.exchangenameitem_height) * GameConfig.scaleY);

    param2.width = width2;
    param2.height = height2;
    
    param2.setMargins(left2, top2, 0, 0);
    
    // Board
    RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) viewHolder.board.getLayoutParams();  
    // The board is sized and placed from its own dimension set, apart from the icon and name.
    int top3 = (int) (res.getDimension(R.dimen.exchangeboard_top) * GameConfig.scaleY);
    int left3 = (int) (res.getDimension(R.dimen.exchangeboard_left) * GameConfig.scaleX);
    int width3 = (int) (res.getDimension(R.dimen.exchangeboard_width) * GameConfig.scaleX);
    int height3 = (int) (res.getDimension(R.dimen.exchangeboard_height) * GameConfig.scaleY);

    param3.width = width3;
    param3.height = height3;
    
    param3.setMargins(left3, top3, 0, 0);
    
    return convertView;
  }  
  
}
