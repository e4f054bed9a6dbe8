/*
 * A paged grid of chat tools. The grid is built only when setItems is called, with 4 × 2, or 8,
 * items per page. Each cell shows the tool's icon and name, and for tools with a counter it shows
 * the session counter as a badge. Clicks go to ToolClickListener, which runs the tool's action.
 */
package com.renletra.widget.bar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletra.R;
import com.renletra.core.UserSession;
import com.renletra.widget.AdapterItem;
import com.renletra.widget.BaseGridAdapter;
import com.renletra.widget.BaseViewHolder;

import java.util.ArrayList;

public class ToolAdapter extends BaseGridAdapter{
	interface ToolSelectListener{
		void onSelected(ToolItem item);
	}
	
	class ToolViewHolder extends BaseViewHolder{
		private ImageView toolIcon = null;
		private TextView  nameText = null;
		private TextView  counterText = null;
		
		public ToolViewHolder(View itemView) {
			super(itemView);
			
			toolIcon    = (ImageView)itemView.findViewById(R.id.tool);
			nameText    = (TextView)itemView.findViewById(R.id.name);
			counterText = (TextView)itemView.findViewById(R.id.counter);
		}

		@Override
		public void bind(AdapterItem item) {
			ToolItem toolItem = (ToolItem)item;
			// An icon id of -1 means no icon; clearing the bitmap stops a reused holder from
			// showing the previous tool's icon.
			if (toolItem.getIconResId() != -1){
				toolIcon.setImageResource(toolItem.getIconResId());
			} else {
				toolIcon.setImageBitmap(null);
			}
			nameText.setText(toolItem.getName());
			if(toolItem.hasCounter()) {
				// The count is read at bind time, so the badge changes only when the cell is bound
				// again. For example, a count of 3 shows "3", while 0 or less hides the badge.
				int count = UserSession.getInstance().getCounter().getCount();
				if (count > 0) {
					counterText.setVisibility(View.VISIBLE);
					counterText.setText(String.valueOf(count));
				} else {
					counterText.setVisibility(View.GONE);
				}
			} else {
				counterText.setVisibility(View.GONE);
			}
		}
	}
	
	private ArrayList<AdapterItem> items = null;
	
	public ToolAdapter(Context context) {
		super(context);
		setOnItemClickListener(new ToolClickListener(this));		
	}

	@Override
	public int getLayoutId() {
		return R.layout.sdk_chat_tool_item;
	}

	@Override
	public BaseViewHolder createViewHolder(View itemView) {
		return new ToolViewHolder(itemView);
	}
	
	/**
	 * The list is stored and passed to initGrid; until this runs, the adapter has no grid items.
	 */
	public void setItems(ArrayList<AdapterItem> items){
		this.items = items;
		initGrid(4, 2, items, 0);
	}
}
