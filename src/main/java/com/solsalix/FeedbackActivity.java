/*
 * Shows a full-screen landscape feedback form whose views are sized and placed from dimension
 * resources scaled to the current display, and then responds to taps. onCreate must run first. It
 * reads the optional "name" extra, stores the display scale factors in GameConfig's static fields,
 * binds each view, registers this activity as click listener and creates the handler. A tap on the
 * back button closes the screen, the commit button starts a FeedbackSubmitThread on this activity,
 * and the service-phone button opens the dialer. The static helpers work on the activity's
 * progressDialog field, and onPause and onResume report to the analytics agent.
 */
package com.solsalix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivinex.game.GameConfig;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends Activity
  implements View.OnClickListener
{
  private ImageButton backButton;
  private ImageButton commitButton;
  /**
   * Package-private like name, handler, progressDialog and phoneEdit, so other classes in
   * com.solsalix can read or set these fields; the private view fields are reachable only inside
   * this class.
   */
  EditText contentEdit;
  /**
   * Set only when the starting Intent carries a "name" extra; otherwise it stays null.
   */
  String name;
  Handler handler;
  /**
   * Holds at most one dialog: showProgressDialog replaces it and resetSubmitState drops the
   * reference.
   */
  ProgressDialog progressDialog;
  private ImageView backgroundImage;
  private ImageButton servicePhoneButton;
  EditText phoneEdit;
  private ImageView kefuImage;
  private ImageView mobileImage;
  private ImageView informationImage;

  // 1 when the text is empty or only whitespace, else 0
  static byte checkContent(String text)
  {
    // trim() strips leading and trailing characters up to the space character, so "  \n" gives 1
    // and " a " gives 0; a null argument throws NullPointerException.
    return text.trim().length() <= 0 ? (byte)1 : (byte)0;
  }

  /**
   * Takes the activity as an argument instead of using this; any dialog already held is cancelled
   * and dismissed before a new one is built, so repeated calls do not stack dialogs. It builds and
   * shows a dialog, so it must be called on the UI thread.
   */
  static void showProgressDialog(FeedbackActivity activity, String message)
  {
    if (activity.progressDialog != null)
    {
      activity.progressDialog.cancel();
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    }
    activity.progressDialog = new ProgressDialog(activity);
    // Touches outside the dialog do not close it; setCancelable is not called, so the back key
    // still can.
    activity.progressDialog.setCanceledOnTouchOutside(false);
    activity.progressDialog.setMessage(message);
    activity.progressDialog.show();
  }

  /**
   * Clears the reference only; after this, showProgressDialog finds no earlier dialog to cancel.
   */
  static void resetSubmitState(FeedbackActivity activity)
  {
    activity.progressDialog = null;
  }

  /**
   * Dispatches by view id; only the three buttons given this listener in onCreate reach it.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.fankuiBack:
      finish();
      break;
    case R.id.fankui_commitButton:
      try
      {
        // The submission runs on a new thread, off the UI thread; any exception from creating or
        // starting the thread is swallowed, and the tap then has no visible effect.
        new FeedbackSubmitThread(this).start();
      }
      catch (Exception e)
      {
        // ignored
      }
      break;
    case R.id.feedback_servicePhone:
      // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
      // the call.
      Uri uri = Uri.parse("tel:4001234567");
      Intent intent = new Intent("android.intent.action.DIAL", uri);
      startActivity(intent);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Feature 1 is FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN; both have to be set before
    // setContentView, which follows below.
    requestWindowFeature(1);
    getWindow().setFlags(1024, 1024);
    // Orientation 0 is SCREEN_ORIENTATION_LANDSCAPE, so the longer display side is matched to the
    // 1280 base below.
    setRequestedOrientation(0);
    Intent intent = getIntent();
    if (intent.hasExtra("name"))
      this.name = intent.getStringExtra("name");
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
    // Scale factors against a 1280x720 landscape base: a 1920x1080 panel gives height 1920 and
    // width 1080 after the swap, so scaleX = 1920/1280 = 1.5 and scaleY = 1080/720 = 1.5. The
    // fields are static, so the values stay in place for any later reader of GameConfig.
    GameConfig.scaleX = (float)(height / 1280.0D);
    GameConfig.scaleY = (float)(width / 720.0D);
    // Views can be looked up only after this inflation; before it, findViewById returns null.
    setContentView(R.layout.fankui);
    this.backButton = ((ImageButton)findViewById(R.id.fankuiBack));
    this.backButton.setOnClickListener(this);
    this.commitButton = ((ImageButton)findViewById(R.id.fankui_commitButton));
    this.commitButton.setOnClickListener(this);
    this.contentEdit = ((EditText)findViewById(R.id.fankui_edit_content));
    this.backgroundImage = ((ImageView)findViewById(R.id.feedback_bg));
    this.servicePhoneButton = ((ImageButton)findViewById(R.id.feedback_servicePhone));
    this.servicePhoneButton.setOnClickListener(this);
    this.phoneEdit = ((EditText)findViewById(R.id.fankui_edit_num));
    this.kefuImage = ((ImageView)findViewById(R.id.phone_kefu));
    this.mobileImage = ((ImageView)findViewById(R.id.phone_mobile));
    this.informationImage = ((ImageView)findViewById(R.id.fankui_information));
    Resources resources = getResources();
    // Each block below casts a view's LayoutParams to RelativeLayout.LayoutParams, so each view
    // must sit directly in a RelativeLayout or the cast throws. getDimension returns pixels. Left
    // margins and widths scale by scaleX, and top margins and heights scale by scaleY, all
    // truncated to int: a 40.0 px top margin at scaleY 1.5 becomes 60.
    RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams)this.backButton.getLayoutParams();
    int backTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.fankui_back_margintop));
    int backLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.fankui_back_marginleft));
    backParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.fankui_back_width));
    backParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.fankui_back_height));
    backParams.setMargins(backLeft, backTop, 0, 0);
    RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams)this.backgroundImage.getLayoutParams();
    int backgroundTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.feedback_bg_margintop));
    int backgroundLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.feedback_bg_marginleft));
    backgroundParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.feedback_bg_width));
    backgroundParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.feedback_bg_height));
    backgroundParams.setMargins(backgroundLeft, backgroundTop, 0, 0);
    RelativeLayout.LayoutParams servicePhoneParams = (RelativeLayout.LayoutParams)this.servicePhoneButton.getLayoutParams();
    int servicePhoneTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.fankui_servicePhone_margintop));
    int servicePhoneLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.fankui_servicePhone_marginleft));
    servicePhoneParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.fankui_servicePhone_width));
    servicePhoneParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.fankui_servicePhone_height));
    servicePhoneParams.setMargins(servicePhoneLeft, servicePhoneTop, 0, 0);
    RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)this.contentEdit.getLayoutParams();
    int contentTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.fankui_content_margintop));
    int contentLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.fankui_content_marginleft));
    contentParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.fankui_content_width));
    contentParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.fankui_content_height));
    contentParams.setMargins(contentLeft, contentTop, 0, 0);
    RelativeLayout.LayoutParams phoneParams = (RelativeLayout.LayoutParams)this.phoneEdit.getLayoutParams();
    int phoneTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.fankui_phoneNum_margintop));
    int phoneLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.fankui_phoneNum_marginleft));
    phoneParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.fankui_phoneNum_width));
    phoneParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.fankui_phoneNum_height));
    phoneParams.setMargins(phoneLeft, phoneTop, 0, 0);
    RelativeLayout.LayoutParams commitParams = (RelativeLayout.LayoutParams)this.commitButton.getLayoutParams();
    int commitTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.fankui_commit_margintop));
    int commitLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.fankui_commit_marginleft));
    commitParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.fankui_commit_width));
    commitParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.fankui_commit_height));
    commitParams.setMargins(commitLeft, commitTop, 0, 0);
    RelativeLayout.LayoutParams kefuParams = (RelativeLayout.LayoutParams)this.kefuImage.getLayoutParams();
    int kefuTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.fankui_kefudianhua_margintop));
    int kefuLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.fankui_kefudianhua_marginleft));
    kefuParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.fankui_kefudianhua_width));
    kefuParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.fankui_kefudianhua_height));
    kefuParams.setMargins(kefuLeft, kefuTop, 0, 0);
    RelativeLayout.LayoutParams mobileParams = (RelativeLayout.LayoutParams)this.mobileImage.getLayoutParams();
    int mobileTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.fankui_mobilephone_margintop));
    int mobileLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.fankui_mobilephone_marginleft));
    mobileParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.fankui_mobilephone_width));
    mobileParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.fankui_mobilephone_height));
    mobileParams.setMargins(mobileLeft, mobileTop, 0, 0);
    RelativeLayout.LayoutParams informationParams = (RelativeLayout.LayoutParams)this.informationImage.getLayoutParams();
    int informationTop = (int)(GameConfig.scaleY * resources.getDimension(R.dimen.fankui_zhongxin_margintop));
    int informationLeft = (int)(GameConfig.scaleX * resources.getDimension(R.dimen.fankui_zhongxin_marginleft));
    informationParams.width = (int)(GameConfig.scaleX * getResources().getDimension(R.dimen.fankui_zhongxin_width));
    informationParams.height = (int)(GameConfig.scaleY * getResources().getDimension(R.dimen.fankui_zhongxin_height));
    informationParams.setMargins(informationLeft, informationTop, 0, 0);
    // Created last, so handler is null while the layout above is being set up; the new handler
    // receives this activity.
    this.handler = new FeedbackHandler(this);
  }

  /**
   * Paired with onResume so the analytics agent sees each time this screen leaves the foreground
   * and returns to it.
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
