/*
 * Builds the match prize dialog from the daymatch_prize layout and shows the passed text. It sizes
 * the window, close button and scroll area from dimension resources, scaling widths and left
 * margins by GameConfig.scaleX and heights and top margins by scaleY. The close button's
 * PrizeCloseListener reaches the activity through the stored field.
 */
package com.solsalix;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;

public final class PrizeDialog extends Dialog {
    /**
     * Kept for PrizeCloseListener, which reads the match controller and the player through it.
     */
    final PhoneMajiongActivity activity;

    public PrizeDialog(PhoneMajiongActivity paramMaJiongActivity, Context paramContext, String paramString) {
        super(paramContext, R.style.Theme_dialog);
        this.activity = paramMaJiongActivity;
        // The back key can cancel the dialog without running PrizeCloseListener, so cancelling
        // this way sends no quit-match packet.
        setCancelable(true);
        Logger.log("PrizeDialog");
        RelativeLayout localRelativeLayout1 =
                (RelativeLayout) RelativeLayout.inflate(paramMaJiongActivity, R.layout.daymatch_prize, null);
        setContentView(localRelativeLayout1);
        Window localWindow = getWindow();
        WindowManager.LayoutParams localLayoutParams1 = localWindow.getAttributes();
        Resources localResources = paramMaJiongActivity.getResources();
        // Each size is the resource dimension times the scale factor, truncated to int; for
        // example, a 400 px width at scaleX 1.5 gives 600.
        localLayoutParams1.width = (int) (GameConfig.scaleX * localResources.getDimension(R.dimen.daymatch_prizebg_width));
        localLayoutParams1.height = (int) (GameConfig.scaleY * localResources.getDimension(R.dimen.daymatch_prizebg_height));
        // 17 is Gravity.CENTER, the combined horizontal and vertical centring flags.
        localLayoutParams1.gravity = 17;
        localWindow.setAttributes(localLayoutParams1);
        ImageButton localImageButton =
                (ImageButton) localRelativeLayout1.findViewById(R.id.daymatch_prize_close);
        RelativeLayout.LayoutParams localLayoutParams2 =
                (RelativeLayout.LayoutParams) localImageButton.getLayoutParams();
        int i = (int) (GameConfig.scaleY * localResources.getDimension(R.dimen.daymatch_prizeclose_top));
        int j = (int) (GameConfig.scaleX * localResources.getDimension(R.dimen.daymatch_prizeclose_left));
        localLayoutParams2.width = (int) (GameConfig.scaleX * localResources.getDimension(R.dimen.daymatch_prizeclose_width));
        localLayoutParams2.height = (int) (GameConfig.scaleY * localResources.getDimension(R.dimen.daymatch_prizeclose_height));
        // The scaled left and top values become margins within the RelativeLayout, placing the
        // button by its offset from the top-left corner; the right and bottom margins stay 0.
        localLayoutParams2.setMargins(j, i, 0, 0);
        localImageButton.setOnClickListener(new PrizeCloseListener(this));
        ScrollView localScrollView =
                (ScrollView) localRelativeLayout1.findViewById(R.id.daymatch_prize_scroll);
        RelativeLayout.LayoutParams localLayoutParams3 =
                (RelativeLayout.LayoutParams) localScrollView.getLayoutParams();
        int k = (int) (GameConfig.scaleY * localResources.getDimension(R.dimen.daymatch_prizescroll_top));
        int l = (int) (GameConfig.scaleX * localResources.getDimension(R.dimen.daymatch_prizescroll_left));
        localLayoutParams3.width = (int) (GameConfig.scaleX * localResources.getDimension(R.dimen.daymatch_prizescroll_width));
        localLayoutParams3.height = (int) (GameConfig.scaleY * localResources.getDimension(R.dimen.daymatch_prizescroll_height));
        // The scroll area uses the same scaling; for example, a top of 80 px at scaleY 0.75
        // becomes a 60 px top margin.
        localLayoutParams3.setMargins(l, k, 0, 0);
        ((TextView) localRelativeLayout1.findViewById(R.id.daymatch_prize_text))
                .setText(paramString);
    }
}
