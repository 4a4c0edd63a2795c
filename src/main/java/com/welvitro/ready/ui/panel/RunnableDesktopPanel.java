package com.welvitro.ready.ui.panel;

/**
 * A desktop panel whose model item can be run from outside the panel.
 */
public interface RunnableDesktopPanel<T>
{
	void runModelItem();
}
