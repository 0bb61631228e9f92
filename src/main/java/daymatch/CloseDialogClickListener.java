/*
 * Click handler that dismisses the owner's rule popup and does nothing if the popup was never
 * created.
 */
package daymatch;

import android.view.View;

// 关闭popupWindow
final class CloseDialogClickListener implements View.OnClickListener
{
   final DayMatchView owner;

   CloseDialogClickListener(DayMatchView owner)
   {
      this.owner = owner;
   }

   public final void onClick(android.view.View source)
   {
      if(owner.rulePopup != null)
      {
         owner.rulePopup.dismiss();
      }
   }
}
