package com.zentafen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivinex.game.GameConfig;
import com.solsalix.R;

/**
 * Singleton popup showing the prize help text.
 */
public final class PrizeHelpPopup {
  /** Singleton instance. */
  private static PrizeHelpPopup instance = null;

  /** The panel root layout object. */
  private View rootView = null;

  private Context context = null;

  private TextView titleText = null;

  private TextView contentText = null;

  private PopupWindow popupWindow = null;

  /**
   * Gets the singleton instance.
   * @param act used to create the resources needed by the dialog.
   * @return PrizeHelpPopup instance.
   */
  public static synchronized PrizeHelpPopup getInstance(Activity act) {
    // Built only on the first call; later calls ignore act, even a different Activity.
    if (instance == null) {
      instance = new PrizeHelpPopup(act);
    }
    return instance;
  }

  /**
   * After this the next getInstance call builds a new popup from the Activity it is given.
   */
  public static void clearInstance() {
    if (null != instance) {
      instance = null;
    }
  }

  public final PopupWindow getPopupWindow() {
    return popupWindow;
  }

  public final View getRootView() {
    return rootView;
  }
  /**
   * Constructor for PrizeHelpPopup.
   * <p>
   * Initializes the resources needed by this dialog.
   * @param act used to create the resources needed by the dialog.
   */
  private PrizeHelpPopup(Activity act) {
    // Initialize resources.
    context = act.getApplicationContext();

    /** Load the dialog layout XML. */
    LayoutInflater inflate = act.getLayoutInflater();
    rootView = inflate.inflate(R.layout.getprizehelp, null);
    // Size is a 790x450 base scaled by the screen factors.
    popupWindow = new PopupWindow(rootView, (int)(GameConfig.scaleX*790),(int)(GameConfig.scaleY*450));
    
    Resources res = context.getResources();
    
    titleText = (TextView) rootView.findViewById(R.id.prizehelp_title);
    contentText = (TextView) rootView.findViewById(R.id.prizehelp_content);  
    contentText.setText("1.系统默认下注为1支香烟，玩家可以更改默认下注数，下局生效;\n2.最小房间最高下注为每局99支香烟，较大房间最高下注为每局499支香烟;\n3.下注后在该局牌局胜利后可抽奖，抽奖次数为该局下注数;\n4.抽奖可以获得金币、翡翠，最高可获得百万翡翠大奖！\n5.每支香烟价值200金币。");


    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleText.getLayoutParams();
    // Each XML margin dimension is multiplied by the matching screen scale, so the margins grow
    // with the popup.
    lp.setMargins((int)(GameConfig.scaleX*res.getDimension(R.dimen.prizehelpTitle_left)), (int)(GameConfig.scaleY*res.getDimension(R.dimen.prizehelpTitle_top)), 0, 0);
    lp = (RelativeLayout.LayoutParams)contentText.getLayoutParams();
    lp.setMargins((int)(GameConfig.scaleX*res.getDimension(R.dimen.prizehelpContent_left)), (int)(res.getDimension(R.dimen.prizehelpContent_top)*GameConfig.scaleY), 0, 0);
  }
}
