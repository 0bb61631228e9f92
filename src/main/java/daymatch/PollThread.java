/*
 * Loops while owner.running is set, and each 50 ms pass hands at most one received message to
 * dealMsg. When the player is logged in and more than 29 seconds have passed since lastMsgTime, it
 * resets loginState and closes the connection. Nothing happens while the connection is missing or
 * closed.
 */
package daymatch;

import com.brivinex.game.Logger;

final class PollThread extends Thread
{
   final DayMatchView owner;

   PollThread(DayMatchView outerinstance)
   {
      owner = outerinstance;
   }

   public final void run()
   {
      while(owner.running)
      {
         if(owner.connection != null && !owner.connection.closed)
         {
            if(owner.player != null)
            {
               if(1 == owner.player.loginState)
               {
                  // With lastMsgTime at 0 s, this check trips from 29.001 s onward.
                  if(System.currentTimeMillis() - owner.lastMsgTime > 29000)
                  {
                     Logger.log("dm Yes,I found the network wasn't well done!");
                     owner.player.loginState = 0;
                     owner.connection.close();
                  }
               }
            }

            if(owner.connection.hasMessage())
            {
               byte[] revMsg = owner.connection.readMessage();
               owner.dealMsg(revMsg);
            }
         }
         try
         {
            sleep(50);
         }
         catch (InterruptedException e)
         {
            e.printStackTrace();
         }
      }
   }
}
