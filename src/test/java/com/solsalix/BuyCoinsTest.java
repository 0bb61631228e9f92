/*
 * Drives the hall's coin purchase end to end. buy() clicks the mall, checks the payment activity
 * it starts, builds that activity from the same intent, and hands its result code and intent back
 * to the hall. paid() posts the provider's payment notice straight to the server.
 * PayHallActivity.answerPaid is static state the tests set before buy(); while it is false, the
 * hall shows a failure toast. The order of paid() and buy() matters: a notice sent first is
 * credited while the hall waits, and one sent after the hall's wait has ended is only credited at
 * the next login.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.usershop.PayHallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The mall opens the payment module; unpaid credits nothing, a paid purchase is credited (854) once the provider told the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BuyCoinsTest {

	@After
	public void close() {
		// answerPaid is static and outlives the test, so it is reset here to keep a paid answer
		// from carrying into the next test.
		PayHallActivity.answerPaid = false;
		HallRun.closeAll();
	}

	/** Taps the mall, runs the payment module it starts and hands its answer back to the hall. */
	private static void buy(PhoneMajiongActivity a) {
		a.mallButton.performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PayHallActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(a.userName, started.intent.getStringExtra("uname"));
		// setup() takes the payment activity through create, start and resume. The next assertion
		// expects it to be finishing at once, with its result already set.
		Activity pay = Robolectric.buildActivity(PayHallActivity.class, started.intent).setup().get();
		assertTrue(pay.isFinishing());
		Intent result = shadowOf(pay).getResultIntent();
		// Delivers the payment's result code and intent to the hall as its activity result, keyed
		// to the intent that started it.
		shadowOf(a).receiveResult(started.intent, shadowOf(pay).getResultCode(), result);
	}

	/** The payment provider's notice to the game server that NAME paid for COINS; returns its answer. */
	private static String paid(String name, int coins) throws Exception {
		java.util.Map<String, String> form = new java.util.HashMap<>();
		form.put("uname", name);
		form.put("coins", Integer.toString(coins));
		return com.brivinex.game.BitmapLoader.readString(
				com.brivinex.game.BitmapLoader.post("http://m.mahjong.example/pay/notify.php", form, "UTF-8")).trim();
	}

	@Test
	public void anUnpaidPurchaseIsToldAndCreditsNothing() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9mall");
		buy(a);
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		// Idles a fixed 4 s on a condition that never holds, so any wrongly sent credit has time
		// to show before the balance is checked.
		AppRun.idleUntil(() -> false, 4000);
		assertEquals("5000", a.moneyText.getText().toString());
		assertTrue(HallRun.account(a.userName, "").endsWith("coins=5000 box=0"));
	}

	@Test
	public void aPaidPurchaseIsCreditedByTheServer() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9paid");
		PayHallActivity.answerPaid = true;
		// The notice goes out before buy(), so the server already holds the extra 3000 when the
		// hall asks. 5000 + 3000 = 8000 is the value awaited below.
		assertEquals("1|ok", paid(a.userName, 3000));
		buy(a);
		assertTrue(AppRun.idleUntil(() -> "8000".equals(a.moneyText.getText().toString()), 15000));
		assertTrue(HallRun.account(a.userName, "").endsWith("coins=8000 box=0"));
	}

	@Test
	public void aPurchaseThePaymentProviderReportsLateIsCreditedAtTheNextLogin() throws Exception {
		PhoneMajiongActivity a = HallRun.hall("j9late");
		// Shortens the hall's payment wait to 4000 ms so it runs out before the notice below is
		// sent. The hall then shows its re-login tip.
		a.payTimeout = 4000;
		PayHallActivity.answerPaid = true;
		buy(a);
		assertTrue(AppRun.idleUntil(() -> ((android.widget.TextView) a.tipPopupManager.getView().findViewById(R.id.chat_content)).getText().toString().contains("领取金币失败,请重新登陆领取金币"), 15000));
		String name = a.userName;
		assertEquals("1|ok", paid(name, 3000));
		HallRun.closeAll();
		// Logs in again with the same name and "pw" + name. The coins from the late notice must
		// now appear as 8000.
		PhoneMajiongActivity again = HallRun.start(name, "pw" + name).get();
		assertTrue(AppRun.idleUntil(() -> again.moneyText != null && "8000".equals(again.moneyText.getText().toString()), 15000));
	}
}
