/*
 * Click handler that flips the global sound-effect flag and applies it to the sound player. It
 * then shows the pressed background when effects are on and the normal background when they are
 * off.
 */
package com.solsalix;

import android.view.View;

import com.game.FeatureFlags;

final class MusicToggleListener implements View.OnClickListener {
    final PhoneMajiongActivity activity;

    MusicToggleListener(PhoneMajiongActivity paramMaJiongActivity) {
        this.activity = paramMaJiongActivity;
    }

    public final void onClick(View v) {
        FeatureFlags.effectEnabled = !FeatureFlags.effectEnabled;
        this.activity.soundPlayer.setSoundEnabled(FeatureFlags.effectEnabled);
        if (FeatureFlags.effectEnabled) {
            this.activity.bgEffectCheck.setBackgroundResource(R.drawable.setting_gmusic_press);
        } else {
            this.activity.bgEffectCheck.setBackgroundResource(R.drawable.setting_gmusic_normal);
        }
    }
}
