/*
 * Item click handler for the apply-cost list. It stores the chosen row as a 1-based cost value and
 * marks that row selected.
 */
package daymatch;

import android.view.View;
import android.widget.AdapterView;

// listView onItemClick事件监听器
final class SortItemClickListener implements AdapterView.OnItemClickListener
{
   final DayMatchView owner;

   SortItemClickListener(DayMatchView owner)
   {
      this.owner = owner;
   }

   public final void onItemClick(AdapterView<?> adapterView, View source, int position, long id)
   {
      // position 从0开始
      owner.applyCostValue = (byte)(position + 1);

      // Position 2 gives applyCostValue 3. The adapter is set again after marking the row so the
      // list redraws with the new selection.
      owner.applyAdapter.setSelected(position);
      (owner.applyListView).setAdapter(owner.applyAdapter);
   }
}
