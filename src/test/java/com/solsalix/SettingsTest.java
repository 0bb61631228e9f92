/*
 * Opens the settings popup with the menu key, turns on music and effects, and sets the volume. It
 * then checks the static flags in FeatureFlags, the button backgrounds, the sound player's volume
 * and the AudioManager music stream. The hall's own music button turns the music off again. A
 * second hall under the same name shows which choices were kept. Because the flags are static,
 * @After clears them so the next test starts with both off.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.game.FeatureFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings (menu key): background music, sound effects and volume, kept where the code keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsTest {

	@After
	public void close() {
		// The flags are static and outlive both activities, so they are reset here rather than
		// left for the next test.
		FeatureFlags.musicEnabled = FeatureFlags.effectEnabled = false;
		HallRun.closeAll();
	}

	private static int background(View v) {
		// Compares the resource id a background was created from, since the Drawable instances
		// themselves cannot be matched against R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static PopupWindow settings(PhoneMajiongActivity a) throws Exception {
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The popup is read by field name through TableRun.field, after the menu key has opened
		// it.
		PopupWindow p = (PopupWindow) TableRun.field(a, "settingPopup");
		assertTrue(p.isShowing());
		return p;
	}

	@Test
	public void musicEffectsAndVolumeAreSetAndKept() throws Exception {
		// the device plays the raw sounds
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
		PhoneMajiongActivity a = HallRun.hall("j9set");
		PopupWindow p = settings(a);
		assertFalse(FeatureFlags.musicEnabled || FeatureFlags.effectEnabled);
		a.bgMusicCheck.performClick();
		a.bgEffectCheck.performClick();
		SeekBar volume = (SeekBar) p.getContentView().findViewById(R.id.syssetting_seekbar_volume);
		// The one progress value of 5 must reach both the player's volume and the STREAM_MUSIC
		// volume checked below.
		volume.setProgress(5);
		assertTrue(FeatureFlags.musicEnabled && FeatureFlags.effectEnabled);
		assertEquals(R.drawable.setting_bgmusic_press, background(a.bgMusicCheck));
		assertEquals(R.drawable.setting_gmusic_press, background(a.bgEffectCheck));
		// With music on, the hall's button shows closemusic; clicking it turns music off and shows
		// openmusic.
		assertEquals(R.drawable.closemusic, background(a.musicButton));
		assertEquals(5, a.soundPlayer.getVolume());
		AudioManager audio = (AudioManager) TableRun.field(a.soundPlayer, "audioManager");
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// the hall's music button turns the music off again
		a.musicButton.performClick();
		assertFalse(FeatureFlags.musicEnabled);
		assertEquals(R.drawable.openmusic, background(a.musicButton));
		// a later hall (another login) shows what was kept
		PhoneMajiongActivity b = HallRun.hall("j9set");
		settings(b);
		assertEquals(R.drawable.setting_bgmusic_normal, background(b.bgMusicCheck));
		assertEquals(R.drawable.setting_gmusic_press, background(b.bgEffectCheck));
		assertEquals(5, ((SeekBar) ((PopupWindow) TableRun.field(b, "settingPopup")).getContentView()
				.findViewById(R.id.syssetting_seekbar_volume)).getProgress());
	}
}
