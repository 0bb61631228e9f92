/*
 * Keeps one shared progress dialog. getInstance saves the latest context, show closes any open
 * dialog before building a new one on that context, and dismiss closes it and forgets it.
 */
package com.aldenia.checkcode.service;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中提示框, 单例: 在验证码界面显示, 注册完成后在登录界面关闭
 */
public final class LoadingDialog
{
	private static LoadingDialog instance;
	private Context context;
	private ProgressDialog dialog;

	public static synchronized LoadingDialog getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new LoadingDialog();
		}
		// This is overwritten on every call, so the next show builds its dialog on the most
		// recently passed context.
		instance.context = context;
		return instance;
	}

	public synchronized void show(String message)
	{
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(message);
		dialog.show();
	}

	public synchronized void dismiss()
	{
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}
}
