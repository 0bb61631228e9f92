/*
 * Runs the game's login screen. It reads saved accounts from the "uInfo" preference set and
 * unfinished registration fields from "uInfo2", scales every control to the screen, asks the
 * server for version information, and then starts PhoneMajiongActivity with a user name and a
 * hashed password. That password comes from typed input, a saved account, trial credentials or a
 * new registration. Worker threads and other components report back by posting numbered messages
 * to handler or by calling the @Override methods below, most of which only change loginState. The
 * login and trial buttons read loginState first, so they launch nothing while it holds 1, 3, 4 or
 * 5.
 */
package com.solsalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.brivinex.game.Md5Util;
import com.brivinex.game.TelephonyHelper;
import com.util.UpdateListener;
import com.brivinex.game.UpdateManager;
import com.brivinex.game.VersionChecker;
import com.game.FeatureFlags;
import com.preference.PreferenceHelper;
import com.norvevio.FriendListAdapter;
import com.norvevio.ItemActionListener;
import com.aldenia.checkcode.service.LoadingDialog;
import com.aldenia.checkcode.ui.RegisterCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One activity serves as the click listener for every button on both the login and register
 * panels, as the listener for rows of the saved-account list, and as the update and registration
 * callback target. All screen state therefore lives in the fields below and is shared between
 * those callers.
 */
