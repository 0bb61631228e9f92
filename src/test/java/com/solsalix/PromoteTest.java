/*
 * Checks the intents started by a logged-in hall's promotion popup and its companion-hall button.
 * The SMS share must end its body with the download link. With no companion app installed,
 * confirming the dialog must copy the packaged apk from the assets to a file and open that file
 * for install. Once Robolectric's package manager knows a launchable activity of com.laizi.hall,
 * the button starts that activity instead. close() shuts all halls between tests.
 */
package com.solsalix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The promotion shares the download link by SMS; the companion hall app is launched, or its packaged copy offered for install. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PromoteTest {

	@After
	public void close() {
		HallRun.closeAll();
	}

	@Test
	public void thePromotionSharesTheDownloadLinkBySms() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9sms");
		a.extendButton.performClick();
		assertTrue(a.promotionPopup.isShowing());
		a.promotionView.findViewById(R.id.tuiguang_info).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// ACTION_VIEW with this MIME type opens the messaging app with sms_body already filled in.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://n.mahjong.example/down/laizi_kwx.apk"));
		a.promotionView.findViewById(R.id.tuiguang_close).performClick();
		assertFalse(a.promotionPopup.isShowing());
	}

	@Test
	public void withoutTheHallAppItsPackagedCopyIsOfferedForInstall() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9inst");
		a.hallButton.performClick();
		AlertDialog d = TableOptionsTest.dialog("您还未安装赖子大厅手机版,本次安装不用耗费流量,是否安装？");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The asset copy happens before the install intent is started, so the test idles until
		// that intent appears.
		assertTrue(AppRun.idleUntil(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null, 10000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File copy = new File(install[0].getData().getPath());
		InputStream packaged = a.getAssets().open("laizi_hall.apk");
		// Byte-for-byte equality proves the file named by the install intent is a complete copy of
		// the packaged asset.
		assertArrayEquals(packaged.readAllBytes(), Files.readAllBytes(copy.toPath()));
		packaged.close();
	}

	@Test
	public void anInstalledHallAppIsLaunched() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9laun");
		PackageManager pm = a.getPackageManager();
		PackageInfo hall = new PackageInfo();
		hall.packageName = "com.laizi.hall";
		hall.applicationInfo = new android.content.pm.ApplicationInfo();
		hall.applicationInfo.packageName = "com.laizi.hall";
		// Installing the package alone does not make it launchable. An activity with a
		// MAIN/LAUNCHER filter is registered for it below.
		shadowOf(pm).installPackage(hall);
		ComponentName main = new ComponentName("com.laizi.hall", "com.laizi.hall.Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, launcher);
		a.hallButton.performClick();
		Intent launched = shadowOf(a).getNextStartedActivity();
		// The registered launcher activity was started, so the button went straight to the app and
		// skipped the install dialog.
		assertEquals(main, launched.getComponent());
	}
}
