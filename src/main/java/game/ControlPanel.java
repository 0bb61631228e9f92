/*
 * Builds and holds the in-game toolbar: seven BaseButtons in one row, starting from the configured
 * chat-button origin, plus three Sprites for the window open, window close and cancel-hosting
 * images. The constructor loads a normal and a pressed bitmap for each button at one configured
 * size and adds the buttons to a shared list in left-to-right order. moveSelected and reset walk
 * that list to clear the pressed button when a touch leaves it or the gesture ends. release nulls
 * every reference, including the list, so neither method may be called after it.
 */
package game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;
import app.util.TableLayout;

import com.game.Sprite;

import com.solsalix.R;

import game.render.MahjongRules;

import java.util.ArrayList;
import java.util.List;

import com.ui.BaseButton;

/**
 * 游戏控制面板
 */
public final class ControlPanel {

	public ValueListener actionListener;

	public TableLayout config;
	public GameTable layout;
	public MahjongRules geometry;
	public Context context;

	/**
	 * Raw list of the BaseButtons in creation order; moveSelected and reset cast every element to
	 * BaseButton, so nothing else may be added.
	 */
	public List buttons;

	/**
	 * startX and startY place the first button, and gap is the horizontal step, so the button in
	 * slot n sits at startX + gap * n. For example, with a left of 10 and a gap of 60, the hide
	 * button in slot 6 lands at 370; the sum is cast to short.
	 */
	public short startX;
	public short startY;
	public short gap;

	public Sprite closeButton;
	public Sprite openButton;
	public Sprite cancelButton;

	public BaseButton chatButton;
	public BaseButton hostedButton;
	public BaseButton settingsButton;
	public BaseButton scoreButton;
	public BaseButton ruleButton;
	public BaseButton packButton;// 缩摆
	public BaseButton hideButton;

	public boolean selected = false;
	public boolean dragging = false;
	public boolean pressed = false;
	public boolean visible = false;
	public boolean enabled = false;
	public boolean redraw = false;
	/**
	 * Compared against each button's getStyle() value, so it holds a style id such as 10 for chat,
	 * not a position in buttons; -1 means no button is selected.
	 */
	public short selectedIndex = -1;
	public byte tempX = 0;
	public byte tempY = 0;
	public boolean initialized = false;

	public long lastTick;

