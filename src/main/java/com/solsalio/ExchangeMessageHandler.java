/*
 * Turns messages from the exchange form and from worker threads into screen changes on the
 * activity. Codes 1 to 6 and 9 only show fixed toasts. Code 7 splits the form's text into the
 * activity's request fields, starts a RedeemSubmitter thread and shows a progress dialog. Code 10
 * closes that dialog and then either shows the text it carries or shows and parses the balance,
 * and code 8 shows an exchange result and updates the form's counts.
 */
package com.solsalio;

import android.os.Handler;
import android.os.Message;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

final class ExchangeMessageHandler extends Handler {
    final ExchangeActivity activity;

    /**
     * The handler is built with the no-argument Handler constructor inside onCreate, so it is
     * bound to the main thread's looper and handleMessage can touch views.
     */
    ExchangeMessageHandler(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Codes 1 to 6 each show a fixed validation toast and change no state; for example, 1
            // is an empty phone number and 2 is two phone entries that differ.
            case 1:
                BitmapLoader.showToast(activity, "手机号码不能为空", 0, false);
                break;
            case 2:
                BitmapLoader.showToast(activity, "两次输入手机号不一致,请重新输入手机号码", 0, false);
                break;
            case 3:
                BitmapLoader.showToast(activity, "领奖地址不能为空", 0, false);
                break;
            case 4:
                BitmapLoader.showToast(activity, "身份证号不能为空", 0, false);
                break;
            case 5:
                BitmapLoader.showToast(activity, "领奖姓名不能为空", 0, false);
                break;
            case 6:
                BitmapLoader.showToast(activity, "请输入正确的姓名", 0, false);
                break;
            case 7: {
                // arg1 picks the exchange type, and obj holds its values joined by single spaces.
                // Type 1 needs at least three tokens (code, phone, phone repeated); types 2 and 3
                // need five (code, phone, address, ID number, name). A value that contains a space
                // adds a token, so an address "A B" puts "B" into idNumber and shifts the name.
                // Too few tokens throw ArrayIndexOutOfBoundsException.
                int exchangeType = msg.arg1;
                String data = (String)msg.obj;
                String[] parts = data.split(" ");
                switch (exchangeType) {
                    case 1:
                        activity.goodsCode = parts[0];
                        activity.phoneNum = parts[1];
                        activity.phoneNumConfirm = parts[2];
                        // Fields this type doesn't use are cleared so they don't keep values from
                        // an earlier exchange.
                        activity.address = "";
                        activity.idNumber = "";
                        activity.receiverName = "";
                        Logger.log("商品兑换1--> " + activity.goodsCode + " telstr = " + activity.phoneNum + " telagin = " + activity.phoneNumConfirm + " address = " + activity.address + " idstr = " + activity.idNumber + " namestr = " + activity.receiverName);
                        try {
                            Logger.log("duihuanInfo-->requestExchangeNum");
                            // All request fields are assigned before the thread starts. A failure
                            // to start is only logged, and the progress dialog below is still
                            // shown.
                            RedeemSubmitter info = new RedeemSubmitter(this.activity);
                            info.start();
                        } catch (Exception e) {
                            Logger.log("in duihuanInfo thread err " + e.toString());
                        }
                        activity.showProgressDialog("正在获取兑换信息,请稍等...");
                        break;
                    case 2:
                        // Types 2 and 3 make the same assignments and differ only in the log
                        // label.
                        activity.goodsCode = parts[0];
                        activity.phoneNum = parts[1];
                        activity.phoneNumConfirm = "";
                        activity.address = parts[2];
                        activity.idNumber = parts[3];
                        activity.receiverName = parts[4];
                        Logger.log("商品兑换2--> " + activity.goodsCode + " telstr = " + activity.phoneNum + " telagin = " + activity.phoneNumConfirm + " address = " + activity.address + " idstr = " + activity.idNumber + " namestr = " + activity.receiverName);
                        try {
                            Logger.log("duihuanInfo-->requestExchangeNum");
                            RedeemSubmitter info = new RedeemSubmitter(this.activity);
                            info.start();
                        } catch (Exception e) {
                            Logger.log("in duihuanInfo thread err " + e.toString());
                        }
                        activity.showProgressDialog("正在获取兑换信息,请稍等...");
                        break;
                    case 3:
                        activity.goodsCode = parts[0];
                        activity.phoneNum = parts[1];
                        activity.phoneNumConfirm = "";
                        activity.address = parts[2];
                        activity.idNumber = parts[3];
                        activity.receiverName = parts[4];
                        Logger.log("商品兑换3--> " + activity.goodsCode + " telstr = " + activity.phoneNum + " telagin = " + activity.phoneNumConfirm + " address = " + activity.address + " idstr = " + activity.idNumber + " namestr = " + activity.receiverName);
                        try {
                            Logger.log("duihuanInfo-->requestExchangeNum");
                            RedeemSubmitter info = new RedeemSubmitter(this.activity);
                            info.start();
                        } catch (Exception e) {
                            Logger.log("in duihuanInfo thread err " + e.toString());
                        }
                        activity.showProgressDialog("正在获取兑换信息,请稍等...");
                        break;
                    default:
                        break;
                }
                break;
            }
            case 10: {
                int msgType = msg.arg1;
                switch (msgType) {
                    case 1:
                        // The dialog is cancelled, dismissed and its reference cleared, so a later
                        // showProgressDialog starts with none.
                        if (activity.progressDialog != null) {
                            activity.progressDialog.cancel();
                            activity.progressDialog.dismiss();
                            activity.progressDialog = null;
                        }
                        BitmapLoader.showToast(activity, (String)msg.obj, 1, true);
                        break;
                    case 2:
                        if (activity.progressDialog != null) {
                            activity.progressDialog.cancel();
                            activity.progressDialog.dismiss();
                            activity.progressDialog = null;
                        }
                        Logger.log("请求的翡翠数目case 10 :" + activity.feicuiNum);
                        // A blank balance shows "0" and leaves feicuiCount unchanged. parseInt
                        // gets the untrimmed text, so " 12" passes the blank check and then throws
                        // NumberFormatException; phoneCardText follows the same rule for
                        // phoneCardCount.
                        if (activity.feicuiNum.trim().compareTo("") == 0) {
                            activity.feicuiNumText.setText("0");
                        } else {
                            activity.feicuiNumText.setText("" + activity.feicuiNum);
                        }
                        if (activity.feicuiNum.trim().compareTo("") != 0) {
                            activity.feicuiCount = Integer.parseInt(activity.feicuiNum);
                        }
                        if (activity.phoneCardText.trim().compareTo("") != 0) {
                            activity.phoneCardCount = Integer.parseInt(activity.phoneCardText);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 8: {
                int msgType = msg.arg1;
                switch (msgType) {
                    case 1:
                        BitmapLoader.showToast(activity, (String)msg.obj, 1, true);
                        break;
                    case 2:
                        // feicuiNum is shown again but not parsed here, so refreshOwnedCounts
                        // receives the counts as last parsed under code 10, together with
                        // pendingItemId.
                        Logger.log("兑换物品之后的翡翠数目case 8 :" + activity.feicuiNum);
                        BitmapLoader.showToast(activity, (String)msg.obj, 1, true);
                        if (activity.feicuiNum.trim().compareTo("") != 0) {
                            activity.feicuiNumText.setText("" + activity.feicuiNum);
                        }
                        activity.popupHelper.refreshOwnedCounts(activity.feicuiCount, activity.phoneCardCount, activity.pendingItemId);
                        break;
                    default:
                        break;
                }
                break;
            }
            // Code 9 shows a fixed toast saying the balance is too low for the exchange, and
            // leaves the dialog and fields as they are.
            case 9:
                BitmapLoader.showToast(activity, "您的翡翠不够,无法兑换物品，请购买使用香烟获得翡翠！", 1, true);
                break;
            default:
                break;
        }
    }
}
