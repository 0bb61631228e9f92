/*
 * Installs a bundled hall APK, and checks for or launches installed packages. startDownload shows
 * a non-cancelable progress dialog and starts a worker thread that copies the asset to external
 * storage and then calls installApk. The worker posts message 1 to the handler built here, which
 * closes the dialog on the main thread. The dialog, context and handler fields are package-visible
 * so that the thread and handler can reach them.
 */
package com.solvefen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.brivinex.game.Logger;

import java.io.File;

public final class UpdateManager {

  ProgressDialog progressDialog;
  Context context;
  
  Handler handler;
  
  public UpdateManager(Context context) {
    this.context = context;
    handler = new UpdateHandler(this);  
  }

  private static boolean isPackageInstalled(Context c, String packageName) {
    try {
      // A missing package throws NameNotFoundException, which is logged and yields false.
      if (c.getPackageManager()
          .getApplicationInfo(packageName, PackageManager.GET_PERMISSIONS) != null) {
        return true;
      }
    } catch (PackageManager.NameNotFoundException e) {
      Logger.log("packageName not found");
    }
    return false;
  }

  public void startDownload() {
    Context context = this.context;
    // Any earlier dialog is closed first, so only one is ever shown.
    if (progressDialog != null) {
      progressDialog.cancel();
      progressDialog.dismiss();
      progressDialog = null;
    }
    progressDialog = new ProgressDialog(context);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setCancelable(false);
    progressDialog.setMessage("正在加载大厅,请稍候...");
    progressDialog.show();
    (new DownloadThread(this)).start();
  }

  /**
   * 安装apk文件
   * 
   * @param file
   *            apk文件
   */
  public void installApk(File file) {
    // Returns without starting an installer when the file does not exist.
    if (!file.exists()) {
      return;
    }
    // 通过Intent安装APK文件
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.parse("file://" + file.toString()),
        "application/vnd.android.package-archive");
    context.startActivity(intent);
  }

  public boolean isAppInstalled(String packageName) {
    Context context = this.context;
    
    boolean isInstalled = UpdateManager.isPackageInstalled(context, packageName);
    return isInstalled;
  }

  public void launchApp(String packageName) {
    Context context = this.context;
    PackageManager packagemanager = context.getPackageManager();
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);    
    
    intent = packagemanager.getLaunchIntentForPackage(packageName);
    
    // Any exception from starting the activity is caught and ignored.
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      
    }
  }
  
}
