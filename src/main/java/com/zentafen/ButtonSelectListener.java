package com.zentafen;

/**
 * Callback for a panel selection. The id passed is the selected button's style code.
 */
public interface ButtonSelectListener {

	/**
	 * 方法描述 选中
	 * @param id 按钮标号
	 */
	public void onSelect(short id);
	
}