public class LoginActivity extends Activity implements View.OnClickListener, ItemActionListener, UpdateListener,
        RegisterCallback {

    /**
     * Assigned to the newest instance in onCreate; nothing in this class resets it, so after
     * onDestroy it still refers to the finished activity.
     */
    public static Activity currentActivity = null;
    private ImageView registerNicknameIcon;
    private ImageView registerUsernameIcon;
    private ImageView registerPasswordIcon;
    private ImageButton registerOkButton;
    private ImageButton registerCancelButton;
    private ImageButton registerDiceButton;
    /**
     * Read only by the login and trial buttons in states 3 and 4, where each call is skipped while
     * it is null; onStop and onDestroy set it to null.
     */
    UpdateManager updater;
    /**
     * Maps each saved user name to its stored password value from "uInfo", after loadLocalInfo
     * removes the "lastname" entry; an empty stored value means the password was not remembered.
     */
    Map localAccounts;
    /**
     * Snapshot of "uInfo2" taken in onCreate, used only to test which registration keys exist
     * before reading them.
     */
    Map registerAccounts;
    EditText registerUsernameEdit;
    EditText registerNicknameEdit;
    EditText registerPasswordEdit;
    ProgressDialog progressDialog;
    private boolean autoLogin;
    private TextView versionText;
    /**
     * Store for "uInfo"; onStop drops it, and loadLocalInfo builds a new one when it finds it
     * null.
     */
    private PreferenceHelper localStore;
    /**
     * Separate store for the registration fields in "uInfo2"; clearRegisterInfo removes keys
     * through it, so it must have been created in onCreate first.
     */
    PreferenceHelper registerStore;
    private String currentUsername;
    private ImageButton noticeButton;
    private ImageButton tryGameButton;
    private ImageButton register1Button;
    private ImageButton login1Button;
    private ImageView musicButton;
    private ImageView loginBgImage;
    private ImageView registerBgImage;
    private ImageView zhImage;
    private ImageView mimaImage;
    private ImageView savePwdImage;
    private TextView autoLoginButton;
    private TextView autoLoginText;
    private RelativeLayout rootLayout;
    /**
     * User names in localAccounts' iteration order, built only when more than one account is
     * saved; the row indexes passed to onItemClick and onButtonClick are positions in this list.
     */
    List accountNames;
    /**
     * The open account-picker dialog, kept so onItemClick can close it; null whenever no picker is
     * showing.
     */
    AlertDialog accountDialog;
    /**
     * When true, the trial button starts the game at once with tryUsername and tryPassword instead
     * of starting TryGameThread.
     */
    boolean tryAccountReady;
    String tryUsername;
    String tryPassword;
    String registeredUsername;
    String registeredPassword;
    String savedName;
    String savedPassword;
    /**
     * Stored password value of the account shown in the login fields. The login branch of onClick
     * sends it when the password field still holds the eight-asterisk mask.
     */
    String restorePassword;
    ImageView check1Icon;
    ImageView check2Icon;
    ImageView check3Icon;
    /**
     * A LoginHandler created in onCreate only when a network is available; the message codes
     * posted in this class (1, 2, 3, 100, 202) are handled there.
     */
    public Handler handler;
    /**
     * Inflated lazily on the first register tap; null until then, so the register cancel case
     * relies on the register button having been used first.
     */
    RelativeLayout registerPanel;
    RelativeLayout loginPanel;
    RelativeLayout loginPart;
    RelativeLayout buttonPanel;
    FriendListAdapter accountAdapter;
    /**
     * Sent as the "rember" extra on login; set from the stored value whenever an account is shown
     * and toggled by the remember-password control.
     */
    boolean rememberPassword;
    /**
     * Declared as a TextView, despite its name; only its layout params are set here.
     */
    TextView noticeWebView;
    private RelativeLayout noticeLayer;
    EditText userNameEdit;
    EditText passwordEdit;
    ImageButton accountManagerButton;
    TextView savePwdButton;
    /**
     * Latest and lowest allowed version strings from the last server reply; closeLogin compares
     * lowVersion with 3.7, and onStop clears both.
     */
    String latestVersion;
    String lowVersion;
    // 1 checking for update, 2 ready, 3 updating, 4 waiting for update choice, 5 update package must be installed
    byte loginState;
    /**
     * True until the register panel's views are first looked up and sized in onClick.
     */
    private boolean firstRegisterOpen;
    /**
     * Registration fields read from "uInfo2" in onCreate and used only to prefill the register
     * form when it first opens; empty strings when nothing was saved.
     */
    String registerSavedName;
    String registerSavedNickname;
    String registerSavedPassword;
    /**
     * Both set true only when all three saved registration fields are non-empty, and cleared in
     * onDestroy.
     */
    boolean registerInfoFilled;
    boolean registerInfoReady;
    /**
     * While true, the trial button shows its progress dialog but does not start TryGameThread; the
     * failed register checks, launchWithAccount and clearRegisterInfo all set it back to false.
     */
    boolean registering;
    /**
     * Guards the single bindViews and applyLayoutSizes pass, shared between onCreate and the
     * register cancel button.
     */
    boolean firstCreate;

    /**
     * Fetches the server's version line and decides whether login may go ahead; loginState ends at
     * 2 whenever no update is needed.
     */
    private void checkUpdate() {
        try {
            // Set first so both launch buttons refuse while the check runs. Any exception below is
            // only logged, which leaves loginState at whatever value it had reached.
            loginState = (byte) 1;
            new VersionChecker();
            String versionInfo = VersionChecker.fetchVersion();
            Logger.log("versionInfo = " + versionInfo);
            Logger.log("loginState1 = " + loginState);
            if (versionInfo != null) {
                // "<latest version> <lowest allowed version> <update message>"
                String[] info = versionInfo.split(" ");
                // Both version words are required; a reply with a single word skips this block and
                // only closes the dialog, leaving loginState at 1.
                if (info.length > 1) {
                    Logger.log("info[0] = " + info[0] + " info[1] = " + info[1] + "current_version = 3.7");
                    info[0] = info[0].trim();
                    info[1] = info[1].trim();
                    latestVersion = info[0];
                    lowVersion = info[1];
                    // A zero in either version field counts as an invalid reply, so login is
                    // unlocked and the dialog closed at once. A word that is not a number makes
                    // Float.valueOf throw, which ends in the catch below.
                    if (Float.compare(Float.valueOf(latestVersion).floatValue(), 0.0F) == 0
                            || Float.compare(Float.valueOf(lowVersion).floatValue(), 0.0F) == 0) {
                        Logger.log("\u83b7\u53d6\u66f4\u65b0\u5185\u5bb9\u4e0d\u5408\u6cd5!");
                        loginState = (byte) 2;
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        return;
                    }
                    // Worked example: the reply "3.7 3.0 text" compares 3.7 with 3.7, giving 0, so
                    // loginState becomes 2. The reply "3.8 3.5 text" gives a negative result, so
                    // the third word goes to handler as message 1 and loginState stays 1 until an
                    // update callback changes it.
                    if (info[0] != null && Float.compare(Float.valueOf("3.7"), Float.valueOf(latestVersion)) >= 0) {
                        loginState = (byte) 2;
                    } else if (info[2] != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = info[2];
                        handler.sendMessage(message);
                    }
                }
            } else {
                // A null reply posts message 2 and unlocks login, so a missing version line never
                // blocks the player.
                handler.sendEmptyMessage(2);
                loginState = (byte) 2;
                Logger.log("loginState2 = " + loginState);
            }
            // Shared cleanup for every path that does not return early. Cancelling, dismissing and
            // then nulling the field tell showProgressDialog and the next check that no dialog is
            // open.
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog.dismiss();
                progressDialog = null;
            }
            Logger.log("loginState3 = " + loginState);
        } catch (Exception e) {
            Logger.log("Exception in checkUpdate err: " + e.toString());
        }
    }

    /**
     * Keeps at most one progress dialog: any open one is closed before the new one is built.
     * Touching outside does not close it, so it stays until checkUpdate or another call here
     * closes it.
     */
    private void showProgressDialog(String message) {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception e) {
            Logger.log("err in loginactivity showprogressdialog " + e.toString());
        }
    }

    // used by LoginInitThread, LoginHandler, TryGameThread and AnnouncementThread
    static void initLogin(LoginActivity activity) {
        // Runs on the caller's thread, so the network fetch inside checkUpdate blocks whichever
        // thread calls this.
        activity.checkUpdate();
    }

    static void showProgressDialog(LoginActivity activity, String message) {
        // Static entry to the private showProgressDialog, for helper classes that hold only the
        // activity.
        activity.showProgressDialog(message);
    }

    static void dismissProgressDialog(LoginActivity activity) {
        // Only clears the reference, without calling dismiss. After this call, showProgressDialog
        // and checkUpdate treat no dialog as open.
        activity.progressDialog = null;
    }

    // the last saved account was deleted from the list
    final void onAccountsEmpty() {
        // Dropping the dialog reference prevents a later tap from reusing it. The account-manager
        // button is set to INVISIBLE (4), which keeps its layout space.
        accountDialog = null;
        accountManagerButton.setVisibility(4);
    }

    /**
     * Fills the login fields from saved accounts. "lastname" holds the most recently used name
     * rather than an account, so it is taken out of the map before counting and read separately.
     * With several accounts the shown name is the last one used, or else the first in the list;
     * with exactly one, that account is shown directly. A non-empty stored value shows as eight
     * asterisks and ticks remember-password, while an empty one leaves the field blank and unticks
     * it.
     */
    private void loadLocalInfo() {
        try {
            // Recreated after onStop nulled it, so a reload from onRestart reads the preferences
            // as they are now.
            if (localStore == null) {
                localStore = new PreferenceHelper(this);
            }
            localAccounts = localStore.getAll("uInfo");
            if (localAccounts.containsKey("lastname")) {
                localAccounts.remove("lastname");
            }
            currentUsername = localStore.getString("lastname", "uInfo");
            if (localAccounts == null || localAccounts.isEmpty()) {
                return;
            }
            if (localAccounts.size() > 0) {
                // Any saved account opens the login panel directly and hides the button panel; 0
                // is VISIBLE and 4 is INVISIBLE.
                loginPanel.setVisibility(0);
                buttonPanel.setVisibility(4);
            }
            if (localAccounts.size() > 1) {
                // Built only while null, which onStop ensures before each onRestart. Its order
                // follows the map, and the picker rows follow this order.
                if (accountNames == null) {
                    accountNames = new ArrayList(localAccounts.size() - 1);
                    for (Map.Entry entry : (Set<Map.Entry>) localAccounts.entrySet()) {
                        accountNames.add((String) entry.getKey());
                    }
                }
                if (accountNames != null && accountAdapter == null) {
                    accountAdapter = new FriendListAdapter(this, accountNames);
                    accountAdapter.setListener(this);
                }
                // Falls back to the first listed account when no last name was stored, or when the
                // stored one is no longer among the saved accounts.
                if (currentUsername == null || !accountNames.contains(currentUsername)) {
                    currentUsername = (String) accountNames.get(0);
                }
                userNameEdit.setText(currentUsername);
                if (!localAccounts.containsKey(currentUsername)) {
                    passwordEdit.setText("");
                } else {
                    // The real stored value is kept here because the field only shows a mask;
                    // onClick sends this value when the mask is left untouched.
                    restorePassword = (String) localAccounts.get(currentUsername);
                    if (restorePassword.trim().compareTo("") == 0) {
                        passwordEdit.setText("");
                        savePwdButton.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.gzk));
                        rememberPassword = false;
                    } else {
                        passwordEdit.setText("********");
                        savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.g));
                        rememberPassword = true;
                    }
                }
                // The account-manager button appears only in the several-accounts branch, since
                // accountAdapter exists only there.
                accountManagerButton.setVisibility(0);
            } else {
                // Exactly one account: restorePassword briefly holds that account's name to fill
                // the user field, then is overwritten with its stored value.
                restorePassword = (String) ((Map.Entry) localAccounts.entrySet().iterator().next()).getKey();
                userNameEdit.setText(restorePassword);
                restorePassword = (String) localAccounts.get(restorePassword);
                if (restorePassword.trim().compareTo("") == 0) {
                    passwordEdit.setText("");
                    savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gzk));
                    rememberPassword = false;
                } else {
                    passwordEdit.setText("********");
                    savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.g));
                    rememberPassword = true;
                }
            }
        } catch (Exception e) {
            Logger.log("Exception in getLocalInfo  err:" + e.toString());
        }
    }

    /**
     * Looks up the login-screen views and routes their clicks to onClick. It must run after
     * setContentView, and before applyLayoutSizes, which reads these same views' layout params.
     * The auto-login controls and the account-manager button start INVISIBLE. loadLocalInfo runs
     * last because it writes into the edits and buttons bound here.
     */
    final void bindViews() {
        loginBgImage = (ImageView) findViewById(R.id.login_bg1);
        zhImage = (ImageView) findViewById(R.id.login_zh_image);
        mimaImage = (ImageView) findViewById(R.id.login_mima_image);
        userNameEdit = (EditText) findViewById(R.id.login_userName);
        passwordEdit = (EditText) findViewById(R.id.login_passWord);
        accountManagerButton = (ImageButton) findViewById(R.id.login_imgButton_accountManager);
        accountManagerButton.setOnClickListener(this);
        accountManagerButton.setVisibility(4);
        savePwdButton = (TextView) findViewById(R.id.login_savepwd);
        savePwdButton.setOnClickListener(this);
        savePwdImage = (ImageView) findViewById(R.id.login_savepwdpic);
        autoLoginButton = (TextView) findViewById(R.id.login_auto);
        autoLoginButton.setOnClickListener(this);
        autoLoginText = (TextView) findViewById(R.id.login_txt_auto);
        autoLoginText.setVisibility(4);
        autoLoginButton.setVisibility(4);
        tryGameButton = (ImageButton) findViewById(R.id.login_imgButton_tryGame);
        tryGameButton.setOnClickListener(this);
        register1Button = (ImageButton) findViewById(R.id.login_imgButton_register1);
        register1Button.setOnClickListener(this);
        login1Button = (ImageButton) findViewById(R.id.login_imgButton_login1);
        login1Button.setOnClickListener(this);
        buttonPanel = (RelativeLayout) findViewById(R.id.buttonKuang);
        noticeButton = (ImageButton) findViewById(R.id.gonggaoButton);
        noticeButton.setOnClickListener(this);
        noticeLayer = (RelativeLayout) findViewById(R.id.gonggaobuttonbg);
        noticeLayer.setOnClickListener(this);
        loginPanel = (RelativeLayout) findViewById(R.id.loginKuang);
        noticeWebView = (TextView) findViewById(R.id.show);
        loginPart = (RelativeLayout) findViewById(R.id.loginPart);
        musicButton = (ImageButton) findViewById(R.id.musicButton);
        // Uses the same flag-to-drawable mapping as the musicButton case of onClick, so the icon
        // matches FeatureFlags.musicEnabled from the first frame.
        if (FeatureFlags.musicEnabled) {
            musicButton.setBackgroundResource(R.drawable.closemusic0);
        } else {
            musicButton.setBackgroundResource(R.drawable.openmusic0);
        }
        musicButton.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.version);
        // Shows the version label with 3.7, the same number that checkUpdate and closeLogin
        // compare against the server's versions.
        versionText.setText("\u7248\u672c\u53f7:3.7");
        loadLocalInfo();
    }

    /**
     * Opens the system wireless settings with request code 0. Any exception from starting it is
     * swallowed, so a device without that screen simply stays here.
     */
    public final void openWirelessSettings() {
        try {
            startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Receives the row index of the account chosen in the picker. It shows that name and either
     * the mask or a blank field, sets rememberPassword to match, and closes the picker. The index
     * must be valid for accountNames, and accountDialog must be open, since both are used without
     * checks.
     */
    @Override
    public final void onItemClick(int i) {
        currentUsername = (String) accountNames.get(i);
        userNameEdit.setText(currentUsername);
        // A name not found in localAccounts is handled the same as one with an empty stored value.
        if (!localAccounts.containsKey(currentUsername)) {
            passwordEdit.setText("");
            savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gzk));
            rememberPassword = false;
        } else {
            restorePassword = (String) localAccounts.get(currentUsername);
            if (restorePassword.trim().compareTo("") != 0) {
                passwordEdit.setText("********");
                savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.g));
                rememberPassword = true;
            } else {
                passwordEdit.setText("");
                savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gzk));
                rememberPassword = false;
            }
        }
        accountDialog.dismiss();
        accountDialog = null;
    }

    @Override
    public final void launchWithAccount(String username, String password) {
        registering = false;
        try {
            // A two-second pause on the calling thread before launching. An interrupt only prints
            // its trace, and the launch goes ahead.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setClass(this, com.solsalix.PhoneMajiongActivity.class);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP: if PhoneMajiongActivity is already in the
        // task, the activities above it are closed.
        intent.setFlags(67108864);
        intent.putExtra("username", username);
        intent.putExtra("tryaccount", (char) 48);
        intent.putExtra("rember", true);
        // Same form as a typed login: '0' followed by md5 applied twice to the plain password.
        // With a 32-character md5 result, the extra is 33 characters long, led by '0'.
        intent.putExtra("userpwd", new StringBuilder(String.valueOf('0')).append(Md5Util.md5(Md5Util.md5(password))).toString());
        startActivity(intent);
        registeredUsername = username;
        registeredPassword = password;
        MobclickAgent.onEvent(this, "register");
        LoadingDialog.getInstance(this).dismiss();
        handler.sendEmptyMessage(202);
    }

    /**
     * Sizes and positions each login view against the screen. Every width and left margin is its
     * dimension resource times GameConfig.scaleX, and every height and top margin is times scaleY,
     * cut to an int. Example: a 200-pixel width on a 1920-wide landscape screen gives scaleX 1.5,
     * so 300 pixels; on a 960-wide screen it gives 0.75, so 150. It needs bindViews to have set
     * the fields, and onCreate to have set the scale factors.
     */
    public final void applyLayoutSizes() {
        Resources res = getResources();
        RelativeLayout.LayoutParams mainBoardLayoutParams = (RelativeLayout.LayoutParams) loginBgImage.getLayoutParams();
        int marginTop = (int) (res.getDimension(R.dimen.db_margintop) * GameConfig.scaleY);
        int marginLeft = (int) (res.getDimension(R.dimen.db_marginleft) * GameConfig.scaleX);
        int width = (int) (res.getDimension(R.dimen.db_width) * GameConfig.scaleX);
        int height = (int) (res.getDimension(R.dimen.db_height) * GameConfig.scaleY);
        mainBoardLayoutParams.width = width;
        mainBoardLayoutParams.height = height;
        // Right and bottom margins are forced to 0, so each view is placed only by its left and
        // top offsets within its RelativeLayout.
        mainBoardLayoutParams.setMargins(marginLeft, marginTop, 0, 0);
        RelativeLayout.LayoutParams zh_image_params = (RelativeLayout.LayoutParams) zhImage.getLayoutParams();
        int zh_margintop = (int) (res.getDimension(R.dimen.zh_margintop) * GameConfig.scaleY);
        int zh_marginleft = (int) (res.getDimension(R.dimen.zh_marginleft) * GameConfig.scaleX);
        int zh_width = (int) (getResources().getDimension(R.dimen.zh_width) * GameConfig.scaleX);
        int zh_height = (int) (getResources().getDimension(R.dimen.zh_height) * GameConfig.scaleY);
        zh_image_params.width = zh_width;
        zh_image_params.height = zh_height;
        zh_image_params.setMargins(zh_marginleft, zh_margintop, 0, 0);
        RelativeLayout.LayoutParams mima_image_params = (RelativeLayout.LayoutParams) mimaImage.getLayoutParams();
        int nicknameinput_margintop = (int) (res.getDimension(R.dimen.nicknameinput_margintop) * GameConfig.scaleY);
        int nicknameinput_marginleft = (int) (res.getDimension(R.dimen.nicknameinput_marginleft) * GameConfig.scaleX);
        int nicknameinput_width = (int) (getResources().getDimension(R.dimen.nicknameinput_width) * GameConfig.scaleX);
        int nicknameinput_height = (int) (getResources().getDimension(R.dimen.nicknameinput_height) * GameConfig.scaleY);
        mima_image_params.width = nicknameinput_width;
        mima_image_params.height = nicknameinput_height;
        mima_image_params.setMargins(nicknameinput_marginleft, nicknameinput_margintop, 0, 0);
        RelativeLayout.LayoutParams wbk_EditParams = (RelativeLayout.LayoutParams) userNameEdit.getLayoutParams();
        int wbk_margintop = (int) (res.getDimension(R.dimen.wbk_margintop) * GameConfig.scaleY);
        int wbk_marginleft = (int) (res.getDimension(R.dimen.wbk_marginleft) * GameConfig.scaleX);
        int wbk_width = (int) (getResources().getDimension(R.dimen.wbk_width) * GameConfig.scaleX);
        int wbk_height = (int) (getResources().getDimension(R.dimen.wbk_height) * GameConfig.scaleY);
        wbk_EditParams.width = wbk_width;
        wbk_EditParams.height = wbk_height;
        wbk_EditParams.setMargins(wbk_marginleft, wbk_margintop, 0, 0);
        RelativeLayout.LayoutParams nickname_EditParams = (RelativeLayout.LayoutParams) passwordEdit.getLayoutParams();
        int nickname_margintop = (int) (res.getDimension(R.dimen.nickname_margintop) * GameConfig.scaleY);
        int nickname_marginleft = (int) (res.getDimension(R.dimen.nickname_marginleft) * GameConfig.scaleX);
        int nickname_width = (int) (getResources().getDimension(R.dimen.nickname_width) * GameConfig.scaleX);
        int nickname_height = (int) (getResources().getDimension(R.dimen.nickname_height) * GameConfig.scaleY);
        nickname_EditParams.width = nickname_width;
        nickname_EditParams.height = nickname_height;
        nickname_EditParams.setMargins(nickname_marginleft, nickname_margintop, 0, 0);
        RelativeLayout.LayoutParams accountManagerLayoutParams = (RelativeLayout.LayoutParams) accountManagerButton.getLayoutParams();
        int accountmanager_margintop = (int) (res.getDimension(R.dimen.accountManager_margintop) * GameConfig.scaleY);
        int accountmanager_marginleft = (int) (res.getDimension(R.dimen.accountManager_marginleft) * GameConfig.scaleX);
        int accountmanager_width = (int) (getResources().getDimension(R.dimen.accountManager_width) * GameConfig.scaleX);
        int accountmanager_height = (int) (getResources().getDimension(R.dimen.accountManager_height) * GameConfig.scaleY);
        accountManagerLayoutParams.width = accountmanager_width;
        accountManagerLayoutParams.height = accountmanager_height;
        accountManagerLayoutParams.setMargins(accountmanager_marginleft, accountmanager_margintop, 0, 0);
        RelativeLayout.LayoutParams savepwdLayoutParams = (RelativeLayout.LayoutParams) savePwdButton.getLayoutParams();
        int gzk_margintop = (int) (res.getDimension(R.dimen.gzk_margintop) * GameConfig.scaleY);
        int gzk_marginleft = (int) (res.getDimension(R.dimen.gzk_marginleft) * GameConfig.scaleX);
        int gzk_width = (int) (getResources().getDimension(R.dimen.gzk_width) * GameConfig.scaleX);
        int gzk_height = (int) (getResources().getDimension(R.dimen.gzk_height) * GameConfig.scaleY);
        savepwdLayoutParams.width = gzk_width;
        savepwdLayoutParams.height = gzk_height;
        savepwdLayoutParams.setMargins(gzk_marginleft, gzk_margintop, 0, 0);
        RelativeLayout.LayoutParams gzkpicLayoutParams = (RelativeLayout.LayoutParams) savePwdImage.getLayoutParams();
        int gzkpic_margintop = (int) (res.getDimension(R.dimen.gzkpic_margintop) * GameConfig.scaleY);
        int gzkpic_marginleft = (int) (res.getDimension(R.dimen.gzkpic_marginleft) * GameConfig.scaleX);
        int gzkpic_width = (int) (getResources().getDimension(R.dimen.gzkpic_width) * GameConfig.scaleX);
        int gzkpic_height = (int) (getResources().getDimension(R.dimen.gzkpic_height) * GameConfig.scaleY);
        gzkpicLayoutParams.width = gzkpic_width;
        gzkpicLayoutParams.height = gzkpic_height;
        gzkpicLayoutParams.setMargins(gzkpic_marginleft, gzkpic_margintop, 0, 0);
        RelativeLayout.LayoutParams autoLayoutParams = (RelativeLayout.LayoutParams) autoLoginButton.getLayoutParams();
        int gzk1_margintop = (int) (res.getDimension(R.dimen.gzk1_margintop) * GameConfig.scaleY);
        int gzk1_marginleft = (int) (res.getDimension(R.dimen.gzk1_marginleft) * GameConfig.scaleX);
        int gzk1_width = (int) (getResources().getDimension(R.dimen.gzk1_width) * GameConfig.scaleX);
        int gzk1_height = (int) (getResources().getDimension(R.dimen.gzk1_height) * GameConfig.scaleY);
        autoLayoutParams.width = gzk1_width;
        autoLayoutParams.height = gzk1_height;
        autoLayoutParams.setMargins(gzk1_marginleft, gzk1_margintop, 0, 0);
        RelativeLayout.LayoutParams auto_textLayoutParams = (RelativeLayout.LayoutParams) autoLoginText.getLayoutParams();
        int zddl_margintop = (int) (res.getDimension(R.dimen.zddl_margintop) * GameConfig.scaleY);
        int zddl_marginleft = (int) (res.getDimension(R.dimen.zddl_marginleft) * GameConfig.scaleX);
        int zddl_width = (int) (getResources().getDimension(R.dimen.zddl_width) * GameConfig.scaleX);
        int zddl_height = (int) (getResources().getDimension(R.dimen.zddl_height) * GameConfig.scaleY);
        auto_textLayoutParams.width = zddl_width;
        auto_textLayoutParams.height = zddl_height;
        auto_textLayoutParams.setMargins(zddl_marginleft, zddl_margintop, 0, 0);
        RelativeLayout.LayoutParams tryGameLayoutParams = (RelativeLayout.LayoutParams) tryGameButton.getLayoutParams();
        int youkeshiwan_margintop = (int) (res.getDimension(R.dimen.youkeshiwan_margintop) * GameConfig.scaleY);
        int youkeshiwan_marginleft = (int) (res.getDimension(R.dimen.youkeshiwan_marginleft) * GameConfig.scaleX);
        int youkeshiwan_width = (int) (getResources().getDimension(R.dimen.youkeshiwan_width) * GameConfig.scaleX);
        int youkeshiwan_height = (int) (getResources().getDimension(R.dimen.youkeshiwan_height) * GameConfig.scaleY);
        tryGameLayoutParams.width = youkeshiwan_width;
        tryGameLayoutParams.height = youkeshiwan_height;
        tryGameLayoutParams.setMargins(youkeshiwan_marginleft, youkeshiwan_margintop, 0, 0);
        RelativeLayout.LayoutParams register1LayoutParams = (RelativeLayout.LayoutParams) register1Button.getLayoutParams();
        int zhuce1_margintop = (int) (res.getDimension(R.dimen.zhuce1_margintop) * GameConfig.scaleY);
        int zhuce1_marginleft = (int) (res.getDimension(R.dimen.zhuce1_marginleft) * GameConfig.scaleX);
        int zhuce1_width = (int) (getResources().getDimension(R.dimen.zhuce1_width) * GameConfig.scaleX);
        int zhuce1_height = (int) (getResources().getDimension(R.dimen.zhuce1_height) * GameConfig.scaleY);
        register1LayoutParams.width = zhuce1_width;
        register1LayoutParams.height = zhuce1_height;
        register1LayoutParams.setMargins(zhuce1_marginleft, zhuce1_margintop, 0, 0);
        RelativeLayout.LayoutParams login1LayoutParams = (RelativeLayout.LayoutParams) login1Button.getLayoutParams();
        int denglu1_margintop = (int) (res.getDimension(R.dimen.denglu1_margintop) * GameConfig.scaleY);
        int denglu1_marginleft = (int) (res.getDimension(R.dimen.denglu1_marginleft) * GameConfig.scaleX);
        int denglu1_width = (int) (getResources().getDimension(R.dimen.denglu1_width) * GameConfig.scaleX);
        int denglu1_height = (int) (getResources().getDimension(R.dimen.denglu1_height) * GameConfig.scaleY);
        login1LayoutParams.width = denglu1_width;
        login1LayoutParams.height = denglu1_height;
        login1LayoutParams.setMargins(denglu1_marginleft, denglu1_margintop, 0, 0);
        RelativeLayout.LayoutParams gonggaoLayoutParams = (RelativeLayout.LayoutParams) noticeButton.getLayoutParams();
        int gonggao_margintop = (int) (res.getDimension(R.dimen.gonggao_margintop) * GameConfig.scaleY);
        int gonggao_marginleft = (int) (res.getDimension(R.dimen.gonggao_marginleft) * GameConfig.scaleX);
        int gonggao_width = (int) (getResources().getDimension(R.dimen.gonggao_width) * GameConfig.scaleX);
        int gonggao_height = (int) (getResources().getDimension(R.dimen.gonggao_height) * GameConfig.scaleY);
        gonggaoLayoutParams.width = gonggao_width;
        gonggaoLayoutParams.height = gonggao_height;
        gonggaoLayoutParams.setMargins(gonggao_marginleft, gonggao_margintop, 0, 0);
        RelativeLayout.LayoutParams gonggaobgLayoutParams = (RelativeLayout.LayoutParams) noticeLayer.getLayoutParams();
        int gonggaobg_margintop = (int) (res.getDimension(R.dimen.gonggaobg_margintop) * GameConfig.scaleY);
        int gonggaobg_marginleft = (int) (res.getDimension(R.dimen.gonggaobg_marginleft) * GameConfig.scaleX);
        int gonggaobg_width = (int) (getResources().getDimension(R.dimen.gonggaobg_width) * GameConfig.scaleX);
        int gonggaobg_height = (int) (getResources().getDimension(R.dimen.gonggaobg_height) * GameConfig.scaleY);
        gonggaobgLayoutParams.width = gonggaobg_width;
        gonggaobgLayoutParams.height = gonggaobg_height;
        gonggaobgLayoutParams.setMargins(gonggaobg_marginleft, gonggaobg_margintop, 0, 0);
        RelativeLayout.LayoutParams msgLayoutParams = (RelativeLayout.LayoutParams) noticeWebView.getLayoutParams();
        int webView_marginTop = (int) (res.getDimension(R.dimen.webView_margintop) * GameConfig.scaleY);
        int webView_marginleft = (int) (res.getDimension(R.dimen.webView_marginleft) * GameConfig.scaleX);
        int webView_width = (int) (getResources().getDimension(R.dimen.webView_width) * GameConfig.scaleX);
        int webView_height = (int) (getResources().getDimension(R.dimen.webView_height) * GameConfig.scaleY);
        msgLayoutParams.width = webView_width;
        msgLayoutParams.height = webView_height;
        msgLayoutParams.setMargins(webView_marginleft, webView_marginTop, 0, 0);
        RelativeLayout.LayoutParams musicButtonLayoutParams = (RelativeLayout.LayoutParams) musicButton.getLayoutParams();
        int musicButton_margintop = (int) (res.getDimension(R.dimen.musicButton_margintop) * GameConfig.scaleY);
        int musicButton_marginleft = (int) (res.getDimension(R.dimen.musicButton_marginleft) * GameConfig.scaleX);
        int musicButton_width = (int) (getResources().getDimension(R.dimen.musicButton_width) * GameConfig.scaleX);
        int musicButton_height = (int) (getResources().getDimension(R.dimen.musicButton_height) * GameConfig.scaleY);
        musicButtonLayoutParams.width = musicButton_width;
        musicButtonLayoutParams.height = musicButton_height;
        musicButtonLayoutParams.setMargins(musicButton_marginleft, musicButton_margintop, 0, 0);
    }

    @Override
    public final void onButtonClick(int what) {
        localStore.remove((String) accountNames.get(what), "uInfo");
        Message m = new Message();
        m.obj = Integer.valueOf(what);
        m.what = 100;
        handler.sendMessage(m);
    }

    @Override
    public final void closeLogin() {
        try {
            Logger.log("low_version = "+this.lowVersion+" ConstVar.Version + 3.7");
            if (Float.valueOf(this.lowVersion) > Float.valueOf("3.7")) {
                BitmapLoader.showToast(this, "\u672c\u5730\u7248\u672c\u53f7\u4f4e\u4e8e\u5f53\u524d\u6700\u4f4e\u7248\u672c\u53f7,\u5fc5\u987b\u66f4\u65b0\u5ba2\u6237\u7aef", 1, true);
                Thread.sleep(2000);
                finish();
                return;
            }
            loginState = (byte) 2;
        } catch (Exception e) {
            Logger.log("Exception in closeLogin err: " + e.toString());
            loginState = (byte) 2;
        }
    }

    @Override
    public final void markUpdatePending() {
        // State 3 makes both launch buttons only reopen the updater's progress view.
        loginState = (byte) 3;
    }

    @Override
    public final void markReinstallRequired() {
        // State 5 makes both launch buttons only show a toast; onKeyDown does not call closeLogin
        // in this state, so back does not leave it.
        loginState = (byte) 5;
    }

    @Override
    public final void clearRegisterInfo() {
        registering = false;
        registerStore.remove("register_name", "uInfo2");
        registerStore.remove("nickname", "uInfo2");
        registerStore.remove("register_pwd", "uInfo2");
    }

    @Override
    public void onClick(View v) {
        // Used only by the music case, where it becomes the negation of the current flag.
        boolean z = false;
        if (v != null) {
            String u;
            String n;
            String p;
            int errorId;
            try {
                switch (v.getId()) {
                    case R.id.login_imgButton_register1:
                        if (registerPanel == null) {
                            registerPanel = (RelativeLayout) findViewById(R.id.register);
                        }
                        // 8 is GONE, so the login part gives up its space while the register panel
                        // is VISIBLE.
                        loginPart.setVisibility(8);
                        registerPanel.setVisibility(0);
                        // Views, focus listeners and sizes for the register form are set up only
                        // on the first opening, and this is the only place the saved registration
                        // fields are copied into the edits. Later openings reuse the same views;
                        // the cancel button has emptied them in the meantime.
                        if (firstRegisterOpen) {
                            firstRegisterOpen = false;
                            registerBgImage = (ImageView) findViewById(R.id.register_bg);
                            registerUsernameIcon = (ImageView) findViewById(R.id.username);
                            registerNicknameIcon = (ImageView) findViewById(R.id.usernickname);
                            registerPasswordIcon = (ImageView) findViewById(R.id.password);
                            registerUsernameEdit = (EditText) findViewById(R.id.register_edit_username);
                            Logger.log("register_edit_username  = " + registerSavedName);
                            registerUsernameEdit.setText(registerSavedName);
                            registerUsernameEdit.setOnFocusChangeListener(new UserNameFocusListener(this));
                            registerNicknameEdit = (EditText) findViewById(R.id.register_edit_usernickname);
                            Logger.log("register_edit_nickname  \u5904  nickname = " + registerSavedNickname);
                            registerNicknameEdit.setText(registerSavedNickname);
                            registerNicknameEdit.setOnFocusChangeListener(new NickNameFocusListener(this));
                            registerPasswordEdit = (EditText) findViewById(R.id.register_edit_password);
                            registerPasswordEdit.setText(registerSavedPassword);
                            registerPasswordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
                            registerOkButton = (ImageButton) findViewById(R.id.register_imgButton_ok);
                            registerOkButton.setOnClickListener(this);
                            registerCancelButton = (ImageButton) findViewById(R.id.register_imgButton_cancel);
                            registerCancelButton.setOnClickListener(this);
                            registerDiceButton = (ImageButton) findViewById(R.id.shaizi);
                            registerDiceButton.setOnClickListener(this);
                            check1Icon = (ImageView) findViewById(R.id.check1);
                            check2Icon = (ImageView) findViewById(R.id.check2);
                            check3Icon = (ImageView) findViewById(R.id.check3);
                            check1Icon.setVisibility(4);
                            check2Icon.setVisibility(4);
                            check3Icon.setVisibility(4);
                            // Same scaling rule as applyLayoutSizes, applied once to the register
                            // panel with its own dimension resources.
                            Resources res = getResources();
                            RelativeLayout.LayoutParams mainBoardLayoutParams = (RelativeLayout.LayoutParams) registerBgImage.getLayoutParams();
                            int r_db_margintop = (int) (res.getDimension(R.dimen.r_db_margintop) * GameConfig.scaleY);
                            int r_db_marginleft = (int) (res.getDimension(R.dimen.r_db_marginleft) * GameConfig.scaleX);
                            int r_db_width = (int) (getResources().getDimension(R.dimen.r_db_width) * GameConfig.scaleX);
                            int r_db_height = (int) (getResources().getDimension(R.dimen.r_db_height) * GameConfig.scaleY);
                            mainBoardLayoutParams.width = r_db_width;
                            mainBoardLayoutParams.height = r_db_height;
                            mainBoardLayoutParams.setMargins(r_db_marginleft, r_db_margintop, 0, 0);
                            RelativeLayout.LayoutParams zh_image_params = (RelativeLayout.LayoutParams) registerUsernameIcon.getLayoutParams();
                            int r_zh_margintop = (int) (res.getDimension(R.dimen.r_zh_margintop) * GameConfig.scaleY);
                            int r_zh_marginleft = (int) (res.getDimension(R.dimen.r_zh_marginleft) * GameConfig.scaleX);
                            int r_zh_width = (int) (getResources().getDimension(R.dimen.r_zh_width) * GameConfig.scaleX);
                            int r_zh_height = (int) (getResources().getDimension(R.dimen.r_zh_height) * GameConfig.scaleY);
                            zh_image_params.width = r_zh_width;
                            zh_image_params.height = r_zh_height;
                            zh_image_params.setMargins(r_zh_marginleft, r_zh_margintop, 0, 0);
                            RelativeLayout.LayoutParams nickname_EditParams = (RelativeLayout.LayoutParams) registerNicknameEdit.getLayoutParams();
                            int r_nickname_margintop = (int) (res.getDimension(R.dimen.r_nickname_margintop) * GameConfig.scaleY);
                            int r_nickname_marginleft = (int) (res.getDimension(R.dimen.r_nickname_marginleft) * GameConfig.scaleX);
                            int r_nickname_width = (int) (getResources().getDimension(R.dimen.r_nickname_width) * GameConfig.scaleX);
                            int r_nickname_height = (int) (getResources().getDimension(R.dimen.r_nickname_height) * GameConfig.scaleY);
                            nickname_EditParams.width = r_nickname_width;
                            nickname_EditParams.height = r_nickname_height;
                            nickname_EditParams.setMargins(r_nickname_marginleft, r_nickname_margintop, 0, 0);
                            RelativeLayout.LayoutParams wbk_EditParams = (RelativeLayout.LayoutParams) registerUsernameEdit.getLayoutParams();
                            int r_wbk_margintop = (int) (res.getDimension(R.dimen.r_wbk_margintop) * GameConfig.scaleY);
                            int r_wbk_marginleft = (int) (res.getDimension(R.dimen.r_wbk_marginleft) * GameConfig.scaleX);
                            int r_wbk_width = (int) (getResources().getDimension(R.dimen.r_wbk_width) * GameConfig.scaleX);
                            int r_wbk_height = (int) (getResources().getDimension(R.dimen.r_wbk_height) * GameConfig.scaleY);
                            wbk_EditParams.width = r_wbk_width;
                            wbk_EditParams.height = r_wbk_height;
                            wbk_EditParams.setMargins(r_wbk_marginleft, r_wbk_margintop, 0, 0);
                            RelativeLayout.LayoutParams mima_image_params = (RelativeLayout.LayoutParams) registerNicknameIcon.getLayoutParams();
                            int r_nicknameinput_margintop = (int) (res.getDimension(R.dimen.r_nicknameinput_margintop) * GameConfig.scaleY);
                            int r_nicknameinput_marginleft = (int) (res.getDimension(R.dimen.r_nicknameinput_marginleft) * GameConfig.scaleX);
                            int r_nicknameinput_width = (int) (getResources().getDimension(R.dimen.r_nicknameinput_width) * GameConfig.scaleX);
                            int r_nicknameinput_height = (int) (getResources().getDimension(R.dimen.r_nicknameinput_height) * GameConfig.scaleY);
                            mima_image_params.width = r_nicknameinput_width;
                            mima_image_params.height = r_nicknameinput_height;
                            mima_image_params.setMargins(r_nicknameinput_marginleft, r_nicknameinput_margintop, 0, 0);
                            RelativeLayout.LayoutParams zh_image_params1 = (RelativeLayout.LayoutParams) registerPasswordIcon.getLayoutParams();
                            int ma_margintop = (int) (res.getDimension(R.dimen.ma_margintop) * GameConfig.scaleY);
                            int ma_marginleft = (int) (res.getDimension(R.dimen.ma_marginleft) * GameConfig.scaleX);
                            int ma_width = (int) (getResources().getDimension(R.dimen.ma_width) * GameConfig.scaleX);
                            int ma_height = (int) (getResources().getDimension(R.dimen.ma_height) * GameConfig.scaleY);
                            zh_image_params1.width = ma_width;
                            zh_image_params1.height = ma_height;
                            zh_image_params1.setMargins(ma_marginleft, ma_margintop, 0, 0);
                            RelativeLayout.LayoutParams password_EditParams = (RelativeLayout.LayoutParams) registerPasswordEdit.getLayoutParams();
                            int wbk1_margintop = (int) (res.getDimension(R.dimen.wbk1_margintop) * GameConfig.scaleY);
                            int wbk1_marginleft = (int) (res.getDimension(R.dimen.wbk1_marginleft) * GameConfig.scaleX);
                            int wbk1_width = (int) (getResources().getDimension(R.dimen.wbk1_width) * GameConfig.scaleX);
                            int wbk1_height = (int) (getResources().getDimension(R.dimen.wbk1_height) * GameConfig.scaleY);
                            password_EditParams.width = wbk1_width;
                            password_EditParams.height = wbk1_height;
                            password_EditParams.setMargins(wbk1_marginleft, wbk1_margintop, 0, 0);
                            RelativeLayout.LayoutParams zhuce2LayoutPararms = (RelativeLayout.LayoutParams) registerOkButton.getLayoutParams();
                            int zhuce2_margintop = (int) (res.getDimension(R.dimen.zhuce2_margintop) * GameConfig.scaleY);
                            int zhuce2_marginleft = (int) (res.getDimension(R.dimen.zhuce2_marginleft) * GameConfig.scaleX);
                            int zhuce2_width = (int) (getResources().getDimension(R.dimen.zhuce2_width) * GameConfig.scaleX);
                            int zhuce2_height = (int) (getResources().getDimension(R.dimen.zhuce2_height) * GameConfig.scaleY);
                            zhuce2LayoutPararms.width = zhuce2_width;
                            zhuce2LayoutPararms.height = zhuce2_height;
                            zhuce2LayoutPararms.setMargins(zhuce2_marginleft, zhuce2_margintop, 0, 0);
                            RelativeLayout.LayoutParams zhuce3LayoutPararms = (RelativeLayout.LayoutParams) registerCancelButton.getLayoutParams();
                            int zhuce3_margintop = (int) (res.getDimension(R.dimen.zhuce3_margintop) * GameConfig.scaleY);
                            int zhuce3_marginleft = (int) (res.getDimension(R.dimen.zhuce3_marginleft) * GameConfig.scaleX);
                            int zhuce3_width = (int) (getResources().getDimension(R.dimen.zhuce3_width) * GameConfig.scaleX);
                            int zhuce3_height = (int) (getResources().getDimension(R.dimen.zhuce3_height) * GameConfig.scaleY);
                            zhuce3LayoutPararms.width = zhuce3_width;
                            zhuce3LayoutPararms.height = zhuce3_height;
                            zhuce3LayoutPararms.setMargins(zhuce3_marginleft, zhuce3_margintop, 0, 0);
                            RelativeLayout.LayoutParams shaiziLayoutPararms = (RelativeLayout.LayoutParams) registerDiceButton.getLayoutParams();
                            int zhuceshaizi_margintop = (int) (res.getDimension(R.dimen.zhuceshaizi_margintop) * GameConfig.scaleY);
                            int zhuceshaizi_marginleft = (int) (res.getDimension(R.dimen.zhuceshaizi_marginleft) * GameConfig.scaleX);
                            int zhuceshaizi_width = (int) (getResources().getDimension(R.dimen.zhuceshaizi_width) * GameConfig.scaleX);
                            int zhuceshaizi_height = (int) (getResources().getDimension(R.dimen.zhuceshaizi_height) * GameConfig.scaleY);
                            shaiziLayoutPararms.width = zhuceshaizi_width;
                            shaiziLayoutPararms.height = zhuceshaizi_height;
                            shaiziLayoutPararms.setMargins(zhuceshaizi_marginleft, zhuceshaizi_margintop, 0, 0);
                            RelativeLayout.LayoutParams check1yes_LayoutParams = (RelativeLayout.LayoutParams) check1Icon.getLayoutParams();
                            int check1_margintop = (int) (res.getDimension(R.dimen.check1_margintop) * GameConfig.scaleY);
                            int check1_marginleft = (int) (res.getDimension(R.dimen.check1_marginleft) * GameConfig.scaleX);
                            int check1_width = (int) (getResources().getDimension(R.dimen.check1_width) * GameConfig.scaleX);
                            int check1_height = (int) (getResources().getDimension(R.dimen.check1_height) * GameConfig.scaleY);
                            check1yes_LayoutParams.width = check1_width;
                            check1yes_LayoutParams.height = check1_height;
                            check1yes_LayoutParams.setMargins(check1_marginleft, check1_margintop, 0, 0);
                            RelativeLayout.LayoutParams check2yes_LayoutParams = (RelativeLayout.LayoutParams) check2Icon.getLayoutParams();
                            int check2_margintop = (int) (res.getDimension(R.dimen.check2_margintop) * GameConfig.scaleY);
                            int check2_marginleft = (int) (res.getDimension(R.dimen.check2_marginleft) * GameConfig.scaleX);
                            int check2_width = (int) (getResources().getDimension(R.dimen.check2_width) * GameConfig.scaleX);
                            int check2_height = (int) (getResources().getDimension(R.dimen.check2_height) * GameConfig.scaleY);
                            check2yes_LayoutParams.width = check2_width;
                            check2yes_LayoutParams.height = check2_height;
                            check2yes_LayoutParams.setMargins(check2_marginleft, check2_margintop, 0, 0);
                            RelativeLayout.LayoutParams check3yes_LayoutParams = (RelativeLayout.LayoutParams) check3Icon.getLayoutParams();
                            int check3_margintop = (int) (res.getDimension(R.dimen.check3_margintop) * GameConfig.scaleY);
                            int check3_marginleft = (int) (res.getDimension(R.dimen.check3_marginleft) * GameConfig.scaleX);
                            int check3_width = (int) (getResources().getDimension(R.dimen.check3_width) * GameConfig.scaleX);
                            int check3_height = (int) (getResources().getDimension(R.dimen.check3_height) * GameConfig.scaleY);
                            check3yes_LayoutParams.width = check3_width;
                            check3yes_LayoutParams.height = check3_height;
                            check3yes_LayoutParams.setMargins(check3_marginleft, check3_margintop, 0, 0);
                        }
                        // The check marks are hidden on every opening, and the user name field
                        // takes focus.
                        check1Icon.setVisibility(4);
                        check2Icon.setVisibility(4);
                        check3Icon.setVisibility(4);
                        registerUsernameEdit.requestFocus();
                        return;
                    case R.id.login_imgButton_accountManager:
                        try {
                            // The picker lists accountNames through accountAdapter, which exists
                            // only when loadLocalInfo found more than one account; otherwise the
                            // tap does nothing. The positive button has no listener, so it just
                            // closes the dialog, while choosing a row goes through onItemClick.
                            if (accountAdapter != null) {
                                Logger.log("adapter.num = " + accountAdapter.items.size());
                                AlertDialog.Builder b = new AlertDialog.Builder(this);
                                b.setTitle("\u8bf7\u9009\u62e9\u7528\u6237\u540d:");
                                ListView lv = new ListView(this);
                                lv.setAdapter(accountAdapter);
                                b.setView(lv);
                                b.setPositiveButton("\u8fd4\u56de\u4e0a\u7ea7", null);
                                accountDialog = b.create();
                                accountDialog.show();
                            }
                            return;
                        } catch (Exception e) {
                            Logger.log("err in loginactivity showdialog " + e.toString());
                            return;
                        }
                    case R.id.login_imgButton_login1:
                        // The first tap only swaps the button panel for the login panel; the
                        // actual login runs on a tap while that panel is visible.
                        if (loginPanel.getVisibility() == 0) {
                            // States 1, 3, 4 and 5 each stop the login with a toast; in 3 and 4
                            // the updater's progress or choice view is reopened. Any other state,
                            // normally 2, lets the login proceed.
                            if (1 == loginState) {
                                BitmapLoader.showToast(this, "\u6b63\u5728\u68c0\u6d4b\u66f4\u65b0!", 1, true);
                                return;
                            }
                            if (3 == loginState) {
                                BitmapLoader.showToast(this, "\u6b63\u5728\u66f4\u65b0!", 1, true);
                                if (updater != null) {
                                    updater.showUpdateProgress();
                                }
                                return;
                            }
                            if (4 == loginState) {
                                BitmapLoader.showToast(this, "\u8bf7\u9009\u62e9\u662f\u5426\u66f4\u65b0!", 1, true);
                                if (updater != null) {
                                    updater.showUpdateChoice();
                                }
                                return;
                            }
                            if (5 == loginState) {
                                BitmapLoader.showToast(this, "\u8bf7\u5b89\u88c5\u66f4\u65b0\u5305\u540e\u91cd\u65b0\u767b\u9646\u5b89\u88c5\u5305\u5728sd\u5361whmj\u6587\u4ef6\u5939\u91cc\u9762,\u5982\u4e0d\u80fd\u5b89\u88c5\u8bf7\u5148\u5378\u8f7d\u672c\u7248\u672c", 1, true);
                                return;
                            }
                            n = userNameEdit.getText().toString();
                            p = passwordEdit.getText().toString();
                            Logger.log("name = " + n);
                            errorId = 0;
                            // The name is checked before the password, so when both are empty only
                            // the name error shows; trim makes blank-only input count as empty.
                            if (n.trim().length() <= 0) {
                                errorId = 1;
                            } else if (p.trim().length() <= 0) {
                                errorId = 2;
                            }
                            if (1 == errorId) {
                                BitmapLoader.showToast(this, "\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a,\u8bf7\u8f93\u5165\u7528\u6237\u540d", 1, false);
                                userNameEdit.setText("");
                                userNameEdit.requestFocus();
                                return;
                            } else if (2 == errorId) {
                                BitmapLoader.showToast(this, "\u7528\u6237\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a,\u8bf7\u8f93\u5165\u5bc6\u7801", 1, false);
                                passwordEdit.setText("");
                                passwordEdit.requestFocus();
                                return;
                            } else {
                                // Remembered as the current name; nothing in this branch writes it
                                // to the preferences.
                                currentUsername = n;
                                Intent intent1 = new Intent();
                                intent1.setClass(this, com.solsalix.PhoneMajiongActivity.class);
                                intent1.setFlags(67108864);
                                intent1.putExtra("username", n);
                                intent1.putExtra("rember", rememberPassword);
                                // If the field still holds the mask, the stored value is sent
                                // rather than a hash of the asterisks. A 32-character stored value
                                // gets '0' put in front, giving the same 33-character form as a
                                // typed password. The first character becomes tryaccount, so a
                                // stored value starting with '1' goes out exactly as the trial
                                // button builds it.
                                if (p.compareTo("********") == 0) {
                                    if (32 == restorePassword.length()) {
                                        restorePassword = new StringBuilder(String.valueOf('0')).append(restorePassword).toString();
                                    }
                                    intent1.putExtra("userpwd", restorePassword);
                                    intent1.putExtra("tryaccount", restorePassword.charAt(0));
                                } else {
                                    // A typed password is hashed as entered, without trim, and
                                    // sent with tryaccount char 48, which is '0'.
                                    intent1.putExtra("userpwd", new StringBuilder(String.valueOf('0')).append(Md5Util.md5(Md5Util.md5(p))).toString());
                                    intent1.putExtra("tryaccount", (char) 48);
                                }
                                startActivity(intent1);
                                return;
                            }
                        } else {
                            loginPanel.setVisibility(0);
                            buttonPanel.setVisibility(4);
                            return;
                        }
                    case R.id.shaizi:
                        try {
                            showProgressDialog("\u6b63\u5728\u83b7\u53d6\u6635\u79f0...");
                            // The dice button starts ModifyAccountThread behind a progress dialog;
                            // any exception while starting it is dropped silently.
                            new ModifyAccountThread(this).start();
                            return;
                        } catch (Exception e2) {
                            return;
                        }
                    case R.id.login_imgButton_tryGame:
                        // Same loginState gate as the login button.
                        if (1 == loginState) {
                            BitmapLoader.showToast(this, "\u6b63\u5728\u68c0\u6d4b\u66f4\u65b0!", 1, true);
                            return;
                        }
                        if (3 == loginState) {
                            BitmapLoader.showToast(this, "\u6b63\u5728\u66f4\u65b0!", 1, true);
                            if (updater != null) {
                                updater.showUpdateProgress();
                            }
                            return;
                        }
                        if (4 == loginState) {
                            BitmapLoader.showToast(this, "\u8bf7\u9009\u62e9\u662f\u5426\u66f4\u65b0!", 1, true);
                            if (updater != null) {
                                updater.showUpdateChoice();
                            }
                            return;
                        }
                        if (5 == loginState) {
                            BitmapLoader.showToast(this, "\u8bf7\u5b89\u88c5\u66f4\u65b0\u5305\u540e\u91cd\u65b0\u767b\u9646.\u5b89\u88c5\u5305\u5728sd\u5361whmj\u6587\u4ef6\u5939\u91cc\u9762,\u5982\u4e0d\u80fd\u5b89\u88c5\u8bf7\u5148\u5378\u8f7d\u672c\u7248\u672c", 1, true);
                            return;
                        }
                        // With trial credentials already held, the game starts directly. The
                        // password carries prefix '1' instead of '0', tryaccount is char 49 ('1'),
                        // and "try" is true. TrialAccountNotifier receives the plain name and
                        // password before the launch.
                        if (tryAccountReady) {
                            Intent intent = new Intent();
                            intent.setClass(this, com.solsalix.PhoneMajiongActivity.class);
                            intent.setFlags(67108864);
                            intent.putExtra("username", tryUsername);
                            intent.putExtra("tryaccount", (char) 49);
                            intent.putExtra("try", true);
                            intent.putExtra("rember", true);
                            intent.putExtra("userpwd", new StringBuilder(String.valueOf('1')).append(Md5Util.md5(Md5Util.md5(tryPassword))).toString());
                            TrialAccountNotifier.sendTrialAccount(this, tryUsername, tryPassword);
                            startActivity(intent);
                            return;
                        }
                        // Without credentials, the progress dialog is shown in every case, but
                        // TryGameThread is started only when registering is false.
                        showProgressDialog("\u6b63\u5728\u8fdb\u5165\u6e38\u620f,\u8bf7\u7a0d\u5019...");
                        if (!registering) {
                            new TryGameThread(this).start();
                            return;
                        }
                        return;
                    case R.id.gonggaobuttonbg:
                        // Tapping the notice layer itself toggles it between GONE and VISIBLE.
                        if (noticeLayer.getVisibility() == 0) {
                            noticeLayer.setVisibility(8);
                            return;
                        }
                        noticeLayer.setVisibility(0);
                        return;
                    case R.id.register_imgButton_ok:
                        // Checks the register form on trimmed values and reports the result to
                        // handler with what 3 and the outcome in arg1. The order is: an empty name
                        // gives 2, a password under six characters gives 3, an empty nickname
                        // gives 4, and otherwise 10. Example: name "abc", empty nickname and
                        // password "12345" give 3, because the password is checked first. Failures
                        // clear registering, while the 10 case leaves it unchanged.
                        u = registerUsernameEdit.getText().toString();
                        n = registerNicknameEdit.getText().toString();
                        p = registerPasswordEdit.getText().toString();
                        String user = u.trim();
                        String nickName = n.trim();
                        String pwd = p.trim();
                        Message m_check_username = new Message();
                        m_check_username.what = 3;
                        errorId = 0;
                        if (user.trim().length() <= 0) {
                            errorId = 1;
                        } else if (pwd.trim().length() < 6) {
                            errorId = 2;
                        } else if (nickName.trim().length() <= 0) {
                            errorId = 3;
                        }
                        if (1 == errorId) {
                            m_check_username.obj = "\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a,\u8bf7\u8f93\u5165\u7528\u6237\u540d";
                            m_check_username.arg1 = 2;
                            handler.sendMessage(m_check_username);
                            registering = false;
                            return;
                        } else if (2 == errorId) {
                            m_check_username.obj = "\u7528\u6237\u5bc6\u7801\u5fc5\u987b\u5927\u4e8e\u6216\u7b49\u4e8e6\u4f4d,\u8bf7\u8f93\u5165\u5bc6\u7801";
                            m_check_username.arg1 = 3;
                            handler.sendMessage(m_check_username);
                            registering = false;
                            return;
                        } else if (3 == errorId) {
                            m_check_username.obj = "\u7528\u6237\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a,\u8bf7\u8f93\u5165\u6635\u79f0";
                            m_check_username.arg1 = 4;
                            handler.sendMessage(m_check_username);
                            registering = false;
                            return;
                        } else {
                            m_check_username.arg1 = 10;
                            handler.sendMessage(m_check_username);
                            return;
                        }
                    case R.id.register_imgButton_cancel:
                        // Returns to the login part and empties the register fields and check
                        // marks, so the next opening starts blank.
                        loginPart.setVisibility(0);
                        registerPanel.setVisibility(8);
                        registerUsernameEdit.setText("");
                        registerNicknameEdit.setText("");
                        registerPasswordEdit.setText("");
                        check1Icon.setVisibility(4);
                        check2Icon.setVisibility(4);
                        check3Icon.setVisibility(4);
                        // bindViews and applyLayoutSizes run here only if onCreate has not already
                        // run them.
                        if (firstCreate) {
                            firstCreate = false;
                            bindViews();
                            applyLayoutSizes();
                            return;
                        }
                        return;
                    case R.id.login_savepwd:
                        // Flips rememberPassword together with its drawable; the new value goes
                        // out as the "rember" extra on the next login.
                        if (rememberPassword) {
                            savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gzk));
                            rememberPassword = false;
                            return;
                        }
                        savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.g));
                        rememberPassword = true;
                        return;
                    case R.id.login_auto:
                        // Flips autoLogin and its drawable; both auto-login controls were made
                        // INVISIBLE in bindViews.
                        if (autoLogin) {
                            autoLoginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.g));
                            autoLogin = false;
                            return;
                        }
                        autoLoginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gzk));
                        autoLogin = true;
                        return;
                    case R.id.gonggaoButton:
                        // Opening the notice layer also starts AnnouncementThread with the notice
                        // address; closing it only hides the layer.
                        if (noticeLayer.getVisibility() == 0) {
                            noticeLayer.setVisibility(8);
                            return;
                        }
                        noticeLayer.setVisibility(0);
                        try {
                            new AnnouncementThread(this, "http://m.mahjong-notice.example/notice/notice.php?game=kwx&nid=0&dev=and").start();
                            return;
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            return;
                        }
                    case R.id.musicButton:
                        // Flips FeatureFlags.musicEnabled and switches the icon to match;
                        // onDestroy writes the flag to the "record" preferences.
                        if (!FeatureFlags.musicEnabled) {
                            z = true;
                        }
                        FeatureFlags.musicEnabled = z;
                        if (z) {
                            musicButton.setBackgroundResource(R.drawable.closemusic0);
                            return;
                        } else {
                            musicButton.setBackgroundResource(R.drawable.openmusic0);
                            return;
                        }
                    default:
                        return;
                }
            } catch (Exception e4) {
                Logger.log("err in loginactivity onclick v.getid = " + v.getId() + "  " + e4.toString());
            }
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.autoLogin = true;
        this.tryAccountReady = false;
        this.tryUsername = "";
        this.tryPassword = "";
        this.registeredPassword = "";
        this.registeredUsername = "";
        // Starts unlocked at 2; checkUpdate sets 1 as soon as it runs.
        this.loginState = (byte) 2;
        this.restorePassword = "aaaa";
        this.rememberPassword = false;
        this.registering = false;
        this.firstCreate = true;
        this.firstRegisterOpen = true;
        currentActivity = this;
        this.registerSavedName = "";
        this.registerSavedNickname = "";
        this.registerSavedPassword = "";
        this.registerInfoFilled = false;
        this.registerInfoReady = false;
        if (this.registerStore == null) {
            this.registerStore = new PreferenceHelper(this);
        }
        this.registerAccounts = this.registerStore.getAll("uInfo2");
        if (this.registerAccounts.containsKey("register_name")) {
            this.registerSavedName = this.registerStore.getString("register_name", "uInfo2");
        }
        if (this.registerAccounts.containsKey("nickname")) {
            this.registerSavedNickname = this.registerStore.getString("nickname", "uInfo2");
        }
        if (this.registerAccounts.containsKey("register_pwd")) {
            this.registerSavedPassword = this.registerStore.getString("register_pwd", "uInfo2");
        }
        // The registration counts as filled only when name, nickname and password were all saved
        // non-empty.
        if (!(this.registerSavedName.equals("") || this.registerSavedNickname.equals("") || this.registerSavedPassword.equals(""))) {
            this.registerInfoFilled = true;
            this.registerInfoReady = true;
        }
        Logger.log("infoControl2  = " + this.registerStore + "register_name  =  " + this.registerSavedName + "nickname = " + this.registerSavedNickname);
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setDebugMode(true);
        TelephonyHelper.init(this);
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView. 1024 is
        // WindowManager.LayoutParams.FLAG_FULLSCREEN, and orientation 0 is landscape.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setRequestedOrientation(0);
        if (BitmapLoader.isNetworkAvailable(this)) {
            int height;
            int width;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int displayWidth = dm.widthPixels;
            int displayHeight = dm.heightPixels;
            // The longer side is always taken as the width, so the factors describe landscape even
            // if the metrics are read while the device is still upright.
            if (displayHeight < displayWidth) {
                height = displayHeight;
                width = displayWidth;
            } else {
                width = displayHeight;
                height = displayWidth;
            }
            // scale factors against a 1280x720 landscape layout
            GameConfig.scaleX = (float) (width / 1280.0d);
            GameConfig.scaleY = (float) (height / 720.0d);
            // Mode 1 is set when both factors are below 1, and mode 0 overrides it when width is
            // at most 480 or height at most 320. Example: 960x540 gives 0.75 and 0.75, so mode 1;
            // 480x320 gives mode 0. A larger screen leaves mode at its prior value.
            if (GameConfig.scaleX < 1.0f && GameConfig.scaleY < 1.0f) {
                GameConfig.mode = (byte) 1;
            }
            if (width <= 480 || height <= 320) {
                GameConfig.mode = (byte) 0;
            }
            // Inflated with no parent and kept in rootLayout before setContentView, so bindViews
            // can find its views through findViewById.
            this.rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.login, null);
            setContentView(this.rootLayout);
            if (this.firstCreate) {
                this.firstCreate = false;
                bindViews();
                applyLayoutSizes();
            }
            // handler must exist before the thread starts, because checkUpdate posts its messages
            // through it. The progress dialog shown next is the one checkUpdate closes when it
            // finishes.
            this.handler = new LoginHandler(this);
            showProgressDialog("\u6b63\u5728\u68c0\u6d4b\u66f4\u65b0!");
            new LoginInitThread(this).start();
            return;
        }
        // Without a network, none of the views are bound, so the retry and exit listeners decide
        // what happens next.
        new AlertDialog.Builder(this).setTitle("\u7f51\u7edc\u9519\u8bef").setMessage("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u7f51\u7edc\u8fde\u63a5").setPositiveButton("\u786e\u5b9a", new LoginRetryListener(this)).setNegativeButton("\u53d6\u6d88", new LoginExitListener(this)).show();
    }


    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            Logger.log("loginActivity onDestroy");
            Logger.log("music = " + FeatureFlags.musicEnabled + " gamesound = " + FeatureFlags.effectEnabled);
            PreferenceHelper o = new PreferenceHelper(this);
            o.putBoolean("music", Boolean.valueOf(FeatureFlags.musicEnabled), "record");
            o.putBoolean("sound", Boolean.valueOf(FeatureFlags.effectEnabled), "record");
            Logger.closeLog();
            Logger.log("");
            this.updater = null;
            this.localAccounts = null;
            this.registerAccounts = null;
            this.progressDialog = null;
            this.handler = null;
            this.latestVersion = null;
            this.lowVersion = null;
            this.restorePassword = null;
            this.currentUsername = null;
            this.localStore = null;
            this.registerStore = null;
            this.loginBgImage = null;
            this.zhImage = null;
            this.mimaImage = null;
            this.userNameEdit = null;
            this.passwordEdit = null;
            this.accountManagerButton = null;
            this.savePwdButton = null;
            this.savePwdImage = null;
            this.autoLoginButton = null;
            this.autoLoginText = null;
            this.tryGameButton = null;
            this.register1Button = null;
            this.login1Button = null;
            this.buttonPanel = null;
            this.noticeButton = null;
            this.noticeLayer = null;
            this.loginPanel = null;
            this.noticeWebView = null;
            this.musicButton = null;
            this.loginPart = null;
            this.versionText = null;
            this.registerBgImage = null;
            this.registerUsernameIcon = null;
            this.registerNicknameIcon = null;
            this.registerPasswordIcon = null;
            this.registerUsernameEdit = null;
            this.registerNicknameEdit = null;
            this.registerPasswordEdit = null;
            this.registerOkButton = null;
            this.registerCancelButton = null;
            this.registerDiceButton = null;
            this.check1Icon = null;
            this.check2Icon = null;
            this.check3Icon = null;
            this.registerPanel = null;
            this.rootLayout = null;
            this.registerInfoFilled = false;
            this.registerInfoReady = false;
        } catch (Exception e) {
            Logger.log("Exception in loginActivity ondestroy err:" + e.toString());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("onkeydown loginState = " + this.loginState);
        if (4 == keyCode && (1 == this.loginState || 3 == this.loginState || 4 == this.loginState)) {
            closeLogin();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Logger.log("loginactivity onPause");
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        loadLocalInfo();
        Logger.log("loginactivity onRestart");
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Logger.log("loginactivity onResume");
    }


    @Override
    protected void onStart() {
        super.onStart();
        Logger.log("loginactivity onStart");
    }


    @Override
    protected void onStop() {
        super.onStop();
        Logger.log("loginactivity onStop");
        this.localStore = null;
        this.localAccounts = null;
        this.accountNames = null;
        this.accountAdapter = null;
        this.updater = null;
        this.latestVersion = null;
        this.lowVersion = null;
        this.restorePassword = null;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (this.noticeLayer != null && this.noticeLayer.getVisibility() == 0) {
                this.noticeLayer.setVisibility(4);
            }
        } catch (Exception e) {
            Logger.log("err in loginactivity onTouchEvent " + e.toString());
        }
        return super.onTouchEvent(event);
    }

}