	public ControlPanel(Context context, TableLayout config,
			MahjongRules geometry, GameTable layout) {
		this.context = context;
		this.config = config;
		this.geometry = geometry;
		this.layout = layout;

		// The field has no initializer, so this always creates the list; its starting room for
		// five grows as the seven buttons are added.
		if (this.buttons == null) {
			this.buttons = new ArrayList(5);
		}
		this.startX = this.config.chatNormalLeft;
		this.startY = this.config.chatNormalTop;
		this.gap = this.config.chatNormalDistance;

		if (this.openButton == null) {
			this.openButton = new Sprite(this.config.windowOpenLeft,
					this.config.windowOpenTop, 0);
		}
		this.openButton.width = this.config.windowOpenWidth;
		this.openButton.height = this.config.windowOpenHeight;
		this.openButton.resId = R.drawable.window_open;

		if (this.closeButton == null) {
			this.closeButton = new Sprite(this.config.windowCloseButtonLeft,
					this.config.windowCloseButtonTop, 0);
		}
		this.closeButton.resId = R.drawable.window_close;

		if (this.cancelButton == null) {
			this.cancelButton = new Sprite(this.config.ownTuoguanLeft,
					this.config.ownTuoguanTop, 0);
		}
		this.cancelButton.resId = R.drawable.canceltuoguan;

		Resources r = this.context.getResources();
		// Every button's bitmaps are loaded at chatNormalWidth by chatNormalHeight, so all seven
		// share one size and gap only has to cover that width.
		Bitmap background = BitmapLoader.load(r, R.drawable.chat_normal,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		Bitmap pressBackground = BitmapLoader.load(r, R.drawable.chat_press,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		// The pressed bitmap is passed twice, for the second and the third image; only the score
		// button gets a separate third image.
		this.chatButton = new BaseButton(this.startX, this.startY, (short) 10,
				background, pressBackground, pressBackground);

		((List) this.buttons).add(this.chatButton);

		background = BitmapLoader.load(r, R.drawable.tuoguan_normal,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		pressBackground = BitmapLoader.load(r, R.drawable.tuoguan_press,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		this.hostedButton = new BaseButton((short) (this.startX + this.gap),
				this.startY, (short) 11, background, pressBackground,
				pressBackground);

		((List) this.buttons).add(this.hostedButton);

		background = BitmapLoader.load(r, R.drawable.setting_normal,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		pressBackground = BitmapLoader.load(r, R.drawable.setting_press,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		this.settingsButton = new BaseButton(
				(short) (this.startX + this.gap * 2), this.startY, (short) 12,
				background, pressBackground, pressBackground);

		((List) this.buttons).add(this.settingsButton);

		// The score button is the one button whose third bitmap differs from its pressed one.
		Bitmap zhanji_press, zhanji_disable;
		zhanji_disable = BitmapLoader.load(r, R.drawable.zhanji_disable,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		background = BitmapLoader.load(r, R.drawable.zhanji_normal,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		zhanji_press = BitmapLoader.load(r, R.drawable.zhanji_press,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		this.scoreButton = new BaseButton((short) (this.startX + this.gap * 3),
				this.startY, (short) 13, background, zhanji_press,
				zhanji_disable);

		((List) this.buttons).add(this.scoreButton);

		background = BitmapLoader.load(r, R.drawable.rule_normal,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		pressBackground = BitmapLoader.load(r, R.drawable.rule_press,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		this.ruleButton = new BaseButton(
				(short) (this.startX + this.gap * 4),
				this.startY, (short) 8, background, pressBackground,
				pressBackground);
		((List) this.buttons).add(this.ruleButton);

		background = BitmapLoader.load(r, R.drawable.pack_normal,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		pressBackground = BitmapLoader.load(r, R.drawable.pack_press,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		this.packButton = new BaseButton(
				(short) (this.startX + this.gap * 5),
				this.startY, (short) 22, background, pressBackground,
				pressBackground);
		((List) this.buttons).add(this.packButton);

		background = BitmapLoader.load(r, R.drawable.hide_normal,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		pressBackground = BitmapLoader.load(r, R.drawable.hide_press,
				this.config.chatNormalWidth, this.config.chatNormalHeight);
		this.hideButton = new BaseButton(
				(short) (this.startX + this.gap * 6),
				this.startY, (short) 15, background, pressBackground,
				pressBackground);
		((List) this.buttons).add(this.hideButton);

		this.chatButton.setVisible(true);
		this.hostedButton.setVisible(true);
		this.settingsButton.setVisible(true);
		this.scoreButton.setVisible(true);
		this.ruleButton.setVisible(true);
		this.hideButton.setVisible(true);
		this.packButton.setVisible(true);
		// The score button starts in state 2, which reset leaves as it is.
		this.scoreButton.setState((byte) 2);
		this.initialized = true;
	}

	/**
	 * Sprites only lose their resource id, while each button gets recycle2. The list is cleared
	 * last. Afterwards buttons is null, so moveSelected or reset would throw a
	 * NullPointerException.
	 */
	public final void release() {
		if (this.openButton != null) {
			this.openButton.resId = 0;
			this.openButton = null;
		}
		if (this.closeButton != null) {
			this.closeButton.resId = 0;
			this.closeButton = null;
		}
		if (this.cancelButton != null) {
			this.cancelButton.resId = 0;
			this.cancelButton = null;
		}
		if (this.chatButton != null) {
			this.chatButton.recycle2();
			this.chatButton = null;
		}
		if (this.hostedButton != null) {
			this.hostedButton.recycle2();
			this.hostedButton = null;
		}
		if (this.settingsButton != null) {
			this.settingsButton.recycle2();
			this.settingsButton = null;
		}
		if (this.ruleButton != null) {
			this.ruleButton.recycle2();
			this.ruleButton = null;
		}
		if (this.scoreButton != null) {
			this.scoreButton.recycle2();
			this.scoreButton = null;
		}
		if (this.hideButton != null) {
			this.hideButton.recycle2();
			this.hideButton = null;
		}
		if (this.packButton != null) {
			this.packButton.recycle2();
			this.packButton = null;
		}

		if (this.buttons != null) {
			this.buttons.clear();
			this.buttons = null;
		}
	}

	/**
	 * Finds the button whose style matches selectedIndex and, if the point (mX, mY) falls outside
	 * its rectangle, drops the selection and puts that button back to state 0. Nothing happens
	 * when no button is selected or none matches.
	 */
	public final void moveSelected(float mX, float mY) {
		Logger.log("selectButtonmove 2= " + this.selectedIndex);
		short size = (short) this.buttons.size();
		BaseButton btn = null;
		if (-1 != this.selectedIndex) {
			// The scan does not stop at a match, so if two buttons shared a style the last one
			// would win. The byte counter is enough for seven buttons.
			for (byte i = 0; i < size; i = (byte) (i + 1)) {
				btn = this.selectedIndex == ((BaseButton) this.buttons.get(i)).getStyle() ? (BaseButton) this.buttons
						.get(i) : btn;
			}
			if (btn != null) {
				if (!MahjongRules.isPointInRect(btn.getX(),
						btn.getY(), btn.getWidth(), btn.getHeight(),
						mX, mY)) {
					Logger.log("selectButtonmove 23=   " + btn.getX() + "   y = " + btn.getY() + "  w = "
							+ btn.getWidth() + " h = " + btn.getHeight());
					this.selectedIndex = -1;
					btn.setState((byte) 0);
				}
			}
		}
	}

	/**
	 * Ends a gesture: clears the selection and the temp offsets, then returns every button to
	 * state 0 except those in state 2.
	 */
	public final void reset() {
		short size = (short) this.buttons.size();
		if (this.selectedIndex != -1) {
			this.selectedIndex = -1;
		}
		if (0 != this.tempX) {
			this.tempX = 0;
		}
		if (0 != this.tempY) {
			this.tempY = 0;
		}
		BaseButton btn = null;
		for (short i = 0; i < size; i = (short) (i + 1)) {
			btn = (BaseButton) this.buttons.get(i);
			if (2 != btn.getState()) {
				btn.setState((byte) 0);
			}
		}
	}
}
