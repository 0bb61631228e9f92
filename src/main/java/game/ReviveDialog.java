/*
 * Modal revive prompt with a confirm flow in three states, driven by the OK and cancel buttons. In
 * state 1, OK moves to state 2 and shows the manager's message, and cancel moves to state 3 and
 * asks the player to confirm giving up. In state 2, OK reports revive (1) and switches to the
 * countdown layout, and cancel reports give-up (0). In state 3, OK reports give-up and closes, and
 * cancel returns to state 1. Each reported choice also zeroes the manager's countdown, which ends
 * the countdown thread.
 */
package game;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalix.R;

/**
 * 复活对话框
 */
public final class ReviveDialog extends Dialog implements View.OnClickListener {
	private ImageButton okButton;
	private ImageButton cancelButton;
	private LinearLayout normalLayout;
	private LinearLayout countdownLayout;
	private TextView titleText;
	private TextView timeText;
	/**
	 * Starts at 0, and onClick reacts to neither button in that state, so clicks do nothing until
	 * resetState sets 1.
	 */
	private int state;
	Context context;
	final ReviveManager owner;

	public ReviveDialog(ReviveManager manager, Context context) {
		super(context, R.style.MyDialog);
		owner = manager;
		this.context = context;
	}

	private void setTip(String info) {
		if (titleText != null) {
            titleText.setText(info);
        }
	}

	/**
	 * The layouts exist only after onCreate, so show() must have been called first, or this
	 * throws.
	 */
	public final void showCountdownView() {
		normalLayout.setVisibility(View.GONE);
		countdownLayout.setVisibility(View.VISIBLE);
	}

	public final void setTime(int time) {
		if (timeText != null) {
            timeText.setText(String.valueOf(time));
        }
	}

	public final void resetState() {
		state = 1;
	}

	@Override
	public final void onClick(View view) {
		final int viewId = view.getId();
		if (okButton != null && viewId == okButton.getId()) {
			if (1 == state) {
				setTip(owner.message);
				state = 2;
			} else if (2 == state) {
				if (owner.listener != null) {
                    owner.listener.onChoice((byte) 1);
                }
				normalLayout.setVisibility(View.GONE);
				countdownLayout.setVisibility(View.VISIBLE);
				owner.countdown = 0;
			} else if (3 == state) {
				if (owner.listener != null) {
                    owner.listener.onChoice((byte) 0);
                }
				dismiss();
				owner.countdown = 0;
			}
		} else if (cancelButton != null && viewId == cancelButton.getId()) {
			if (1 == state) {
				setTip("您确定要放弃复活?");
				state = 3;
			} else if (2 == state) {
				if (owner.listener != null) {
                    owner.listener.onChoice((byte) 0);
                }
				owner.countdown = 0;
			} else if (3 == state) {
				setTip("很遗憾您被淘汰了,是否复活?");
				state = 1;
			}
		}
	}

	/**
	 * Runs on the first show(); only after this are the views and the click listeners in place.
	 */
	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.realive);
		setCanceledOnTouchOutside(false);
		normalLayout = ((LinearLayout) findViewById(R.id.realive));
		countdownLayout = ((LinearLayout) findViewById(R.id.realiving));
		titleText = ((TextView) findViewById(R.id.text_tip));
		timeText = ((TextView) findViewById(R.id.textTime));
		okButton = ((ImageButton) findViewById(R.id.imgOk));
		okButton.setOnClickListener(this);
		cancelButton = ((ImageButton) findViewById(R.id.imgCancel));
		cancelButton.setOnClickListener(this);
	}
}
