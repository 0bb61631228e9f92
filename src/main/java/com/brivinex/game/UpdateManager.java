/*
 * Runs an in-app update on the thread that builds it. It first shows a choice dialog. Choosing to
 * update marks the update as pending, shows a horizontal progress dialog and downloads the package
 * on a worker thread. The worker reports progress, completion or failure through the handler back
 * on the creating thread, which then starts the installer or closes the login screen. setListener
 * must be called before start, because the dialog buttons and the handler call the listener
 * without a null check.
 */
package com.brivinex.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.util.UpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 客户端自更新: 询问是否更新, 把安装包下载到 sd 卡的 whmj 目录并显示进度, 然后调起安装.
 * 服务器的最低版本高于本地版本 (3.7) 时必须更新, 不更新就退出.
 */
public final class UpdateManager {

    private static final int MSG_PROGRESS = 1;
    private static final int MSG_DONE = 2;
    private static final int MSG_FAILED = 3;

    private final Context context;
    private final String url;
    private final boolean forced;
    private UpdateListener listener;
    private AlertDialog choiceDialog;
    private ProgressDialog progressDialog;
    private File apkFile;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the constructing
     * thread. The constructor therefore has to run on a thread that has one, normally the UI
     * thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (progressDialog != null) {
                        progressDialog.setProgress(msg.arg1);
                    }
                    break;
                case MSG_DONE:
                    dismissProgress();
                    // The listener is told a reinstall is needed before the installer is launched,
                    // even if the launch later fails and only logs.
                    listener.markReinstallRequired();
                    installApk();
                    break;
                case MSG_FAILED:
                    dismissProgress();
                    // Duration 1 is Toast.LENGTH_LONG. A failed download always ends in
                    // closeLogin, whether or not the update was forced.
                    BitmapLoader.showToast(context, "下载更新包失败!", 1, true);
                    listener.closeLogin();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param url 安装包地址 (版本信息的第三项)
     * @param lowVersion 服务器允许的最低版本
     */
    public UpdateManager(Context context, String url, String lowVersion) {
        this.context = context;
        this.url = url;
        // Both strings are parsed as floats, so "4.0" forces the update and "3.7" or "3.10" does
        // not. A non-numeric lowVersion throws NumberFormatException from the constructor.
        this.forced = Float.valueOf(lowVersion) > Float.valueOf("3.7");
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void start() {
        showUpdateChoice();
    }

    /** 是否更新的选择框 */
    public void showUpdateChoice() {
        if (choiceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("软件更新");
            builder.setMessage(forced ? "本地版本低于最低版本,必须更新客户端" : "发现新版本,是否更新?");
            builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startDownload();
                }
            });
            builder.setNegativeButton(forced ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.closeLogin();
                }
            });
            // A forced update cannot be dismissed with the back button. The only ways out are
            // updating or the exit button, which calls closeLogin.
            builder.setCancelable(!forced);
            choiceDialog = builder.create();
        }
        choiceDialog.show();
    }

    /** 下载进度框 */
    public void showUpdateProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在下载更新包...");
            progressDialog.setMax(100);
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startDownload() {
        // The pending mark is set before the dialog and the worker thread start, so it is recorded
        // even if the download later fails.
        listener.markUpdatePending();
        showUpdateProgress();
        new Thread() {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    private void download() {
        try {
            // The package is saved under the app's own external files directory, in the whmj
            // folder. mkdirs has no effect when the folder already exists.
            File dir = new File(context.getExternalFilesDir(null), "whmj");
            dir.mkdirs();
            // Takes the last segment of the URL as the file name, for example "game.apk" from
            // ".../game.apk". Any name not ending in .apk is replaced with "whmj.apk".
            String name = url.substring(url.lastIndexOf('/') + 1);
            apkFile = new File(dir, name.endsWith(".apk") ? name : "whmj.apk");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(apkFile);
            byte[] buf = new byte[4096];
            int done = 0;
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                done += len;
                if (total > 0) {
                    // Multiplies as long before dividing, so large files do not overflow int. For
                    // example, 500,000 of 2,000,000 bytes gives 25. When the server sends no
                    // length, getContentLength gives -1 and no progress is posted.
                    handler.obtainMessage(MSG_PROGRESS, (int) (done * 100L / total), 0).sendToTarget();
                }
            }
            out.close();
            in.close();
            // Sent only after both streams are closed, so the installer sees the complete file.
            handler.sendEmptyMessage(MSG_DONE);
        } catch (Exception e) {
            Logger.log("err in update download " + e.toString());
            handler.sendEmptyMessage(MSG_FAILED);
        }
    }

    /** 通过 Intent 安装下载的 apk */
    private void installApk() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log("err in update install " + e.toString());
        }
    }
}
