/*
 * Keeps a row's room name TextView so a reused row need not look it up again.
 */
package com.norvevio;

import android.widget.TextView;

final class RoomViewHolder {
	TextView roomNameView; // 第一个文本框
}
