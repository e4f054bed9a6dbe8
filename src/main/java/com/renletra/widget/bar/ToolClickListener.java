/*
 * Click handler that ToolAdapter installs on itself. It logs the clicked tool's name at debug
 * level, then runs that tool's execute action.
 */
package com.renletra.widget.bar;

import com.renletra.misc.Logger;
import com.renletra.widget.AdapterItem;
import com.renletra.widget.ItemClickListener;

class ToolClickListener implements ItemClickListener {
	final ToolAdapter adapter;
	
	ToolClickListener(ToolAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onItemClick(AdapterItem item) {
		// The cast assumes every item in the tool grid is a ToolItem.
		ToolItem toolItem = (ToolItem)item;
		Logger.logDebug("tool " + toolItem.getName());
		toolItem.execute();
	}
}
