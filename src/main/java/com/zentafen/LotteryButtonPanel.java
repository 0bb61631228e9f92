/*
 * Holds one shared panel of three on-screen buttons (a money box, an animated sign-up button and a
 * big-prize button) plus a chat bubble, draws them onto a Canvas and turns touches into a selected
 * button id. getInstance builds the panel once; later calls return that panel and ignore their
 * arguments until destroy clears it. handleTouch walks the buttons list in construction order,
 * marks the hit button pressed and stores its style number in selectedId. dispatchSelection then
 * hands that id to the listener given through setListener. The draw methods are gated by the
 * public prizeVisible and matchVisible flags, which callers set directly.
 */
package com.zentafen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.game.MahjongLayout;
import com.game.Sprite;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.solsalix.DeskScene;
import com.solsalix.R;
import com.solsalix.TableActions;
import com.ui.AnimationButton;
import com.ui.AnimationButtonManager;
import com.ui.BaseButton;

import java.util.ArrayList;
import java.util.List;

public final class LotteryButtonPanel {

	
	public long timeStamp;
	/**
	 * 单例
	 */
	private static LotteryButtonPanel instance = null;

	/**
	 * visible状态
	 */
	public boolean chatVisible = false;
	public boolean prizeVisible = false;
	public boolean matchVisible = false;
	/** 聊天气泡是否显示 */
	public boolean toastVisible = false;

	/**
	 * 状态是否脏
	 */
	public boolean dirty = false;

	
	/**
	 * toast区文字
	 */
	public String toastText = null;
	
	/**
	 * 按钮集合
	 */
	public List<BaseButton> buttons;
	
	/**
	 * toast气泡背景
	 */
	public Sprite chatToast;

	/**
	 * 游戏配置数据
	 */
	public DeskScene gameConfig;

	/**
	 * 游戏数据
	 */
	public MahjongLayout gameData;

	/**
	 * 触摸帮助类
	 */
	public TableActions touchHelper;

	/**
	 * 比赛按钮
	 */
	public AnimationButton matchButton;

	/**
	 * 大奖按钮
	 */
	public BaseButton bigPrizeButton;

	/**
	 * 钱财领取按钮
	 */
	public BaseButton moneyBox;

	/**
	 * 选择状态
	 */
	public byte selectedState = 0;

	/**
	 * 是否激活
	 */
	public boolean active = true;
	
	/**
	 * 选中的按钮 类型 -1 表示还没有选中
	 */
	public short selectedId = -1;
	
	/**
	 * Receives selectedId in dispatchSelection, so it must be set through setListener before that
	 * call.
	 */
	public ButtonSelectListener listener;
	
	/**
	 * 资源文件
	 */
	private Resources resources;
	
	/**
	 * 上下文
	 */
	public Context context;
	
	/**
	 * Private so that getInstance is the only way to build the panel. Buttons are added in the
	 * order moneyBox, matchButton, bigPrizeButton, and handleTouch scans them in that order.
	 */
	private LotteryButtonPanel(Context context,MahjongLayout gameData,TableActions touchHelper, DeskScene gameConfig){
		super();
		this.context = context;
		this.resources = context.getResources();
		this.gameData = gameData;
		this.touchHelper = touchHelper;
		this.gameConfig = gameConfig;
		
		if(buttons == null) {
			buttons = new ArrayList<BaseButton>(2);
		}
		
		if(chatToast == null) {
			chatToast = new Sprite((short)0, (short)0, 0);
		}
		chatToast.resId = R.drawable.chatkuang;
		
		
		Resources resources = context.getResources();
		// One bitmap serves as the normal, pressed and disabled image, so the money box looks the
		// same in every state; style 25 tags it.
		Bitmap tmpBmpNormal = BitmapLoader.load(resources, R.drawable.desk_cigarette);
		Bitmap tmpBmpPress = tmpBmpNormal;
		Bitmap tmpBmpDisable = tmpBmpNormal;
		moneyBox = new BaseButton(1200, 0, (short) 25, tmpBmpNormal, tmpBmpPress, tmpBmpDisable);
		buttons.add(moneyBox);
		
		//报名按钮
		tmpBmpNormal = BitmapLoader.load(resources, R.drawable.sign_up_normal, 118, 54);
		tmpBmpPress = BitmapLoader.load(resources, R.drawable.sign_up_press, 118, 54);
		tmpBmpDisable = tmpBmpPress;
		matchButton = new AnimationButton(tmpBmpNormal, tmpBmpPress, tmpBmpDisable);
		
		// matchButton takes the shared titles from GameConfig and is handed to the
		// AnimationButtonManager singleton, so that manager and this panel refer to the same
		// button object.
		matchButton.addTexts(GameConfig.titles);
		
		AnimationButtonManager.getInstance().setButton(matchButton);
		buttons.add(matchButton);
				
		tmpBmpNormal = BitmapLoader.load(resources, R.drawable.bigprize_normal);
		tmpBmpDisable = tmpBmpPress = BitmapLoader.load(resources, R.drawable.bigprize_press);
		// Style 32 is the value handleTouch checks to give this button its enlarged touch area.
		bigPrizeButton = new BaseButton(1048, 0, (short) 32, tmpBmpNormal, tmpBmpPress, tmpBmpDisable);
		buttons.add(bigPrizeButton);
		
		
		// handleTouch passes over buttons that are not visible, so all three start visible.
		moneyBox.setVisible(true);
		matchButton.setVisible(true);
		bigPrizeButton.setVisible(true);
	}
	
