/*
 * Flips the shared background-music flag on each click, hands the new state to the activity's
 * sound player, and swaps the settings check image and the music button image to match it.
 */
package com.solsalix;

import com.game.FeatureFlags;

final class BgMusicToggleListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    BgMusicToggleListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        // The flag is negated here before it is stored, so the player gets the same new value the
        // next statement saves; e.g. true becomes false for both.
        activity.soundPlayer.setMusicEnabled(!FeatureFlags.musicEnabled);
        FeatureFlags.musicEnabled = !FeatureFlags.musicEnabled;
        if (FeatureFlags.musicEnabled) {
            activity.bgMusicCheck.setBackgroundResource(R.drawable.setting_bgmusic_press);
        } else {
            activity.bgMusicCheck.setBackgroundResource(R.drawable.setting_bgmusic_normal);
        }
        if (FeatureFlags.musicEnabled) {
            activity.musicButton.setBackgroundResource(R.drawable.closemusic);
        } else {
            activity.musicButton.setBackgroundResource(R.drawable.openmusic);
        }
    }
}
