/*
 * Passes the stored button id to DYMapViewManager.nativeOnButtonCallback when the task runs.
 */
package com.evtevel.extend;

final class ButtonCallbackTask implements Runnable
{
	final int buttonId;

	ButtonCallbackTask(final int buttonId)
	{
		this.buttonId = buttonId;
	}

	@Override
	public void run()
	{
		DYMapViewManager.nativeOnButtonCallback(this.buttonId);
	}
}