	/**
	 * 获取单例对象
	 * @return 单例
	 */
	public synchronized static LotteryButtonPanel getInstance(Context context,MahjongLayout gameData,TableActions touchHelper, DeskScene gameConfig)	{
		// Arguments are used only on the first call; a later call with a different context or data
		// still returns the panel built from the first ones.
		if(instance == null) {
			instance = new LotteryButtonPanel(context, gameData,touchHelper,gameConfig);
		}
		return instance;
	}
	
	
	/**
	 * 方法描述 刷新
	 */
	public final void refresh() {
		// Null after destroy, hence the check.
		if(matchButton != null) {
			matchButton.restart();
		}
	}
	
	
	/**
	 * 方法描述 画BigPrizeButton
	 * @param canvas 画布
	 */
	public final void drawBigPrizeButton(Canvas canvas){
		try {			
			// Draws nothing unless prizeVisible is set; the label goes at (x+4, y+33) over the
			// button bitmap, in 28px bold yellow.
			if(prizeVisible) {
				if(bigPrizeButton != null) {
					canvas.drawBitmap(bigPrizeButton.getCurrentImage(), bigPrizeButton.getX(), bigPrizeButton.getY(), null);
				}
				Paint bit = new Paint();
				bit.setTextSize(28);
				bit.setColor(0xffffff00);
				bit.setFlags(Paint.ANTI_ALIAS_FLAG);
				bit.setFakeBoldText(true);
				String mstr = "大 奖";
				
				// 绘制大奖两字
				canvas.drawText(mstr, bigPrizeButton.getX() + 4,bigPrizeButton.getY() + 33, bit);
			}
		} catch (Exception e) {
			Logger.log("Exception in DrawBigPrizeButton err:" + e.toString());
		}
	}
	
