package com.solvefen;

import android.os.Handler;
import android.os.Message;

/**
 * Created on the thread that builds UpdateManager, so messages run there, touching the dialog from
 * the UI thread.
 */
final class UpdateHandler extends Handler {

  final UpdateManager owner;

  UpdateHandler(UpdateManager updatemanager) {
    super();
    owner = updatemanager;
  }

  public void handleMessage(Message message) {
    switch (message.what) {
      default:
        break;
      // Message 1 means the copy ended, done or failed; it closes and drops the progress dialog.
      case 1:
        if (owner.progressDialog != null) {
          owner.progressDialog.cancel();
          owner.progressDialog.dismiss();
          owner.progressDialog = null;
        }
        break;
    }
  }
}
