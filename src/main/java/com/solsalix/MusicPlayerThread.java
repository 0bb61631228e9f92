/*
 * Loads the activity's sounds on a separate thread, so the caller does not block while they load.
 */
package com.solsalix;

final class MusicPlayerThread extends Thread {
    final PhoneMajiongActivity activity;

    MusicPlayerThread(PhoneMajiongActivity paramMaJiongActivity) {
        this.activity = paramMaJiongActivity;
    }

    public final void run() {
        this.activity.soundPlayer.loadSounds();
    }
}
