/*
 * Click handler that swaps the chat list for a text view showing the desk's subtitle history and
 * makes that view scrollable. ToggleViewClickListener swaps them back.
 */
package daymatch;

import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.brivinex.game.Logger;

// 点击事件处理  - 浏览历史记录
final class ShowChatClickListener implements View.OnClickListener
{
   final DayMatchView owner;

   ShowChatClickListener(DayMatchView owner)
   {
      this.owner = owner;
   }

   public final void onClick(android.view.View source)
   {
      owner.chatList.setVisibility(View.INVISIBLE);
      owner.chatContent.setVisibility(View.VISIBLE);
      // The text is reloaded from subtitle on each click, so it shows the history as of that
      // moment.
      owner.chatContent.setText(owner.gameView.engine.desk.subtitle);
      //为TextView对象添加滚动支持
      //当文本内容超出屏幕时，可以通过滚动屏幕查看完整的内容。
      owner.chatContent.setMovementMethod(ScrollingMovementMethod.getInstance());
      Logger.log("竞技场聊天记录：" + owner.gameView.engine.desk.subtitle);
   }
}
