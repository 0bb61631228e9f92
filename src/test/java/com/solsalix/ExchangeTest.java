/*
 * Tests the exchange screen end to end. Each test gets a freshly registered hall from
 * HallRun.hall, credits jade to its account through the grant route, clicks the hall's exchange
 * button and builds the started ExchangeActivity from the recorded intent. pick opens one prize's
 * form popup from the grid, type and leave fill its fields, and text reads its labels. balance
 * reads the account back from the same route as a "1|jade|0" string, so each test can compare what
 * the screen shows with what the server holds.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsalio.ExchangeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exchanging jade for prizes, from the hall's exchange button, against the stand-in's duihuan service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ExchangeTest {

	@After
	public void close() {
		// closeAll destroys every hall this class started, unless that hall asked to exit, so one
		// test's sockets and threads do not run into the next.
		HallRun.closeAll();
	}

	@Test
	public void redeemingShowsTheServersAnswerAndTheNewBalanceAndBackLeaves() throws Exception {
		Activity ex = openExchange("j12redeem", 30000);
		String name = ex.getIntent().getStringExtra("uname");
		// Position 0 is the phone-card prize, whose form needs only the phone number twice.
		View form = pick(ex, 0);
		assertEquals("奖品名称：手机话费 - 10元", text(form, R.id.exchange_txt_jiangpin));
		assertEquals("已有：翡翠：30000", text(form, R.id.exchange_txt_have));
		type(form, R.id.exchange_Edit_phone, "13800000000");
		type(form, R.id.exchange_Edit_againPhone, "13800000000");
		form.findViewById(R.id.exchange_image_duihuan).performClick();
		// The redeem is answered in the background, so the test polls until the balance label
		// falls from 30000 to 10000, a charge of 20000.
		assertTrue(AppRun.idleUntil(() -> "10000".equals(text(ex.getWindow().getDecorView(), R.id.feicuinum)), 10000));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("兑换成功"));
		assertEquals("已有：翡翠：10000", text(form, R.id.exchange_txt_have));
		// The server's own record agrees with the screen: 10000 left.
		assertEquals("1|10000|0", balance(name));
		ex.findViewById(R.id.backKey).performClick();
		assertTrue(ex.isFinishing());
	}

	@Test
	public void formFieldsRefuseWhatTheirFocusListenersRefuse() throws Exception {
		Activity ex = openExchange("j12fields", 60000);
		String name = ex.getIntent().getStringExtra("uname");
		View form = pick(ex, 5); // 小胡鸭 30元: phone, address, ID card and name
		// Each value is invalid for its field (here 7 digits where 11 are needed), and the error
		// text appears only once the focus leaves.
		leave(form, R.id.exchange_Edit_phone, "1380000");
		leave(form, R.id.exchange_Edit_address, "北京-朝阳");
		leave(form, R.id.exchange_Edit_identityCard, "4201");
		leave(form, R.id.exchange_Edit_name, "li");
		assertEquals("领奖电话为11位", text(form, R.id.exchange_txt_phoneLater));
		assertEquals("输入正确的地址", text(form, R.id.exchange_txt_addressLater));
		assertEquals("输入正确的号码", text(form, R.id.exchange_txt_identityCardLater));
		assertEquals("输入正确姓名", text(form, R.id.exchange_txt_nameLater));
		// The form is closed first because pick reads back the latest popup window.
		form.findViewById(R.id.exchange_image_delete).performClick();
		form = pick(ex, 0); // a phone card: the phone twice
		leave(form, R.id.exchange_Edit_phone, "13800000000");
		leave(form, R.id.exchange_Edit_againPhone, "13800000001");
		// A valid 11-digit number leaves its error label empty.
		assertEquals("", text(form, R.id.exchange_txt_phoneLater));
		assertEquals("两次输入不一致", text(form, R.id.exchange_txt_againPhoneLater));
		form.findViewById(R.id.exchange_image_duihuan).performClick();
		// Idling the main looper runs the posted work, so the refusal toast can be read at once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("两次输入手机号不一致,请重新输入手机号码", ShadowToast.getTextOfLatestToast());
		// The refused form took nothing: the account still holds 60000.
		assertEquals("1|60000|0", balance(name));
	}

	@Test
	public void aBalanceTooLowIsRefusedByTheScreenAndByTheServer() throws Exception {
		Activity ex = openExchange("j12poor", 20000);
		String name = ex.getIntent().getStringExtra("uname");
		// Lowers the server-side balance from 20000 to 5000 while the screen still shows 20000, so
		// the screen's own check passes and only the server refuses.
		AppRun.http("http://api.service.example:81/duihuan/grant?uid=" + name + "&jade=-15000"); // spent elsewhere
		View form = pick(ex, 0);
		type(form, R.id.exchange_Edit_phone, "13800000000");
		type(form, R.id.exchange_Edit_againPhone, "13800000000");
		form.findViewById(R.id.exchange_image_duihuan).performClick();
		// String.valueOf turns a missing toast into "null" instead of failing on null.
		assertTrue(AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("失败原因"), 10000));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("翡翠或充值卡不足"));
		assertEquals("1|5000|0", balance(name));
		form.findViewById(R.id.exchange_image_delete).performClick();
		((GridView) ex.findViewById(R.id.exchangeList)).performItemClick(null, 1, 1); // iPad, 7376000
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的翡翠不够,无法兑换物品，请购买使用香烟获得翡翠！", ShadowToast.getTextOfLatestToast());
		// No form is left showing, because the screen refused to open one.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** A fresh account in the hall, credited with JADE by the stand-in's operator route; the exchange button. */
	private static Activity openExchange(String name, int jade) throws Exception {
		// HallRun.hall appends a time-derived number to the name, so every run gets a new account.
		PhoneMajiongActivity hall = HallRun.hall(name);
		AppRun.http("http://api.service.example:81/duihuan/grant?uid=" + hall.userName + "&jade=" + jade);
		hall.exchangeButton.performClick();
		// Robolectric only records the intent the click starts; the test builds the activity from
		// it.
		Activity ex = Robolectric.buildActivity(ExchangeActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
		// The screen is loaded once the latest dialog closes, and the label must then show exactly
		// the credited amount.
		assertTrue(AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		assertEquals("" + jade, text(ex.getWindow().getDecorView(), R.id.feicuinum));
		return ex;
	}

	private static View pick(Activity ex, int position) {
		((GridView) ex.findViewById(R.id.exchangeList)).performItemClick(null, position, position);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	private static String balance(String name) throws Exception {
		// Without a jade parameter the route changes nothing and answers with the account's
		// current state.
		return AppRun.http("http://api.service.example:81/duihuan/grant?uid=" + name);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	/** Types into the field, then moves the focus away from it. */
	private static void leave(View root, int id, String s) {
		EditText e = root.findViewById(id);
		// requestFocus must succeed so that clearFocus fires a focus-lost change. Setting the text
		// alone, as type does, runs no check and leaves the error labels untouched.
		assertTrue(e.requestFocus());
		e.setText(s);
		e.clearFocus();
	}
}
