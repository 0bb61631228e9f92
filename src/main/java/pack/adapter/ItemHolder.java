/*
 * Caches the icon and count views of one grid cell so that PackGridAdapter can reuse them through
 * the view tag.
 */
package pack.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemHolder {
    /**
     * owner is stored but not read by this class.
     */
    final PackGridAdapter owner;

    public ItemHolder(PackGridAdapter owner) {
        this.owner = owner;
    }

    /**
     * 物品图标
     */
    public ImageView icon = null;

    /**
     * 物品文字数量
     */
    public TextView number = null;
}
