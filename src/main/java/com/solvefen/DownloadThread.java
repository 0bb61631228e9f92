package com.solvefen;

import android.content.res.AssetManager;

import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

final class DownloadThread extends Thread {

  final UpdateManager owner;

  DownloadThread(UpdateManager updatemanager) {
    super();
    owner = updatemanager;
  }

  /**
   * Runs off the UI thread; the dialog is closed through the handler, not directly.
   */
  public void run() {
    try {
      String versionName = GameConfig.serverVersion;
      // The name is the server version string followed by "hall.apk", in the app's external
      // files directory, where the installer can read it.
      String filePath = (new StringBuilder(String.valueOf(versionName)))
          .append("hall.apk").toString();
      File file = new File(owner.context.getExternalFilesDir(null), filePath);
      AssetManager asset = owner.context.getAssets();
      InputStream inputstream = asset.open("laizi_hall.apk");
      // Mode "rwd" writes content synchronously; an existing longer file is not truncated.
      RandomAccessFile randomaccessfile = new RandomAccessFile(file, "rwd");
      byte buf[] = new byte[1024];
      int len = 0;
      while ((len = inputstream.read(buf)) > 0) {
        randomaccessfile.write(buf, 0, len);
      }
      inputstream.close();
      randomaccessfile.close();
      owner.handler.sendEmptyMessage(1);
      owner.installApk(file);
    } catch (Exception exception) {
      // On any failure message 1 is still sent, so the dialog is dismissed.
      Logger.log("err:" + exception.toString());
      owner.handler.sendEmptyMessage(1);
    }
  }
}
