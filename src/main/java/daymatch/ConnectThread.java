/*
 * Background thread that opens the arena socket and registers the owner as its listener. On
 * success it starts the receiver and sends the login request. On failure it posts the error text
 * in obj with arg1 set to 1 to the owner's UI handler, rather than touching views from this
 * thread.
 */
package daymatch;

import android.os.Message;

import app.message.MatchRequestBuilder;
import net.GameSocket;
import net.MatchMessage;

// 连接竞技场服务器, 成功后发送用户登录信息
final class ConnectThread extends Thread
{
   final DayMatchView owner;

   ConnectThread(DayMatchView outerinstance)
   {
      owner = outerinstance;
   }

   public final void run()
   {
      owner.pendingMsg = new MatchMessage();
      owner.connection = new GameSocket(owner.serverPort, owner.serverHost);
      owner.connection.setListener(owner);
      boolean bCon = owner.connection.connect();
      if(!bCon)
      {
         Message tmpMsg = new Message();
         tmpMsg.obj = "连接竞技场服务器失败,请检查网络重新连接!";
         tmpMsg.what = owner.messageWhat;
         tmpMsg.arg1 = 1;
         owner.uiHandler.sendMessage(tmpMsg);
      }
      else
      {
         if(owner.connection != null)
         {
            owner.connection.startReceiver();
         }

         //连接成功,发送登录信息
         try
         {
            // Waits one second after starting the receiver before logging in. An interrupt skips
            // the login but still stamps the time.
            sleep(1000);

            byte[] loginMsg = MatchRequestBuilder.buildUserLoginMessage(owner.userId, owner.userName, owner.userPwd, owner.imei, owner.applyCost);
            owner.sendBytes(loginMsg);
         }
         catch (InterruptedException e1)
         {
            e1.printStackTrace();
         }
         // Stamps the start of the idle window that PollThread checks against its 29-second limit.
         owner.lastMsgTime = System.currentTimeMillis();
      }
   }
}
