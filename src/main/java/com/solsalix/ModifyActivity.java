/*
 * Shows a full-screen landscape form for changing a nickname and password, laid out from dimension
 * resources scaled to the display in the same way as the feedback screen. onCreate reads the
 * optional "name", "nickname" and "pwd" extras, stores the application's main handler in a static
 * field, binds views with focus listeners and hides the three check images. The ok button
 * validates the input and passes both passwords and the nickname to a ModifyInfoThread while a
 * progress dialog shows. The sezi button hides check1 and starts a NicknameFetchThread, and the
 * cancel button closes the screen and sends message 201 to the main handler.
 */
package com.solsalix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.umeng.analytics.MobclickAgent;

public class ModifyActivity extends Activity
  implements View.OnClickListener
{
  /**
   * These three strings are copied from Intent extras in onCreate and stay null when an extra is
   * absent.
   */
  String name;
  String nickname;
  String password;
  EditText nicknameEdit;
  EditText passwordEdit;
  EditText repeatPasswordEdit;
  private TextView titleLabel;
  private TextView nicknameLabel;
  private TextView passwordLabel;
  private TextView repeatPasswordLabel;
  private ImageButton okButton;
  private ImageButton cancelButton;
  private ImageButton seziButton;
  private TextView autoNicknameLabel;
  Handler handler;
  /**
   * Static, so every instance shares it and each onCreate reassigns it from MyApp; it is null
   * until the first onCreate runs.
   */
  static Handler mainHandler;
  /**
   * Holds at most one dialog; showProgressDialog cancels and dismisses the previous one before
   * replacing it.
   */
  ProgressDialog progressDialog;
  String pendingText;
  /**
   * All three are hidden with visibility 4 (View.INVISIBLE) in onCreate, and check1 is hidden
   * again on every tap of the sezi button.
   */
  ImageView check1;
  ImageView check2;
  ImageView check3;

  /**
   * The new dialog ignores touches outside it; it has to be built on the UI thread, and onClick,
   * its only caller here, runs there.
   */
  private void showProgressDialog(String message)
  {
    if (this.progressDialog != null)
    {
      this.progressDialog.cancel();
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setCanceledOnTouchOutside(false);
    this.progressDialog.setMessage(message);
    this.progressDialog.show();
  }

  static void dismissProgressDialog(ModifyActivity activity)
  {
    activity.progressDialog = null;
  }

  /**
   * Only the ok, sezi and cancel buttons register this listener, so no other id reaches the
   * switch.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.imgButton_ok:
      String nicknameText = this.nicknameEdit.getText().toString();
      String passwordText = this.passwordEdit.getText().toString();
      String repeatText = this.repeatPasswordEdit.getText().toString();
      // Checks run in order, and the first failure shows a toast and leaves the switch. The
      // nickname needs at least one non-space character, so "  " is rejected, but the untrimmed
      // text is what is sent on.
      if (nicknameText.trim().length() <= 0)
      {
        BitmapLoader.showToast(this, "用户名不能为空,请输入用户名", 0, false);
        break;
      }
      // Both password fields must be non-empty. If either is empty, for example "abc" with an
      // empty repeat field, control skips this block and reaches the "password cannot be empty"
      // toast below.
      if ((passwordText.length() > 0) && (repeatText.length() > 0))
      {
        // compareTo is an exact, case-sensitive comparison: "abc" against "abd", or "Abc" against
        // "abc", shows the toast saying the two passwords differ.
        if ((passwordText.length() > 1) && (repeatText.length() > 1) && (passwordText.compareTo(repeatText) != 0))
        {
          BitmapLoader.showToast(this, "两次输入密码不一致,请重新输入密码", 0, false);
          break;
        }
        try
        {
          // The dialog is shown before the thread starts, so it is already visible while the
          // change runs; an exception from creating or starting the thread is swallowed.
          showProgressDialog("正在修改用户信息...");
          new ModifyInfoThread(this, passwordText, repeatText, nicknameText).start();
        }
        catch (Exception e)
        {
          // ignored
        }
        break;
      }
      BitmapLoader.showToast(this, "密码不能为空", 0, false);
      break;
    case R.id.imgButton_sezi:
      // Visibility 4 is View.INVISIBLE; check1 is hidden before a new nickname is fetched.
      this.check1.setVisibility(4);
      try
      {
        showProgressDialog("正在获取昵称...");
        // return leaves onClick directly; nothing follows the switch, so it has the same effect as
        // break.
        new NicknameFetchThread(this).start();
        return;
      }
      catch (Exception e)
      {
        return;
      }
    case R.id.imgButton_cancel:
      // finish() does not end this method, so the message is still sent; 201 goes to the
      // application-wide handler taken in onCreate.
      finish();
      mainHandler.sendEmptyMessage(201);
      finish();
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Same window setup as the feedback screen: no title bar, fullscreen and landscape orientation
    // (constant 0), all applied before setContentView.
    requestWindowFeature(1);
    getWindow().setFlags(1024, 1024);
    setRequestedOrientation(0);
    Intent intent = getIntent();
    if (intent.hasExtra("name"))
      this.name = intent.getStringExtra("name");
    if (intent.hasExtra("nickname"))
      this.nickname = intent.getStringExtra("nickname");
    if (intent.hasExtra("pwd"))
      this.password = intent.getStringExtra("pwd");
    // Casts the Application to MyApp, so the application object must be a MyApp or this throws
    // ClassCastException.
    mainHandler = ((MyApp)getApplication()).getMainHandler();
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;
    // the longer side is treated as the height
    if (height < width)
    {
      int swap = height;
      height = width;
      width = swap;
    }
    // Same 1280x720 landscape base: a 2560x1440 screen gives scaleX 2.0 and scaleY 2.0, while a
    // 1280x800 screen gives scaleX 1.0 and scaleY about 1.11, so vertical values grow more than
    // horizontal ones there.
    GameConfig.scaleX = (float)(height / 1280.0D);
    GameConfig.scaleY = (float)(width / 720.0D);
    setContentView(R.layout.modify);
    this.titleLabel = ((TextView)findViewById(R.id.modify_title));
    this.nicknameLabel = ((TextView)findViewById(R.id.nickname));
    this.passwordLabel = ((TextView)findViewById(R.id.password));
    this.repeatPasswordLabel = ((TextView)findViewById(R.id.repeat_password));
    this.nicknameEdit = ((EditText)findViewById(R.id.edit_nickname));
    // Each edit field gets its own focus listener built around this activity; those listener
    // classes decide what happens when focus changes.
    this.nicknameEdit.setOnFocusChangeListener(new ModifyNicknameFocusListener(this));
    this.passwordEdit = ((EditText)findViewById(R.id.edit_password));
    this.passwordEdit.setOnFocusChangeListener(new ModifyPasswordFocusListener(this));
    this.repeatPasswordEdit = ((EditText)findViewById(R.id.edit_repeat_password));
    this.repeatPasswordEdit.setOnFocusChangeListener(new RepeatPasswordFocusListener(this));
    this.autoNicknameLabel = ((TextView)findViewById(R.id.auto_get_nickname));
    // INVISIBLE keeps the label's layout space but does not draw it.
    this.autoNicknameLabel.setVisibility(4);
    this.okButton = ((ImageButton)findViewById(R.id.imgButton_ok));
    this.okButton.setOnClickListener(this);
    this.cancelButton = ((ImageButton)findViewById(R.id.imgButton_cancel));
    this.cancelButton.setOnClickListener(this);
    this.seziButton = ((ImageButton)findViewById(R.id.imgButton_sezi));
    this.seziButton.setOnClickListener(this);
    this.check1 = ((ImageView)findViewById(R.id.check1));
    this.check2 = ((ImageView)findViewById(R.id.check2));
    this.check3 = ((ImageView)findViewById(R.id.check3));
    this.check1.setVisibility(4);
    this.check2.setVisibility(4);
    this.check3.setVisibility(4);
    Resources resources = getResources();
    // The three text labels and the title only get scaled margins and keep the width and height
    // from the layout file. The edit fields, the buttons, the auto-nickname label and the check
    // images also get a scaled width (scaleX) and height (scaleY). Every cast needs a
    // RelativeLayout parent.
    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)this.titleLabel.getLayoutParams();
    int titleTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_title_margintop));
    int titleLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_title_marginleft));
    titleParams.setMargins(titleLeft, titleTop, 0, 0);
    RelativeLayout.LayoutParams nicknameLabelParams = (RelativeLayout.LayoutParams)this.nicknameLabel.getLayoutParams();
    int nicknameLabelTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_nickname_margintop));
    int nicknameLabelLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_nickname_marginleft));
    nicknameLabelParams.setMargins(nicknameLabelLeft, nicknameLabelTop, 0, 0);
    RelativeLayout.LayoutParams nicknameEditParams = (RelativeLayout.LayoutParams)this.nicknameEdit.getLayoutParams();
    // The int cast truncates: a 30.0 px resource margin at scaleY 1.11 becomes (int)33.3 = 33.
    int nicknameEditTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_edit1_margintop));
    int nicknameEditLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_edit1_marginleft));
    nicknameEditParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.modify_edit1_width));
    nicknameEditParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.modify_edit1_height));
    nicknameEditParams.setMargins(nicknameEditLeft, nicknameEditTop, 0, 0);
    RelativeLayout.LayoutParams passwordLabelParams = (RelativeLayout.LayoutParams)this.passwordLabel.getLayoutParams();
    int passwordLabelTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_psword_margintop));
    int passwordLabelLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_psword_marginleft));
    passwordLabelParams.setMargins(passwordLabelLeft, passwordLabelTop, 0, 0);
    RelativeLayout.LayoutParams passwordEditParams = (RelativeLayout.LayoutParams)this.passwordEdit.getLayoutParams();
    int passwordEditTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_edit2_margintop));
    int passwordEditLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_edit2_marginleft));
    passwordEditParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.modify_edit2_width));
    passwordEditParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.modify_edit2_height));
    passwordEditParams.setMargins(passwordEditLeft, passwordEditTop, 0, 0);
    RelativeLayout.LayoutParams repeatLabelParams = (RelativeLayout.LayoutParams)this.repeatPasswordLabel.getLayoutParams();
    int repeatLabelTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_reapeat_psword_margintop));
    int repeatLabelLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_reapeat_psword_marginleft));
    repeatLabelParams.setMargins(repeatLabelLeft, repeatLabelTop, 0, 0);
    RelativeLayout.LayoutParams repeatEditParams = (RelativeLayout.LayoutParams)this.repeatPasswordEdit.getLayoutParams();
    int repeatEditTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_edit3_margintop));
    int repeatEditLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_edit3_marginleft));
    repeatEditParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.modify_edit3_width));
    repeatEditParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.modify_edit3_height));
    repeatEditParams.setMargins(repeatEditLeft, repeatEditTop, 0, 0);
    RelativeLayout.LayoutParams okParams = (RelativeLayout.LayoutParams)this.okButton.getLayoutParams();
    int okTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_confirm_margintop));
    int okLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_confirm_marginleft));
    okParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.modify_confirm_width));
    okParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.modify_confirm_height));
    okParams.setMargins(okLeft, okTop, 0, 0);
    RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams)this.cancelButton.getLayoutParams();
    int cancelTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_cancel_margintop));
    int cancelLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_cancel_marginleft));
    cancelParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.modify_cancel_width));
    cancelParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.modify_cancel_height));
    cancelParams.setMargins(cancelLeft, cancelTop, 0, 0);
    RelativeLayout.LayoutParams seziParams = (RelativeLayout.LayoutParams)this.seziButton.getLayoutParams();
    int seziTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_sezi_margintop));
    int seziLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_sezi_marginleft));
    seziParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.modify_sezi_width));
    seziParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.modify_sezi_height));
    seziParams.setMargins(seziLeft, seziTop, 0, 0);
    RelativeLayout.LayoutParams autoNicknameParams = (RelativeLayout.LayoutParams)this.autoNicknameLabel.getLayoutParams();
    int autoNicknameTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_label_margintop));
    int autoNicknameLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_label_marginleft));
    autoNicknameParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.modify_label_width));
    autoNicknameParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.modify_label_height));
    autoNicknameParams.setMargins(autoNicknameLeft, autoNicknameTop, 0, 0);
    RelativeLayout.LayoutParams check1Params = (RelativeLayout.LayoutParams)this.check1.getLayoutParams();
    int check1Top = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_check1_margintop));
    int check1Left = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_check1_marginleft));
    check1Params.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.modify_check1_width));
    check1Params.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.modify_check1_height));
    check1Params.setMargins(check1Left, check1Top, 0, 0);
    RelativeLayout.LayoutParams check2Params = (RelativeLayout.LayoutParams)this.check2.getLayoutParams();
    int check2Top = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_check2_margintop));
    int check2Left = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_check2_marginleft));
    check2Params.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.modify_check2_width));
    check2Params.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.modify_check2_height));
    check2Params.setMargins(check2Left, check2Top, 0, 0);
    RelativeLayout.LayoutParams check3Params = (RelativeLayout.LayoutParams)this.check3.getLayoutParams();
    int check3Top = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.modify_check3_margintop));
    int check3Left = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.modify_check3_marginleft));
    check3Params.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.modify_check3_width));
    check3Params.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.modify_check3_height));
    check3Params.setMargins(check3Left, check3Top, 0, 0);
    // Assigned last, so handler stays null until all the layout work above is done.
    this.handler = new ModifyHandler(this);
  }

  /**
   * Reports this screen's pause to the analytics agent; it works as a pair with the onResume call
   * below.
   */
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
}
