/*
 * Passes seek bar progress straight to the sound player as the volume; the touch start and stop
 * callbacks do nothing.
 */
package com.solsalix;

final class VolumeSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final PhoneMajiongActivity activity;
    VolumeSeekBarListener(PhoneMajiongActivity activity) { this.activity = activity; }
    public final void onProgressChanged(android.widget.SeekBar sb, int progress, boolean fromUser) {
        // The byte cast keeps the low eight bits, so progress up to 127 passes unchanged, while
        // 200 would become -56.
        activity.soundPlayer.setVolume((byte) progress);
    }
    public final void onStartTrackingTouch(android.widget.SeekBar sb) { }
    public final void onStopTrackingTouch(android.widget.SeekBar sb) { }
}
