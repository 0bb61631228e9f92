/*
 * Callback that receives the position of a clicked hall-list row.
 */
package app.daymatch;

//传递数据的方法（接口），listView中item的点击
public interface ItemSelectListener {
	public abstract void onSelected(int position);
}
