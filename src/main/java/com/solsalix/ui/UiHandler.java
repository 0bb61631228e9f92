/*
 * Applies messages to a SafeBoxDialog on the Looper of the thread that created it: what 3
 * dismisses its progress, what 1 shows bankBalance in moneyText, and what 4 toasts message.obj as
 * a String. Other codes and any exception are ignored.
 */
package com.solsalix.ui;

import android.os.Handler;
import android.os.Message;

import com.brivinex.game.BitmapLoader;

final class UiHandler extends Handler {
  final SafeBoxDialog activity;

  UiHandler(SafeBoxDialog safeboxdialog) {
    activity = safeboxdialog;
  }

  public final void handleMessage(Message message) {
    try {
	      switch(message.what) {
	      case 3:
	    	    activity.dismissProgress();
	          break;
	     
	      case 1:
	    	    activity.moneyText.setText(activity.bankBalance + "");
	          break;
	          
	      case 4:
	    	  BitmapLoader.showToast(activity.activity, (String)message.obj, 0, false);
	      }
    } catch (Exception exception) {
    	// ignored
    }
  }
}
