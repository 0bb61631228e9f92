/*
 * Shows one shared popup where the player buys cigarettes with coins and bets cigarettes from a
 * stock count. The constructor inflates the layout into a PopupWindow, routes all buttons to
 * onClick, attaches BuyQuantityWatcher and BetQuantityWatcher to the two number fields, and scales
 * the views to the screen. The watchers share the numeric fields with onClick, and since each
 * setText on a field fires its watcher, typing and button presses pass through the same limits.
 * Callers supply balance, price and stock through the setters; confirmed buys and bets reach the
 * handler as messages with what 500.
 */
package com.zentafen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.solsalix.R;

/**
 * 香烟下注面板窗口类(单例模式)
 */
public final class CigaretteBetPanel implements View.OnClickListener {
    /**
     * CigaretteBetPanel类唯一实例
     */
    private static CigaretteBetPanel instance = null;
    /**
     * 本窗口需要的布局文件
     */
    private View view = null;
    private Object holder = null;
    // ////////////////以下是个组件成员变量//////////////////
    private ImageButton addButton;
    private ImageButton reduceButton;
    private ImageButton buyButton;
    private ImageButton betReduceButton;
    private ImageButton betAddButton;
    private ImageButton betButton;
    private ImageButton closeButton;
    private ImageButton add50Button;
    private ImageButton bet50Button;
    /**
     * 香烟面板中的帮助按钮
     */
    private ImageButton prizeHelpButton;
    /**
     * Package-private, like totalText, the numeric fields and betNumEdit, so the two watchers can
     * read and rewrite them directly.
     */
    EditText buyNumEdit;
    TextView totalText;
    private TextView balanceText;
    private Context context;
    private PopupWindow popup;
    private Handler handler;
    // 购买数量
    long quantity = 1;
    // 购买所需金币
    long totalCost = 200;
    // 金币余额
    long coinBalance = 0;
    // 单根香烟价格
    short unitPrice = 0;
    // 公仓香烟数量
    long stockCount = 0;
    // 下注的公仓香烟数量
    short betCount = 0;
    // 下注香烟数量
    EditText betNumEdit;
    // 可使用的香烟数量
    private TextView usableText;
    /**
     * 构造函数
     *
     * @param activity
     *            画面上的Activity
     */
    private CigaretteBetPanel(Activity activity, Handler h) {
        // 保存消息处理器与应用上下文
        this.handler = h;
        // The application context is used only below, to read dimension resources.
        this.context = activity.getApplicationContext();
        // 载入所需要的布局并取得顶层视图
        view = activity.getLayoutInflater().inflate(R.layout.cigarette, null);
        // 装载popupwindows的实例
        if (view != null) {
            // Width 1100 and height 600 are design sizes scaled to the screen, e.g. scaleX 0.5
            // gives 550 pixels; the final true makes the popup focusable so the number fields can
            // take keyboard input.
            popup = new PopupWindow(view, (int) (1100 * GameConfig.scaleX),
                    (int) (600 * GameConfig.scaleY), true);
        }
        // 从布局中取得需要管理的Button
        // 购买香烟加号
        this.addButton = (ImageButton) view.findViewById(R.id.add_cigarette);
        // Every button registers this panel as its listener, and onClick tells them apart by view
        // id.
        this.addButton.setOnClickListener(this);
        // 购买香烟减号
        this.reduceButton = (ImageButton) view
                .findViewById(R.id.reduce_cigarette);
        this.reduceButton.setOnClickListener(this);
        // 购买香烟按钮
        this.buyButton = (ImageButton) view
                .findViewById(R.id.imgbutton_buy_cigarette);
        this.buyButton.setOnClickListener(this);
        // 下注香烟减按钮
        this.betReduceButton = (ImageButton) view
                .findViewById(R.id.bet_reduce_cigarette);
        this.betReduceButton.setOnClickListener(this);
        // 下注香烟加按钮
        this.betAddButton = (ImageButton) view
                .findViewById(R.id.bet_add_cigarette);
        this.betAddButton.setOnClickListener(this);
        // 下注香烟按钮
        this.betButton = (ImageButton) view
                .findViewById(R.id.imgbutton_bet_cigarette);
        this.betButton.setOnClickListener(this);
        // 关闭按钮
        this.closeButton = (ImageButton) view
                .findViewById(R.id.cigarette_close);
        this.closeButton.setOnClickListener(this);
        // 购买50根香烟加按钮
        this.add50Button = (ImageButton) view
                .findViewById(R.id.add_cigarette_50);
        this.add50Button.setOnClickListener(this);
        // 下注50根香烟加按钮
        this.bet50Button = (ImageButton) view.findViewById(R.id.bet_cigarette_50);
        this.bet50Button.setOnClickListener(this);
        // 取得香烟面板中的帮助按钮
        this.prizeHelpButton = (ImageButton) view.findViewById(R.id.imgbutton_prizehelp);
        this.prizeHelpButton.setOnClickListener(this);
        // 购买香烟数量
        this.buyNumEdit = (EditText) view.findViewById(R.id.text_buy_cigaretteNum);
        // The watcher runs on every change to the field, including the setText calls in onClick,
        // so after each button press it reparses the text, reapplies the balance limit and
        // rewrites the total label.
        buyNumEdit.addTextChangedListener(new BuyQuantityWatcher(this));
        // 总计需要金币
        this.totalText = (TextView) view.findViewById(R.id.cigarette_totalNum);
        // 取得余额
        this.balanceText = (TextView) view.findViewById(R.id.txt_availmoney);
        // 下注香烟数量
        this.betNumEdit = (EditText) view.findViewById(R.id.bet_cigarettenum);
        // Likewise every change to the bet field, typed or set by a button, is parsed back into
        // betCount.
        betNumEdit.addTextChangedListener(new BetQuantityWatcher(this));
        // 当前公仓可使用的香烟数量
        this.usableText = (TextView) view
                .findViewById(R.id.cigarette_usablenum);
        // Each block below takes a view's existing RelativeLayout params and sets width, height
        // and left and top margins from dimension resources, multiplying horizontal values by
        // GameConfig.scaleX and vertical ones by scaleY, with right and bottom margins 0; e.g. a
        // left dimension of 40 pixels with scaleX 1.5 gives 60.
        Resources res = this.context.getResources();
        // 处理每一个组件
        // 取得页面上的悬浮布局参数
        final RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) this.closeButton.getLayoutParams();
        // 关闭按钮
        closeButtonParams.width = (int) (res.getDimension(R.dimen.cigarette_close_width) * GameConfig.scaleX);
        closeButtonParams.height = (int) (res.getDimension(R.dimen.cigarette_close_heigh) * GameConfig.scaleY);
        closeButtonParams.setMargins(
                (int) (res.getDimension(R.dimen.cigarette_close_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.cigarette_close_top) * GameConfig.scaleY), 0,
                0);
        // 购买香烟加号
        final RelativeLayout.LayoutParams addButtonParams = (RelativeLayout.LayoutParams) this.addButton.getLayoutParams();
        addButtonParams.width = (int) (res.getDimension(R.dimen.add_cigarette_width) * GameConfig.scaleX);
        addButtonParams.height = (int) (res.getDimension(R.dimen.add_cigarette_height) * GameConfig.scaleY);
        addButtonParams.setMargins(
                (int) (res.getDimension(R.dimen.add_cigarette_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.add_cigarette_top) * GameConfig.scaleY), 0, 0);
        // 购买香烟减号
        final RelativeLayout.LayoutParams reduceButtonParams = (RelativeLayout.LayoutParams) this.reduceButton.getLayoutParams();
        reduceButtonParams.width = (int) (res.getDimension(R.dimen.reduce_cigarette_width) * GameConfig.scaleX);
        reduceButtonParams.height = (int) (res.getDimension(R.dimen.reduce_cigarette_height) * GameConfig.scaleY);
        reduceButtonParams.setMargins(
                (int) (res.getDimension(R.dimen.reduce_cigarette_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.reduce_cigarette_top) * GameConfig.scaleY), 0, 0);
        // 购买香烟按钮
        final RelativeLayout.LayoutParams buyButtonParams = (RelativeLayout.LayoutParams) this.buyButton.getLayoutParams();
        buyButtonParams.width = (int) (res.getDimension(R.dimen.buy_cigarette_width) * GameConfig.scaleX);
        buyButtonParams.height = (int) (res.getDimension(R.dimen.buy_cigarette_height) * GameConfig.scaleY);
        buyButtonParams.setMargins(
                (int) (res.getDimension(R.dimen.buy_cigarette_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.buy_cigarette_top) * GameConfig.scaleY), 0, 0);
        // 下注香烟减按钮
        final RelativeLayout.LayoutParams betReduceButtonParams = (RelativeLayout.LayoutParams) this.betReduceButton.getLayoutParams();
        betReduceButtonParams.width = (int) (res.getDimension(R.dimen.bet_reduce_cigarette_width) * GameConfig.scaleX);
        betReduceButtonParams.height = (int) (res.getDimension(R.dimen.bet_reduce_cigarette_height) * GameConfig.scaleY);
        betReduceButtonParams.setMargins(
                (int) (res.getDimension(R.dimen.bet_reduce_cigarette_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.bet_reduce_cigarette_top) * GameConfig.scaleY), 0,
                0);
        // 下注香烟加按钮
        final RelativeLayout.LayoutParams betAddButtonParams = (RelativeLayout.LayoutParams) this.betAddButton.getLayoutParams();
        betAddButtonParams.width = (int) (res.getDimension(R.dimen.bet_add_cigarette_width) * GameConfig.scaleX);
        betAddButtonParams.height = (int) (res.getDimension(R.dimen.bet_add_cigarette_height) * GameConfig.scaleY);
        betAddButtonParams.setMargins(
                (int) (res.getDimension(R.dimen.bet_add_cigarette_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.bet_add_cigarette_top) * GameConfig.scaleY), 0, 0);
        // 下注香烟按钮
        final RelativeLayout.LayoutParams betButtonParams = (RelativeLayout.LayoutParams) this.betButton.getLayoutParams();
        betButtonParams.width = (int) (res.getDimension(R.dimen.bet_cigarette_width) * GameConfig.scaleX);
        betButtonParams.height = (int) (res.getDimension(R.dimen.bet_cigarette_height) * GameConfig.scaleY);
        betButtonParams.setMargins(
                (int) (res.getDimension(R.dimen.bet_cigarette_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.bet_cigarette_top) * GameConfig.scaleY), 0, 0);
        // 购买香烟数量
        final RelativeLayout.LayoutParams buyNumEditParams = (RelativeLayout.LayoutParams) this.buyNumEdit.getLayoutParams();
        buyNumEditParams.width = (int) (res.getDimension(R.dimen.buy_cigaretteNum_width) * GameConfig.scaleX);
        buyNumEditParams.height = (int) (res.getDimension(R.dimen.buy_cigaretteNum_height) * GameConfig.scaleY);
        buyNumEditParams.setMargins(
                (int) (res.getDimension(R.dimen.buy_cigaretteNum_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.buy_cigaretteNum_top) * GameConfig.scaleY), 0, 0);
        // 总计需要金币
        final RelativeLayout.LayoutParams totalTextParams = (RelativeLayout.LayoutParams) this.totalText.getLayoutParams();
        // For the text labels only the margins are scaled; their width and height stay as the
        // layout defines them.
        totalTextParams.setMargins(
                (int) (res.getDimension(R.dimen.cigarette_totalNum_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.cigarette_totalNum_top) * GameConfig.scaleY), 0, 0);
        // 取得余额
        final RelativeLayout.LayoutParams balanceTextParams = (RelativeLayout.LayoutParams) this.balanceText.getLayoutParams();
        balanceTextParams.setMargins(
                (int) (res.getDimension(R.dimen.availmoney_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.availmoney_top) * GameConfig.scaleY), 0, 0);
        // 下注香烟数量
        final RelativeLayout.LayoutParams betNumEditParams = (RelativeLayout.LayoutParams) this.betNumEdit.getLayoutParams();
        betNumEditParams.width = (int) (res.getDimension(R.dimen.bet_cigarettenum_width) * GameConfig.scaleX);
        betNumEditParams.height = (int) (res.getDimension(R.dimen.bet_cigarettenum_height) * GameConfig.scaleY);
        betNumEditParams.setMargins(
                (int) (res.getDimension(R.dimen.bet_cigarettenum_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.bet_cigarettenum_top) * GameConfig.scaleY), 0, 0);
        // 当前公仓可使用的香烟数量
        final RelativeLayout.LayoutParams usableTextParams = (RelativeLayout.LayoutParams) this.usableText.getLayoutParams();
        usableTextParams.setMargins(
                (int) (res.getDimension(R.dimen.cigarette_usablenum_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.cigarette_usablenum_top) * GameConfig.scaleY), 0, 0);
        // 中间购买的50加按钮
        final RelativeLayout.LayoutParams add50ButtonParams = (RelativeLayout.LayoutParams) this.add50Button.getLayoutParams();
        add50ButtonParams.width = (int) (res.getDimension(R.dimen.add_cigarette50_width) * GameConfig.scaleX);
        add50ButtonParams.height = (int) (res.getDimension(R.dimen.add_cigarette50_height) * GameConfig.scaleY);
        add50ButtonParams.setMargins(
                (int) (res.getDimension(R.dimen.add_cigarette50_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.add_cigarette50_top) * GameConfig.scaleY), 0, 0);
        // 中间下注的50加按钮
        final RelativeLayout.LayoutParams bet50ButtonParams = (RelativeLayout.LayoutParams) this.bet50Button.getLayoutParams();
        bet50ButtonParams.width = (int) (res.getDimension(R.dimen.bet_cigarette50_width) * GameConfig.scaleX);
        bet50ButtonParams.height = (int) (res.getDimension(R.dimen.bet_cigarette50_height) * GameConfig.scaleY);
        bet50ButtonParams.setMargins(
                (int) (res.getDimension(R.dimen.bet_cigarette50_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.bet_cigarette50_top) * GameConfig.scaleY), 0, 0);
        // 香烟面板中的帮助按钮
        final RelativeLayout.LayoutParams prizeHelpButtonParams = (RelativeLayout.LayoutParams) this.prizeHelpButton.getLayoutParams();
        prizeHelpButtonParams.width = (int) (res.getDimension(R.dimen.imgbn_prizehelp_width) * GameConfig.scaleX);
        prizeHelpButtonParams.height = (int) (res.getDimension(R.dimen.imgbn_prizehelp_height) * GameConfig.scaleY);
        prizeHelpButtonParams.setMargins(
                (int) (res.getDimension(R.dimen.imgbn_prizehelp_left) * GameConfig.scaleX),
                (int) (res.getDimension(R.dimen.imgbn_prizehelp_top) * GameConfig.scaleY), 0, 0);
    }

    /**
     * 取得香烟下注窗口类唯一实例(单例模式)
     *
     * @param activity
     *            画面上的Activity
     * @return CigaretteBetPanel类实例
     */
    public synchronized static CigaretteBetPanel getInstance(Activity activity, Handler h) {
        // Synchronized so two callers cannot both build a panel; activity and handler are used
        // only when the instance is built, and later calls ignore them.
        if (instance == null) {
            instance = new CigaretteBetPanel(activity, h);
        }
        return instance;
    }

    /**
     * 重置方法
     */
    public static void reset() {
        // After this the next getInstance builds a new panel with the activity and handler it is
        // given; nothing here dismisses the old popup.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 设定下注按钮状态
     *
     * @param state
     * @return void
     */
    public final void setBetButtonState(byte state) {
        // State 1 makes the bet button clickable with the selected image, 2 makes it unclickable
        // with the disabled image, and any other value leaves it as it is.
        switch (state) {
            case 1:
                this.betButton.setClickable(true);
                this.betButton.setBackgroundResource(R.drawable.bet_cigarette_select);
                break;
            case 2:
                this.betButton.setClickable(false);
                this.betButton.setBackgroundResource(R.drawable.bet_cigarette_disable);
                break;
            default:
                break;
        }
    }

    /**
     * 显示金币余额<br>
     * 返回Void
     */
    public final void setBalance(long balance) {
        // The stored balance is what the buy buttons and BuyQuantityWatcher compare costs against.
        this.coinBalance = balance;
        this.balanceText.setText((Long.toString(this.coinBalance)) + "金币");
    }

    /**
     * 在下注文本框描画下注数量
     *
     * @param cigaretteNum
     * @return void
     */
    public final void setBetText(String cigaretteNum) {
        // Setting the text fires BetQuantityWatcher, so betCount follows the new value.
        betNumEdit.setText(cigaretteNum);
    }

    /**
     * 设定单根香烟的价格
     *
     * @param cigarettePrice
     */
    public final void setUnitPrice(short cigarettePrice) {
        unitPrice = cigarettePrice;
        // The cost is set to one unit's price, whatever quantity holds.
        totalCost = unitPrice;
        Logger.log("单价 = " + unitPrice);
        // The label shows price times the current quantity, e.g. price 200 and quantity 3 show
        // 600金币.
        totalText.setText((Long.toString(unitPrice * quantity)) + "金币");
    }

    /**
     * 返回本窗口对应的弹出窗口<br>
     *
     * @return PopupWindow 本窗口对应的弹出窗口
     */
    public final PopupWindow getPopupWindow() {
        return popup;
    }

    /**
     * 设定香烟库存数量
     *
     * @return void
     */
    public final void setStockCount(short n) {
        // The stock count is the upper bound for betCount in the bet buttons and in
        // BetQuantityWatcher.
        stockCount = n;
        Logger.log("香烟数量 = " + stockCount);
        usableText.setText(Long.toString(stockCount));
    }

    /**
     * 返回本窗口的顶层视图
     *
     * @return
     */
    public final View getView() {
        return view;
    }

    /**
     * Button点击监听事件<br>
     * 返回Void
     */
    public final void onClick(View v) {
        // Each case reads and updates the shared fields, then writes the result back into the
        // matching text field so its watcher runs again.
        switch (v.getId()) {
            // 点击关闭按钮时做的处理
            case R.id.cigarette_close:
                if (popup != null) {
                    // 将弹出窗口关闭
                    popup.dismiss();
                }
                break;
            // 购买香烟减号按钮
            case R.id.reduce_cigarette:

                // An empty field is first set to "1", which the watcher turns into quantity 1
                // before the parse below.
                if (buyNumEdit.getText().toString().length() <= 0) {
                    buyNumEdit.setText("1");
                }
                // The field is parsed only when quantity is above 1, so quantity never drops below
                // 1; e.g. a field of 5 becomes 4.
                if (quantity > 1) {
                    quantity = Integer.parseInt(buyNumEdit.getText().toString());
                    quantity -= 1;
                } else {
                    quantity = 1;
                }
                totalCost = quantity * unitPrice;
                // This setText fires BuyQuantityWatcher, which recomputes quantity, totalCost and
                // the label from the new text.
                buyNumEdit.setText(Long.toString(quantity));
                totalText.setText((Long.toString(totalCost)) + "金币");
                break;
            // 购买香烟加号按钮,每次加1
            case R.id.add_cigarette:
                if (buyNumEdit.getText().toString().length() <= 0) {
                    buyNumEdit.setText("1");
                }
                // One more is added only when, after paying the current total and one more unit,
                // more than one unit's price would still remain; otherwise quantity falls back to
                // 1. E.g. balance 1000, price 200: at a total of 400, 1000 − 400 − 200 = 400 >
                // 200, so 2 becomes 3; at 600 the remainder 200 is not greater, so quantity resets
                // to 1.
                if (coinBalance - totalCost - unitPrice > unitPrice) {
                    quantity = Integer.parseInt(buyNumEdit.getText()
                            .toString());
                    quantity += 1;
                } else {
                    quantity = 1;
                }
                totalCost = quantity * unitPrice;
                buyNumEdit.setText(Long.toString(quantity));
                totalText.setText((Long.toString(totalCost)) + "金币");
                break;
            // 中间购买的50加分钮
            case R.id.add_cigarette_50:
                // An empty field becomes "0", which the watcher raises to quantity 1.
                if (buyNumEdit.getText().toString().length() <= 0) {
                    buyNumEdit.setText("0");
                }
                // Fifty are added only when more than one unit's price is left after the current
                // total and the price is positive; the result is capped at (balance − price) /
                // price, the most that leaves one unit unspent. E.g. balance 5000, price 200,
                // field 10: 60 exceeds 24, so quantity becomes 24 and the total 4800.
                if (coinBalance - totalCost > unitPrice && unitPrice > 0) {
                    quantity = Integer.parseInt(buyNumEdit.getText().toString());
                    quantity += 50;
                    if (quantity > (coinBalance - unitPrice) / unitPrice) {
                        quantity = (coinBalance - unitPrice) / unitPrice;
                    }
                    totalCost = quantity * unitPrice;
                }
                // When the condition fails, the current quantity and total are written back
                // unchanged.
                buyNumEdit.setText(Long.toString(quantity));
                totalText.setText((Long.toString(totalCost)) + "金币");
                break;
            // 点击购买香烟按钮时做的处理
            case R.id.imgbutton_buy_cigarette:
                // A purchase goes ahead only when at least one unit's price is left after the
                // total; e.g. balance 1000, price 200, quantity 4 leaves 200 and passes.
                if (quantity > 0 && coinBalance - totalCost >= unitPrice) {
                    // 提交购买香烟数量
                    if (!RewardManager.getInstance(null).submitBuy(quantity)) {
                        SystemMessage
                                .getInstance()
                                .showMessage(
                                        "您提交购买" + Integer.toString((int)quantity)
                                                + "根香烟的订单，游戏结束时交易生效!");
                    } else {
                        balanceText.setText(Long.toString(coinBalance) + "金币");
                        if (handler != null) {
                            Message netMsg = new Message();
                            netMsg.what = 500;
                            netMsg.arg1 = 1;
                            netMsg.obj = quantity;
                            handler.sendMessage(netMsg);
                        }
                        this.buyNumEdit.setText("1");

                    }
                }else{
                    SystemMessage.getInstance().showMessage("你的金币无法支付你所购买的香烟");
                }
                break;
            // 下注香烟数量加号按钮
            case R.id.bet_add_cigarette:
            // An empty field counts as 0; otherwise the text is parsed and narrowed to a short.
            if (betNumEdit.getText().toString().length() <= 0) {
                betNumEdit.setText("0");
                betCount = 0;
            } else {
                betCount = (short) Integer.parseInt(betNumEdit.getText()
                        .toString());
            }
            // The value is first brought down to the stock count so the increment below starts
            // from a reachable number.
            if (betCount > stockCount) {
                betCount = (short) stockCount;
            }
            // One is added only while the stock is positive and betCount is below it, and the room
            // limit from RewardManager then caps it; e.g. stock 10, limit 5, field 5: 6 is cut
            // back to 5.
            if (stockCount > 0 && betCount < stockCount && betCount >= 0) {
                betCount++;

                Logger.log("香烟下注房间门槛 "
                        + RewardManager.getInstance(null).getRoomLimitedPrice());
                if (betCount > RewardManager.getInstance(null).getRoomLimitedPrice()) {
                    betCount = (short) RewardManager.getInstance(null)
                            .getRoomLimitedPrice();
                }
            }
            if (betCount <= 0) {
                betCount = 0;
            }
            // Writing the text fires BetQuantityWatcher, which parses it back into betCount.
            betNumEdit.setText(Long.toString(betCount));
            break;
            // 下注香烟数量减号按钮
            case R.id.bet_reduce_cigarette:
            if (betNumEdit.getText().toString().length() <= 0) {
                betNumEdit.setText("0");
                betCount = 0;
            } else {
                betCount = (short) Integer.parseInt(betNumEdit.getText()
                        .toString());
            }
            // The decrement stops at 0, so the field never shows a negative bet.
            if (betCount <= 0) {
                betCount = 0;
            } else {
                betCount--;
            }
            betNumEdit.setText(Long.toString(betCount));
            break;
            // 下注加50的按钮
            case R.id.bet_cigarette_50:
            if (betNumEdit.getText().toString().length() <= 0) {
                betNumEdit.setText("0");
                betCount = 0;
            } else {
                betCount = (short) Integer.parseInt(betNumEdit.getText()
                        .toString());
            }
            // Fifty are added under the same stock test as the plus-one button, then capped by the
            // stock and then by the room limit; e.g. field 20, stock 100, limit 60: 70 stays under
            // 100 but is cut to 60. A value already at or above the stock count is written back
            // unchanged.
            if (stockCount > 0 && betCount < stockCount && betCount >= 0) {
                betCount += 50;
                if (betCount > stockCount) {
                    betCount = (short) stockCount;
                }
                if (betCount > RewardManager.getInstance(null).getRoomLimitedPrice()) {
                    betCount = (short) RewardManager.getInstance(null)
                            .getRoomLimitedPrice();
                }
            }
            betNumEdit.setText(Long.toString(betCount));
            break;
            // 下注香烟按钮
            case R.id.imgbutton_bet_cigarette:
            // Nothing is sent for a bet of 0 or less; otherwise betCount is capped at the room
            // limit and shown in the field before any message goes out.
            if (betCount > 0) {
                if (betCount > RewardManager.getInstance(null).getRoomLimitedPrice()) {
                    betCount = (short) RewardManager.getInstance(null)
                            .getRoomLimitedPrice();
                }
                betNumEdit.setText(Short.toString(betCount));

                // With a handler, a message with arg1 2 carrying betCount as a Short is sent only
                // when RewardManager.getBet returns true, and one with arg1 3 is sent every time;
                // both have what 500 and go to the same handler in that order. Without a handler
                // nothing is sent and a notice saying a bet was already made is shown.
                if (handler != null) {
                    if (RewardManager.getInstance(null).getBet()) {
                        Message netMsg = new Message();
                        netMsg.what = 500;
                        netMsg.arg1 = 2;
                        netMsg.obj = betCount;
                        handler.sendMessage(netMsg);
                    }
                    Message netMsg = new Message();
                    netMsg.what = 500;
                    netMsg.arg1 = 3;
                    netMsg.obj = betCount;
                    handler.sendMessage(netMsg);

                } else {
                    SystemMessage.getInstance().showMessage("你已经下注过,不能再下注");
                }
            }
            break;
            // 香烟面板中的帮助按钮
            case R.id.imgbutton_prizehelp:
                // Toggles the help popup: when its root view exists, the popup is shown centred on
                // that view if hidden and dismissed if already showing.
                if (PrizeHelpPopup.getInstance(null).getRootView() != null) {
                    Logger.log("香烟面板帮助按钮响应事件！1");
                    if(!PrizeHelpPopup.getInstance(null).getPopupWindow().isShowing()){
                        Logger.log("香烟面板帮助按钮响应事件！2");
                        PrizeHelpPopup.getInstance(null).getPopupWindow().showAtLocation(PrizeHelpPopup.getInstance(null).getRootView(),
                                Gravity.CENTER, 0, 0);
                        Logger.log("香烟面板帮助按钮响应事件！3");
                    }else{
                        // 将弹出窗口关闭
                        PrizeHelpPopup.getInstance(null).getPopupWindow().dismiss();
                    }

                }
                break;
            default:
                break;
        }
    }

}
