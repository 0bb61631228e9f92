/*
 * Pre-draw callback that starts the activity's waitAnimation each time the view tree is about to
 * draw, returning true so that drawing goes ahead.
 */
package com.solsalix;

import android.view.ViewTreeObserver;

/**
 * 等待画面绘制前启动等待动画。
 */
final class WaitAnimationStarter implements ViewTreeObserver.OnPreDrawListener {
	final PhoneMajiongActivity activity;

	WaitAnimationStarter(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreDraw() {
		activity.waitAnimation.start();
		return true;
	}
}
