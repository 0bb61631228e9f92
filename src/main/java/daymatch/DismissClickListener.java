/*
 * Click handler that dismisses the owner's pack popup. packPopup must already exist, because it is
 * not null-checked.
 */
package daymatch;

import android.view.View;

// 点击后关闭弹出窗口
final class DismissClickListener implements View.OnClickListener
{
   final DayMatchView owner;

   DismissClickListener(DayMatchView owner)
   {
      this.owner = owner;
   }


   public final void onClick(android.view.View source)
   {
      owner.packPopup.dismiss();
   }
}
