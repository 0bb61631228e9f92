/*
 * Click handler that hides the chat text view and shows the chat list again, undoing
 * ShowChatClickListener.
 */
package daymatch;

import android.view.View;

final class ToggleViewClickListener implements View.OnClickListener
{
   final DayMatchView owner;

   ToggleViewClickListener(DayMatchView owner)
   {
      this.owner = owner;
   }

   public final void onClick(android.view.View source)
   {
      owner.chatContent.setVisibility(View.INVISIBLE);
      owner.chatList.setVisibility(View.VISIBLE);
   }
}
