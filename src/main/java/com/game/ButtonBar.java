/*
 * Builds and tracks the scene's top row of seven buttons: chat, rules, hosting, settings, record,
 * pack and hide. The constructor loads a normal and a pressed bitmap for each button at one shared
 * size taken from the layout config. It places the buttons left to right from a base point at a
 * fixed spacing. It also prepares sprites for the window open, window close and cancel-hosting
 * images. A selection is held as a style id in selectedId; updateSelection drops it once a touch
 * leaves that button's rectangle, and resetButtons clears it and returns buttons to state 0.
 */
package com.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.solsalix.DeskScene;
import com.solsalix.R;
import com.solsalix.TableActions;
import com.ui.BaseButton;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ButtonBar {
	
	public DeskScene controller = null;
	
	public TableActions hitTester;
	
	public MahjongLayout config = null;
	//系统
	public Context context = null;
	//按钮集合--header窗口
	public List<BaseButton> buttons = null;
	//‘窗口’展开按钮
	public Sprite panelCard = null;
	//‘窗口’关闭按钮
	public Sprite closedCard = null;	
	//主界面的‘聊天’按钮
	public BaseButton chatButton = null;
	//主界面的‘规则’按钮
	public BaseButton ruleButton = null;
	//主界面的‘托管’按钮
	public BaseButton hostingButton = null;
	//主界面的‘设置’按钮
	public BaseButton settingButton = null;
	//主界面的‘战绩’按钮
	public BaseButton recordButton = null;
	//主界面的‘背包’按钮
	public BaseButton packButton = null;
	//隐藏、显示 调整
	public BaseButton hideButton = null;
	
	//玩家自己‘托管’
	public Sprite cancelTuoGuanCard = null;
	
	public short baseX = 0;	//基准x
	public short baseY = 0;	//基准y
	public short spacingX = 0;	//x间距
	public boolean dragging = false;		//是否拖动
	public boolean popupView = false;	//是否锁住
	public boolean hidden = false; //是否隐藏	
	/**
	 * Holds a BaseButton style id (11, 24, 12, 13, 14, 23 or 22 here), not an index into buttons;
	 * -1 means nothing is selected.
	 */
	public short selectedId = -1;		//选中的id
	public byte slideFrame = 0;		//按下状态
	public byte hideFrame = 0;		//弹开状态
	public boolean hiding = false;	
	public boolean touched = false;	//有无触摸
	public boolean sliding = false;	//是否滚动
	
	public ButtonClickCallback callback = null;

	public boolean initialized = false;
	
	public long lastTime = 0;
	
	
	
	/**
	 * 初始化header
	 * 
	 * @param context
	 *            系统
	 * @param config
	 *            配置
	 */
	public ButtonBar(Context context, MahjongLayout config, TableActions hitTester, DeskScene controller) {
		super();
		this.context = context;
		this.config = config;
		this.hitTester = hitTester;
		this.controller = controller;

		// The list is sized for 5 but receives seven buttons below; ArrayList grows as needed, and
		// the add order matches left-to-right screen order.
		if (this.buttons == null)
			this.buttons = new ArrayList(5);

		//起始位置、以及两个按钮的间距
		this.baseX = this.config.chatNormalLeft;
		this.baseY = this.config.chatNormalTop;
		this.spacingX = this.config.chatNormalDistance;
		
		//展开按钮
		if (this.panelCard == null)
			this.panelCard = new Sprite(this.config.windowOpenLeft, this.config.windowOpenTop, 0);
		// Only the open sprite gets an explicit width and height; the close and cancel-hosting
		// sprites keep the default 0 for both.
		this.panelCard.width = this.config.windowOpenWidth;
		this.panelCard.height = this.config.windowOpenHeight;
		this.panelCard.resId = R.drawable.window_open;
		
		//关闭按钮
		if (this.closedCard == null)
			this.closedCard = new Sprite(this.config.windowCloseButtonLeft, this.config.windowCloseButtonTop, 0);
		this.closedCard.resId = R.drawable.window_close;
		
		//托管‘取消’按钮
		if (this.cancelTuoGuanCard == null)
			this.cancelTuoGuanCard = new Sprite(this.config.ownTuoguanLeft, this.config.ownTuoguanTop, 0);
		this.cancelTuoGuanCard.resId = R.drawable.canceltuoguan;
		
		// Every bitmap below is loaded at chatNormalWidth by chatNormalHeight, so all seven
		// buttons are the same size whatever their source images.
		Resources resources = this.context.getResources();
		
		// 聊天
		Bitmap chatNormal = BitmapLoader.load(resources,
				R.drawable.chat_normal,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		Bitmap chatEnabledNormal = BitmapLoader.load(resources,
				R.drawable.chat_press,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		// BaseButton takes a position, a style id and three bitmaps; every button except the
		// record one passes its pressed bitmap twice.
		this.chatButton = new BaseButton(this.baseX, this.baseY, (short) 11, chatNormal,
				chatEnabledNormal, chatEnabledNormal);
		this.buttons.add(this.chatButton);
		
		//规则
		Bitmap ruleNormal = BitmapLoader.load(resources,
				R.drawable.rule_normal,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		Bitmap ruleEnabledNormal = BitmapLoader.load(resources,
				R.drawable.rule_press,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		this.ruleButton = new BaseButton((short)(baseX+spacingX), baseY, (short) 24, ruleNormal,
				ruleEnabledNormal, ruleEnabledNormal);
		this.buttons.add(this.ruleButton);
		
		//托管
		Bitmap tuoguanNormal = BitmapLoader.load(resources,
				R.drawable.tuoguan_normal,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		Bitmap tuoguanEnabledNormal = BitmapLoader.load(resources,
				R.drawable.tuoguan_press,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		this.hostingButton = new BaseButton((short)(baseX+2*spacingX), baseY, (short) 12, tuoguanNormal,
				tuoguanEnabledNormal, tuoguanEnabledNormal);
		this.buttons.add(this.hostingButton);
		
		//设置
		Bitmap settingNormal = BitmapLoader.load(resources,
				R.drawable.setting_normal,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		Bitmap settingEnabledNormal = BitmapLoader.load(resources,
				R.drawable.setting_press,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		this.settingButton = new BaseButton((short)(baseX+3*spacingX), baseY, (short) 13, settingNormal,
				settingEnabledNormal, settingEnabledNormal);
		this.buttons.add(this.settingButton);
		
		//战绩
		Bitmap recordDisable = BitmapLoader.load(resources,
				R.drawable.zhanji_disable,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		Bitmap recordNormal = BitmapLoader.load(resources,
				R.drawable.zhanji_normal,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		Bitmap recordEnabledNormal = BitmapLoader.load(resources,
				R.drawable.zhanji_press,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		// The record button is the only one given a separate third bitmap, loaded from the
		// zhanji_disable drawable.
		this.recordButton = new BaseButton((short)(baseX+4*spacingX), baseY, (short) 14, recordNormal,
				recordEnabledNormal, recordDisable);
		this.buttons.add(this.recordButton);
		//背包和隐藏
		//背包
		Bitmap packNormal = BitmapLoader.load(resources,
				R.drawable.pack_normal,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		Bitmap packEnabledNormal = BitmapLoader.load(resources,
				R.drawable.pack_press,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		this.packButton = new BaseButton((short)(baseX+5*spacingX), baseY, (short) 23, packNormal,
				packEnabledNormal, packEnabledNormal);
		this.buttons.add(this.packButton);
		
		//隐藏
		Bitmap hideNormal = BitmapLoader.load(resources,
				R.drawable.hide_normal,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		Bitmap hideEnabledNormal = BitmapLoader.load(resources,
				R.drawable.hide_press,
				this.config.chatNormalWidth,this.config.chatNormalHeight);
		this.hideButton = new BaseButton((short)(baseX+6*spacingX), baseY, (short) 22, hideNormal,
				hideEnabledNormal, hideEnabledNormal);
		this.buttons.add(this.hideButton);
		
		//一开始就要显示的按钮的状态
		this.chatButton.setVisible(true);
		this.hostingButton.setVisible(true);
		this.settingButton.setVisible(true);
		this.recordButton.setVisible(true);
		this.ruleButton.setVisible(true);
		this.hideButton.setVisible(true);
		this.packButton.setVisible(true);
		//战绩按钮初始不可用
		this.recordButton.setState((byte)2);
		
		this.initialized = true;
	}
	
	/**
	 * 重置按钮
	 */
	public final void resetButtons() {
		short count = (short) this.buttons.size();
		if (this.selectedId != -1)
			this.selectedId = -1;
		if (this.slideFrame != 0)
			this.slideFrame = 0;
		if (this.hideFrame != 0)
			this.hideFrame = 0;
		BaseButton button = null;
		// A button in state 2 keeps it, and any other state goes back to 0; with the initial
		// setup, six buttons return to 0 and the record button stays at 2.
		for (short i = 0; i < count; i++) {
			button = (BaseButton) buttons.get(i); 
			if(2 != button.getState())
				button.setState((byte) 0);
		}
	}
	
	/**
	 * 悬浮选择
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 */
	public final void updateSelection(float x, float y) {	
			Logger.log("selectButtonmove 2= "  + this.selectedId);
			short count = (short) buttons.size();
			BaseButton button = null, pushedButton = null;
			
			// Nothing happens unless a button is already selected; a touch moving onto an
			// unselected button does not select it here.
			if (-1 != this.selectedId) {
				// Scans every button and keeps the last one whose style id equals selectedId; a
				// non-matching button leaves an earlier match in place because pushedButton is
				// then null. With selectedId 13 the settings button is found. If no style id
				// matches, button stays null and the selection is kept.
				for (int i = 0; i < count; i++) {
					pushedButton = selectedId == ((BaseButton) buttons.get(i)).getStyle() ? (BaseButton) buttons.get(i) : null;
					button = pushedButton == null ? button : pushedButton;
				}
				// Deselects only when hitTester reports the point outside the found button's
				// rectangle; a point still inside leaves both selectedId and the button's state
				// unchanged.
				if (button != null && !hitTester.isPointInRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), x, y)) {
					Logger.log("selectButtonmove 23=   " +button.getX() + "   y = " + button.getY() + "  w = " + button.getWidth() + " h = " + button.getHeight());
					this.selectedId = -1;
					button.setState((byte) 0);
				}
			}
		
	}
}
