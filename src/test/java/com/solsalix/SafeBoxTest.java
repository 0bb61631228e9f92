/*
 * Drives the hall's safe-box dialog end to end under Robolectric. It sets the box password, tries
 * a deposit, withdraws, changes the password and checks that the old one is refused. Each step is
 * checked against the toast the dialog raises and the account line that HallRun.account returns.
 * The box field is assigned only once the dialog is showing, so type and confirm work only after
 * that point. Each confirm waits out the button's cooldown, clicks, then idles the looper until
 * the expected toast text is the latest one.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalix.ui.SafeBoxDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The safe box (850, balances by 849): its password, a deposit, withdrawals, a new password; a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SafeBoxTest {

	/**
	 * JUnit runs this after every test, even one whose assertion threw, so HallRun.closeAll is
	 * always reached.
	 */
	@After
	public void close() {
		HallRun.closeAll();
	}

	private SafeBoxDialog box;

	private void type(int id, String text) {
		((EditText) box.findViewById(id)).setText(text);
	}

	/** Taps a confirm button (the box takes one a second and a half) and waits for the server's answer in a toast. */
	private void confirm(int id, String answer) throws Exception {
		// 1600 ms is just over the one and a half seconds the box needs between accepted taps; a
		// shorter pause risks the click being ignored, and the toast would then never change.
		Thread.sleep(1600);
		box.findViewById(id).performClick();
		// The failure message joins the expected text and the latest toast, so a timeout shows
		// which answer actually arrived.
		assertTrue(answer + " / " + ShadowToast.getTextOfLatestToast(),
				AppRun.idleUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A never-true condition simply idles for half a second, letting the answer's remaining UI
		// updates settle before the next step reads the dialog.
		AppRun.idleUntil(() -> false, 500);
	}

	@Test
	public void theSafeBoxOpensTakesAndGivesCoinsAndChangesItsPassword() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9box");
		// The wait on moneyText confirms the hall has shown the new 30000 balance before the box
		// is opened.
		HallRun.account(a.userName, "&coins=30000");
		assertTrue(AppRun.idleUntil(() -> "30000".equals(a.moneyText.getText().toString()), 5000));
		a.safeboxButton.performClick();
		box = a.coinBoxController;
		assertTrue(box.isShowing());
		box.findViewById(R.id.safebox_open).performClick();
		type(R.id.safebox_openbox_edt1, "box123");
		type(R.id.safebox_openbox_edt2, "box123");
		confirm(R.id.safebox_openbox_confirm, "密码设置成功,保险柜已开通!");
		assertTrue(a.hasCoinAccount);
		box.findViewById(R.id.safebox_safemoney2).performClick();
		type(R.id.safebox_safemoney_edt1, "99999999999999999999"); // too long for a number: asked again
		confirm(R.id.safebox_safemoney_confirm, "请输入正确的存款金额!");
		type(R.id.safebox_safemoney_edt1, "15000");
		confirm(R.id.safebox_safemoney_confirm, "存款成功!");
		// 30000 on hand minus the 15000 deposit leaves 15000 on hand, and the box holds 15000.
		assertTrue(AppRun.idleUntil(() -> a.player.boxCoins == 15000 && "15000".equals(a.moneyText.getText().toString()), 5000));
		assertEquals("15000", ((TextView) box.findViewById(R.id.safebox_title_money)).getText().toString());
		box.findViewById(R.id.safebox_getmoney2).performClick();
		type(R.id.safebox_getmoney_edt1, "5000");
		type(R.id.safebox_getmoney_edt2, "box123");
		confirm(R.id.safebox_getmoney_confirm, "取款成功!");
		// 15000 on hand plus the 5000 withdrawn gives 20000.
		assertTrue(AppRun.idleUntil(() -> "20000".equals(a.moneyText.getText().toString()), 5000));
		// The box went from 15000 to 10000, and the account line ends with both totals.
		assertTrue(HallRun.account(a.userName, "").endsWith("coins=20000 box=10000"));
		// a new password; the old one no longer opens the box
		box.findViewById(R.id.safebox_set).performClick();
		type(R.id.safebox_setpwd_edt1, "box123");
		type(R.id.safebox_setpwd_edt2, "box456");
		type(R.id.safebox_setpwd_edt3, "box456");
		confirm(R.id.safebox_setpwd_confirm, "密码修改成功!");
		box.findViewById(R.id.safebox_getmoney2).performClick();
		type(R.id.safebox_getmoney_edt1, "1000");
		type(R.id.safebox_getmoney_edt2, "box123");
		// The old password is refused, so the next assertion finds both totals unchanged and the
		// main panel still shown.
		confirm(R.id.safebox_getmoney_confirm, "保险柜密码错误!");
		assertTrue(HallRun.account(a.userName, "").endsWith("coins=20000 box=10000"));
		assertEquals(View.VISIBLE, box.findViewById(R.id.safebox_main).getVisibility());
	}
}
