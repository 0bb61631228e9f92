/*
 * Checks the feedback screen opened from the hall. The service-phone button starts a dial intent.
 * Text made only of spaces is refused with a toast and the field is emptied. A filled-in form is
 * sent, confirmed and recorded on the server, and the screen then finishes.
 */
package com.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the hall's feedback button, against the stand-in's feedback service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FeedbackTest {

	@After
	public void close() {
		HallRun.closeAll();
	}

	@Test
	public void feedbackIsSentSignedAndAnsweredAnEmptyTextRefusedAndServiceDials() throws Exception {
		PhoneMajiongActivity hall = HallRun.hall("j12feedback");
		hall.feedbackButton.performClick();
		// Robolectric only records the intent the hall's click starts; the test builds
		// FeedbackActivity from it.
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();

		fb.findViewById(R.id.feedback_servicePhone).performClick();
		Intent dial = shadowOf(fb).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());

		EditText content = fb.findViewById(R.id.fankui_edit_content);
		// Spaces alone count as empty, and the screen clears the field afterwards.
		content.setText("  ");
		fb.findViewById(R.id.fankui_commitButton).performClick();
		assertTrue(AppRun.idleUntil(() -> "反馈内容不能为空,请输入反馈信息".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("", content.getText().toString());

		content.setText("牌局结束后金币没有更新");
		((EditText) fb.findViewById(R.id.fankui_edit_num)).setText("13900000000");
		fb.findViewById(R.id.fankui_commitButton).performClick();
		assertTrue(AppRun.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The server's last feedback for this user holds the content and the number joined by a
		// bar, so both were sent.
		assertEquals("牌局结束后金币没有更新|13900000000", AppRun.http("http://m.service.example/feedback/last?uid=" + hall.userName));
		assertTrue(AppRun.idleUntil(fb::isFinishing, 5000));
	}
}
