/*
 * Toggles background music much as the other music listener does, but it flips the shared flag
 * first and passes the stored value to the sound player. It logs the flag, then sets the settings
 * check image and, when present, the music button image.
 */
package com.solsalix;

import com.brivinex.game.Logger;
import com.game.FeatureFlags;

final class MusicFlagToggleListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;
    MusicFlagToggleListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onClick(android.view.View v) {
        // Flipping first means every later read, including the player call, sees the new state;
        // e.g. false becomes true throughout.
        FeatureFlags.musicEnabled = !FeatureFlags.musicEnabled;
        activity.soundPlayer.setMusicEnabled(FeatureFlags.musicEnabled);
        Logger.log("musicFlag = " + FeatureFlags.musicEnabled);
        if (FeatureFlags.musicEnabled) {
            activity.bgMusicCheck.setBackgroundResource(R.drawable.setting_bgmusic_press);
        } else {
            activity.bgMusicCheck.setBackgroundResource(R.drawable.setting_bgmusic_normal);
        }
        // The music button image is only set when the button exists.
        if (activity.musicButton != null) {
            if (FeatureFlags.musicEnabled) {
                activity.musicButton.setBackgroundResource(R.drawable.closemusic);
            } else {
                activity.musicButton.setBackgroundResource(R.drawable.openmusic);
            }
        }
    }
}
