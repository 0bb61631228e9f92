/*
 * Activity that collects a phone number and an SMS check code and hands both to CheckCodeManager.
 * The get-code tap does four things: it validates and saves the number, schedules a one-second
 * countdown task on a shared Timer, and launches SendCodeThread. That thread stores the server
 * reply in GameConfig.apkUrl and posts status codes to this activity's handler. The confirm tap
 * accepts a code only when its first two characters equal that reply, then sends it and shows a
 * loading dialog. The cancel tap clears the manager listener's register info and finishes.
 */
package com.aldenia.checkcode;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.solsalix.R;
import com.preference.PreferenceHelper;
import com.aldenia.checkcode.service.CheckCodeManager;
import com.aldenia.checkcode.service.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Timer;

public class CheckCodeDialog extends Activity implements View.OnClickListener
{
	PreferenceHelper	storage;
	Handler				  handler;
	private RelativeLayout		rootLayout;
	/**
	 * Created on the first get-code tap and kept afterwards, so each later tap schedules another
	 * countdown task on the same timer thread.
	 */
	Timer timer;
	private EditText			codeInput;
	private EditText			phoneInput;
	private ImageButton			confirmButton;
	private ImageButton			cancelButton;
	private Map					prefs;
	/**
	 * Set on the UI thread before SendCodeThread starts and read by that thread to build its
	 * request; onCreate fills it from the saved number when one exists.
	 */
	String phone;//发送到手机号码
	private ImageButton					getCodeButton;
	private TextView					countdownText;
	int countdown=0;

	@Override
	public void onPause()
	{
		super.onPause();

		MobclickAgent.onPause(this);
	}
	
	public void onResume()
	{
		super.onResume();

		MobclickAgent.onResume(this);
	}
	 
	/**
	 * While showCountdown is true the label replaces the get-code button, e.g. count 45 shows
	 * "45秒后可再次获取"; false hides the label and brings the button back.
	 */
	public final void updateCountdown(int count, boolean showCountdown)
	{
		if (showCountdown)
		{
			getCodeButton.setVisibility(View.GONE);
			countdownText.setVisibility(View.VISIBLE);
			countdownText.setText(count + "秒后可再次获取");
		}
		else
		{
			countdownText.setVisibility(View.GONE);
			getCodeButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.click_getcode:

		      // Only the trimmed length is checked below, so any 11 characters pass and
		      // "1380013800" (10 characters) is rejected.
		      phone = phoneInput.getText().toString().trim();
				/** 判断如果手机号不是11位，则提示错误 **/
				if (phone.trim().length() != 11)
				{
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				storage.putString("register_tel", phone,"uInfo3");
				if(timer==null)
				{
				timer = new Timer();
				}
				// The countdown task first runs after 1000 ms and then every 1000 ms; the request
				// thread starts right after, without waiting for a tick.
				CountdownTask countTask = new CountdownTask(CheckCodeDialog.this);
				timer.schedule(countTask, 1000, 1000);
				
				//请求发送验证码
				new SendCodeThread(this).start();
				break;
			case R.id.checkcode_btn1:
				/**
				 * 点击“提交”，先检查有效性
				 * */

				String checkCode = codeInput.getText().toString().trim();

				phone = phoneInput.getText().toString().trim();
				Logger.log("点击了确认输入验证码前  ucode =  " + checkCode);
				// At least two characters are needed because substring(0, 2) below would throw on
				// a shorter code.
				if (checkCode.length()<2)
				{
					/* 如果验证码过短,则弹出提示框. */
					Toast.makeText(this, "验证码过短,请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String code=checkCode.substring(0,2);//本次用的验证码的前两位
				Logger.log("点击了确认输入验证码后  code =  " + code);
				// GameConfig.apkUrl holds the raw reply from SendCodeThread, so with reply "58" an
				// input of "5812" passes this check and "5912" fails.
				if (!code.equals(GameConfig.apkUrl))
				{
					/* 如果验证码不正确,则弹出提示框. */
					Toast.makeText(this, "验证码不正确,请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				// 发送验证码和回调handler,接收处理并处理
				CheckCodeManager.getInstance(CheckCodeDialog.this).sendCode(checkCode,phone,handler);
				// The loading dialog opens after the request is handed off; the manager's reply
				// arrives on the handler created in onCreate.
				LoadingDialog.getInstance(CheckCodeDialog.this).show("正在加载中...");
				break;
			case R.id.checkcode_btn2:
				
				/**
				 * 点击“取消”。停止连接，并关闭
				 * */
				Logger.log("点了取消context = " + this);
				CheckCodeManager manager = CheckCodeManager.getInstance(this);
				Logger.log("listener = "+manager.listener);
				manager.listener.clearRegisterInfo();
				
				Logger.log("点了取消context 后 = " + this);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(storage==null){
			storage=new PreferenceHelper(this);
		}
		prefs=storage.getAll("uInfo3");
		if(prefs.containsKey("register_tel")){
			phone=storage.getString("register_tel","uInfo3");
		}
		// The no-title feature must be requested before setContentView, as Android requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		rootLayout = (RelativeLayout)RelativeLayout.inflate(CheckCodeDialog.this, R.layout.checkcode, null);
		setContentView(rootLayout);

		Window win = getWindow();
		// The window is sized from an 800 x 480 layout scaled by GameConfig, e.g. scaleX 1.5 gives
		// a width of 1200 px, and is centred.
		WindowManager.LayoutParams lp = win.getAttributes();
		//为指定窗口设置高度和宽度.
		lp.width = (int) (800 * GameConfig.scaleX);
		lp.height = (int) (480 * GameConfig.scaleY);
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
	
		// The handler exists before any click listener is attached, so the get-code and confirm
		// paths can pass it on.
		handler = new CheckCodeHandler(this);
		codeInput = (EditText) rootLayout.findViewById(R.id.checkcode_ucode); // 获取验证码
		countdownText=(TextView) findViewById(R.id.daojishi);//倒计时
		phoneInput = (EditText) rootLayout.findViewById(R.id.phonenum);//手机号码
		Logger.log("在findView 中uPhonenum  = " + phone);//收取验证码的手机号码
		phoneInput.setText(phone);
		
		confirmButton = (ImageButton) rootLayout.findViewById(R.id.checkcode_btn1); // 确定按钮
		cancelButton = (ImageButton) rootLayout.findViewById(R.id.checkcode_btn2); // 取消按钮
		getCodeButton = (ImageButton) rootLayout.findViewById(R.id.click_getcode);//获取验证码按钮
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

}