	/**
	 * 方法描述 画ToastBack
	 * @param canvas 画布
	 * @param toastText 字符串
	 */
	public final void drawChatToast(Canvas canvas,String toastText){
		try {
			Paint pt = new Paint();
			pt.setTextSize(34);
			pt.setColor(Color.BLACK);
			pt.setFlags(Paint.ANTI_ALIAS_FLAG);
			
			
			
			if(chatToast != null) {
				chatToast.draw(canvas);
			}
			
			// The toastText parameter is drawn here, not the field of the same name.
			if(toastText != null){
				// Text wraps at 12 characters into at most two lines. With 20 characters, 0–11 go
				// at y+50 and 12–19 at y+85. With 30 characters, the second line is 12–23 followed
				// by "...". Text of 12 or fewer characters sits on one line at y+55.
				if (toastText.length() > 12) {
					canvas.drawText(toastText.substring(0, 12), chatToast.x + 10, chatToast.y + 50,pt);
					
					if(toastText.length() > 12 && toastText.length() <= 24){
						canvas.drawText(toastText.substring(12, toastText.length()), chatToast.x + 10, chatToast.y + 85,pt);
					}else if(toastText.length() > 24){
						canvas.drawText(toastText.substring(12, 24) + "...", chatToast.x + 10, chatToast.y + 85,pt);
					}
				} else {
					canvas.drawText(toastText, chatToast.x + 10, chatToast.y + 55,pt);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in drawChatToast err:" + e.toString());		
		}
	}
	
	/**
	 * 方法描述 画MoneyBox 记录钱财领取次数
	 * @param canvas 画布
	 * @param grb 短整型
	 */
	public final void drawMoneyBox(Canvas canvas,short grb){
		try {
			if(prizeVisible) {
				if(moneyBox != null) {
					canvas.drawBitmap(moneyBox.getCurrentImage(), moneyBox.getX(), moneyBox.getY(), null);
				}
				// A negative count hides the number but still shows the box. Counts above 999 show
				// "999+", drawn 3 pixels further left than a plain number so the wider text fits.
				if(grb >= 0){
					Paint ppr = new Paint();
					ppr.setTextSize(24);
					ppr.setColor(0xffffff00);
					ppr.setFlags(Paint.ANTI_ALIAS_FLAG);
					if(grb > 999){
						canvas.drawText("999+", moneyBox.getX() + 7, moneyBox.getY() + 80,ppr);
					}
					else {
						canvas.drawText((grb+""), moneyBox.getX() + 10, moneyBox.getY() + 80,ppr);
					}
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in DrawMoneyBox err:" + e.toString());
		}
	}
	
	
	public final void setListener(ButtonSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 方法描述 触摸控制
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @return boolean 
	 */
	public final boolean handleTouch(float x, float y){
		// Returns true on every path, so the result never tells the caller whether a button was
		// hit. The first visible button containing the point decides. A hit on a disabled button
		// (state 2) ends the scan with no change. A hit on an already pressed button (state 1)
		// changes nothing and lets the scan go on to later buttons.
		short count = (short) buttons.size();
		
		for (short i = 0; i < count; i++) {
			
			BaseButton tmpButton = buttons.get(i);
			
			Logger.log("visible = " + tmpButton.isVisible() + 
					"state = " + tmpButton.getState()  + 
					"x = " + tmpButton.getX() +  
					"y = " + tmpButton.getY() + 
					"width = " +  tmpButton.getWidth() + 
					"height = " +  tmpButton.getHeight() +
					"touchx = " +  x + 
					"touchy = " +  y + "\n");
			
			if(tmpButton.isVisible() == true){//若按钮可见
				//扩大大奖按钮的触摸范围
				if(32 == buttons.get(i).getStyle()){//若为大奖按钮
					// The rectangle passed here has its left edge moved 30 pixels left and its
					// width and height each 30 larger than the button's own.
					if(touchHelper.isPointInRect(
							tmpButton.getX() - 30,
							tmpButton.getY(), 
							tmpButton.getWidth() + 30, 
							tmpButton.getHeight() + 30, 
							x, 
							y)){
						
						Logger.log("扩大点击大奖列表范围：" + (tmpButton.getX() - 30));
						
						if(2 == tmpButton.getState()){//禁用则直接返回
							return true;
						}else if(tmpButton.getState() == 0){//若没被选中(普通)，
							//设置其他按钮为普通(除禁用按钮)
							for (int j = 0; j < count; j++) {
								if(2 != buttons.get(j).getState()){
									if(j == i){//本按钮则退出
										break;
									}else if(1 == buttons.get(j).getState()){//若按下,则为普通
										buttons.get(j).setState((byte) 0);
									}
								}
							}
							// The style number, not the list index, becomes selectedId; for
							// example, the big-prize button gives 32.
							selectedId = buttons.get(i).getStyle();
							tmpButton.setState((byte) 1);
							Logger.log("selectButton = " + selectedId);
							return true;
						}
					}
				}else{
				    //目标点在按钮区域内，按钮禁用不作用
				    if (touchHelper.isPointInRect(
				    		tmpButton.getX(), 
				    		tmpButton.getY(), 
				    		tmpButton.getWidth(), 
				    		tmpButton.getHeight(), 
				    		x, 
				    		y)){
				    	if(2 == tmpButton.getState()){//禁用则直接返回
				    		return true;
				    	}else if (tmpButton.getState() == 0){//普通
				    		//设置其他按钮为普通(除禁用按钮)
				    		for(int j = 0; j < count; j++){
				    			if(2 != buttons.get(j).getState()){
				    				if(j == i)//此按钮则跳过
				    					continue;
				    				else if(1 == buttons.get(j).getState())//按下
				    					buttons.get(j).setState((byte) 0);//则设置为普通
				    			}
				    		}
				    		selectedId = buttons.get(i).getStyle();
				    		tmpButton.setState((byte) 1);
				    		Logger.log("selectButton = " + selectedId);
				    		return true;
				    	}
				    }
				}
			}
		}
		return true;
	}
	
	
	/**
	 * 方法描述 销毁资源
	 */
	public final void destroy(){
		// Releases the bitmaps through recycle2, nulls each reference, then clears the singleton
		// so the next getInstance builds a new panel. Draw and touch methods must not run on the
		// old panel afterwards, because buttons is then null.
		if(chatToast != null){
			chatToast.resId = 0;
			chatToast = null;
		}
		if(moneyBox != null){
			moneyBox.recycle2();
			moneyBox = null;
		}
		if(matchButton != null){
			matchButton.recycle2();
			matchButton = null;
		}
		if(bigPrizeButton != null){
			bigPrizeButton.recycle2();
			bigPrizeButton = null;
		}
		if(buttons != null){
			buttons.clear();
			buttons = null;
		}
		if(instance != null){
			instance = null;
		}
	}

	
	/**
	 * 方法描述 画比赛按钮
	 * @param canvas 画布
	 */
	public final void drawMatchButton(Canvas canvas){
		try {
			// Needs both a non-null button and matchVisible; the drawing itself is left to the
			// button.
			if(matchButton != null){
				if(matchVisible){
					matchButton.draw(canvas);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in DrawMatchButton err:" + e.toString());
		}
	}
	
	/**
	 * 派发通知
	 */
	public final void dispatchSelection(){
		// Sends -1 if no touch has selected a button yet; listener must be non-null.
		listener.onSelect(selectedId);
	}
}
