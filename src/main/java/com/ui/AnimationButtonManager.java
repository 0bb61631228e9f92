/*
 * Lazily created singleton that holds one AnimationButton and forwards text and enable calls to
 * it. setButton has to be called first, since every other method dereferences the stored button.
 * getInstance is synchronized, so concurrent first calls still create one instance.
 */
package com.ui;

public final class AnimationButtonManager
{
	private static AnimationButtonManager instance = null;
	private AnimationButton	button		= null;
	private AnimationButtonManager()
	{
	}
	public static synchronized AnimationButtonManager getInstance()
	{
		if (instance == null)
		{
			instance = new AnimationButtonManager();
		}
		return instance;
	}

	public final void setMessageAt(int index, String message)
	{
		button.setMessageAt(index,message);
	}

	public final void setButton(AnimationButton button)
	{
		this.button = button;
	}
	public final void addText(String text)
	{
		button.addText(text);
	}
	public final void setEnabled(boolean enabled)
	{
		button.enabled = enabled;
	}
	public final void addTexts(String messages[])
	{
		button.addTexts(messages);
	}
	public final void clear()
	{
		button.clear();
	}
}
