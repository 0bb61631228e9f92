/*
 * Builds the pack popup once and shares it: a PopupWindow of 780 by 450 scaled by GameConfig's
 * scale factors. The popup holds a title image, a close button and a grid fed by PackListAdapter.
 * getInstance creates it from the first Activity passed and ignores later Activity arguments.
 * release drops the reference, so the next call builds a new one. The close button dismisses the
 * popup, and reloadAdapter swaps in a fresh adapter.
 */
package com.zentafen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;

import com.solsalix.R;
import com.brivinex.game.GameConfig;

public final class PackWindow implements OnClickListener {
	// 上下文
	private Context context = null;

	// 显示view
	private View contentView = null;

	// PopupWindow
	private PopupWindow popupWindow = null;
	private static PackWindow instance = null;
	
	private ImageView titleView = null;	
	private GridView gridView = null;
	private ImageButton closeButton = null;
	private PackListAdapter adapter = null;
	

	private PackWindow(Activity context) {
		super();
		// Only the application context is kept; the Activity is used just for its layout inflater
		// during setup.
		this.context = context.getApplicationContext();
		initView(context);
	}
	
	public static synchronized PackWindow getInstance(Activity context){
		if(instance == null){
			instance = new PackWindow(context);
		}		
		return instance;
	}
	
	public static void release(){
		if(instance != null){
			instance = null;
		}
	}

	private void initView(Activity context) {
		LayoutInflater inflater = context.getLayoutInflater();
		contentView = inflater.inflate(R.layout.pack, null);		
		// With scaleX 1.5 and scaleY 1.2, the popup is 1170 by 540 pixels.
		popupWindow = new PopupWindow(contentView, (int) (780 * GameConfig.scaleX), (int) (450 * GameConfig.scaleY));				
		Resources res = this.context.getResources();
		titleView = (ImageView) contentView.findViewById(R.id.pack_title);
		closeButton = (ImageButton) contentView.findViewById(R.id.packclose);		
		closeButton.setOnClickListener(this);		
		gridView = (GridView) contentView.findViewById(R.id.packList);
		adapter = new PackListAdapter(this.context);
		gridView.setAdapter(adapter);		
		// Each view's existing params are cast to RelativeLayout.LayoutParams and edited in place,
		// so these views must sit in a RelativeLayout in the pack layout.
		LayoutParams params = (LayoutParams) titleView.getLayoutParams();		
		// getDimension gives pixels, which are then multiplied by the game scale; a 20 px margin
		// at scaleX 1.5 becomes 30.
		int x = (int) (res.getDimension(R.dimen.packtitle_left) * GameConfig.scaleX);
		int y = (int) (res.getDimension(R.dimen.packtitle_top) * GameConfig.scaleY);		
		params.width = (int) (res.getDimension(R.dimen.packtitle_width) * GameConfig.scaleX);
		params.height = (int) (res.getDimension(R.dimen.packtitle_height) * GameConfig.scaleY);
		params.setMargins(x, y, 0, 0);
		params = (LayoutParams) closeButton.getLayoutParams();
		x = (int) (res.getDimension(R.dimen.closePack_left) * GameConfig.scaleX);
		y = (int) (res.getDimension(R.dimen.closePack_top) * GameConfig.scaleY);		
		params.width = (int) (res.getDimension(R.dimen.closePack_width) * GameConfig.scaleX);
		params.height = (int) (res.getDimension(R.dimen.closePack_height) * GameConfig.scaleY);
		params.setMargins(x, y, 0, 0);		
		params = (LayoutParams) gridView.getLayoutParams();
		params.topMargin = (int) (res.getDimension(R.dimen.packgridView_top) * GameConfig.scaleY);		
		params.leftMargin = (int) (res.getDimension(R.dimen.packgridView_left) * GameConfig.scaleX);
		params.bottomMargin = (int) (res.getDimension(R.dimen.packgridView_bottom) * GameConfig.scaleY);
		params.rightMargin = (int) (res.getDimension(R.dimen.packgridView_right) * GameConfig.scaleX);
	}
	
	public final void reloadAdapter(){
		// The old adapter is released before its replacement is attached.
		adapter.release();
		adapter = new PackListAdapter(context);
		gridView.setAdapter(adapter);
	}

	public final PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public final View getContentView() {
		return contentView;
	}

	@Override
	public final void onClick(View v) {
		// Only the close button is handled; any other id falls through.
		switch (v.getId()) {
		case R.id.packclose:
			if (popupWindow != null)
				popupWindow.dismiss();
			break;
		}
	}
}
