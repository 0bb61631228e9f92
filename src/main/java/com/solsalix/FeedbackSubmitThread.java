/*
 * Sends the text typed into the feedback screen, together with the user name, phone number and a
 * signature, to a feedback endpoint on a background thread, and reports each stage to the activity
 * through its handler. Every message uses what = 4, and arg1 tells the stages apart: 2 for empty
 * content, 1 just before the network call, and 4 for the server's verdict. The server's first
 * reply character chooses between the failure and success paths. Both paths close the progress
 * dialog, and success also closes the activity.
 */
package com.solsalix;

import android.os.Message;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.brivinex.game.Md5Util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class FeedbackSubmitThread extends Thread {
	/**
	 * Source of the input fields, user name, handler and progress dialog that run reads; the
	 * thread keeps no other state.
	 */
	final FeedbackActivity activity;
	
	FeedbackSubmitThread(FeedbackActivity feedbackActivity) {
		super();
		this.activity = feedbackActivity;
	}

	@Override
	public final void run() {
		String  message_content = activity.contentEdit.getText().toString();
		String  username = activity.name;			
		String	msg_content = message_content.trim();
		String  phone = activity.phoneEdit.getText().toString().trim();

		// This one Message carries both the empty-content notice and the final verdict, and each
		// path sends it at most once, because Android refuses to queue a Message that is already
		// in use.
		Message msg0 = new Message();
		msg0.what = 4;
		 	byte   data_8xing = FeedbackActivity.checkContent(msg_content);
		       // Only results 1 and 0 from checkContent do anything; any other value ends the
		       // thread silently.
		       if(1 == data_8xing){
		    	      msg0.obj="反馈内容不能为空,请输入反馈信息";
					  msg0.arg1=2;
					  activity.handler.sendMessage(msg0);
		       }else if(0 == data_8xing){
		    	  
		    	   /*******************正常******************************/
		   				String key="YOUR_FEEDBACK_SECRET";  
		    		       Map<String,String> map=new HashMap<String,String>();
		    		  	 	map.put("game", GameConfig.gameCode);  
		    		  	 	map.put("uid", username);  
			    	   		map.put("cont", msg_content); 
			    	   		// The signature is the MD5 of game code, user name, trimmed content
			    	   		// and key joined in that order, so the server can only rebuild it if
			    	   		// it joins the same fields in the same order.
			    	   		String result_8xing =  Md5Util.md5(GameConfig.gameCode+username + msg_content + key);
					  	 	map.put("msg", result_8xing); //游戏编号+用户名+反馈内容 +密钥 md5加密
					  	 	map.put("tel", phone);
					  	    Logger.log("加密后的msg ="+result_8xing +"用户名"+username);		  	 		
					  	    Logger.log("内容"+msg_content);  
					  	  
					  	  /*反馈接口接收以下信息：
						  	*game	游戏编号
						  	* msg	游戏编号+用户名+反馈内容 +密钥 md5加密
						  	* uid	游戏用户名
						  	* cont	反馈内容
						  	* tel	联系电话
					  	  */	
					  	    
		    	   Message msg1 = new Message();
				   // Tells the activity the request is under way before the blocking post starts.
				   msg1.arg1=1;
				   msg1.what=4;
				   activity.handler.sendMessage(msg1);
		    	   
		    	   
				InputStream data_8_xing = BitmapLoader.post("http://m.service.example/feedback/feedback.php", map,"UTF-8");
				byte ii = 0;
				// Posts again while no stream comes back, stopping once the counter passes 5, that
				// is after six retries; the check below then abandons the submission.
				while(null == data_8_xing)
				{
					data_8_xing = BitmapLoader.post("http://m.service.example/feedback/feedback.php", map,"UTF-8");
					ii++;
					if(ii > 5)
					{
						break;
					}

				}
				if(ii > 5)
				{
					if(null != activity.progressDialog){
					  	
						activity.progressDialog.cancel();
						activity.progressDialog.dismiss();
						FeedbackActivity.resetSubmitState(activity);
					}	
					return; 
				}
				
				 String retrivedData = BitmapLoader.readString(data_8_xing);
				/**********返回数据的处理*******************/
				    Logger.log("反馈收到信息！"+retrivedData);
					// The reply's first character is the status: '0' means failure, with a reason
					// from index 2 on, and '1' means success.
					char regstate =retrivedData.charAt(0);
					Logger.log("regstate = " + regstate);  // 1：提交成功 		0：提交失败
					if('0' == regstate){
						//////////////////////////失败-收到回复信息，定时3秒////////////////////////////
				  		try {
							Thread.sleep(3000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						msg0.obj = "提交失败   "+"失败原因 : "+retrivedData.substring(2,retrivedData.length());
				   		msg0.arg1 = 4;
				   		activity.handler.sendMessage(msg0);						
							
						if(null != activity.progressDialog){
						  	
							activity.progressDialog.cancel();
							activity.progressDialog.dismiss();
							FeedbackActivity.resetSubmitState(activity);
						}						
						
					}
					else if('1' == regstate)
					{
						//////////////////////////成功-收到回复信息，定时3秒////////////////////////////
				  		try {
							Thread.sleep(3000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						msg0.obj = "提交成功";	
					    msg0.arg1 = 4;
				        activity.handler.sendMessage(msg0);						
							
						if(null != activity.progressDialog){
						  	
							activity.progressDialog.cancel();
							activity.progressDialog.dismiss();
							FeedbackActivity.resetSubmitState(activity);
						}
				  		// After reporting success, the thread waits two more seconds so the result
				  		// can be read before the activity finishes.
				  		try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}						
						activity.finish();						
					}					 				    
		       }
	}
}
