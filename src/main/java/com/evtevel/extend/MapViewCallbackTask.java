/*
 * Forwards a stored result code and JSON string to DYMapViewManager.nativeOnMapViewCallback when
 * the task runs.
 */
package com.evtevel.extend;

final class MapViewCallbackTask implements Runnable
{
	final int code;
	final String json;

	MapViewCallbackTask(final int code, final String json)
	{
		this.code = code;
		this.json = json;
	}

	@Override
	public void run()
	{
		DYMapViewManager.nativeOnMapViewCallback(this.code, this.json);
	}
}
