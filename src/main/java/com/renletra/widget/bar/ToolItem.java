package com.renletra.widget.bar;

import com.renletra.misc.ActionListener;
import com.renletra.widget.AdapterItem;

/**
 * A cell of the tool grid: icon, name, an optional counter badge and the action a tap runs.
 */
public class ToolItem extends AdapterItem {

	private final int iconResId;
	private final String name;
	private final boolean counter;
	private final ActionListener action;

	/**
	 * @param iconResId -1 for no icon
	 * @param counter   whether the cell shows the session's counter
	 */
	public ToolItem(int iconResId, String name, boolean counter, ActionListener action) {
		this.iconResId = iconResId;
		this.name = name;
		this.counter = counter;
		this.action = action;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getName() {
		return name;
	}

	public boolean hasCounter() {
		return counter;
	}

	public void execute() {
		if (action != null) {
			action.onAction();
		}
	}
}
