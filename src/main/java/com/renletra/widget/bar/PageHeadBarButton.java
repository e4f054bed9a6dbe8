/*
 * A compound view that inflates an image area and a text area into itself and exposes setters for
 * each. Either area can be shown or hidden, so one widget serves as an icon button or a text
 * button. The overridden setBackgroundResource, setOnClickListener and setVisibility act on the
 * inner root view, not on this outer layout.
 */
package com.renletra.widget.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletra.R;

public class PageHeadBarButton extends RelativeLayout{
	private RelativeLayout root                = null;
	private RelativeLayout imageLayout         = null;
	private ImageView      image               = null;
	private RelativeLayout textLayout          = null;
	private TextView       text                = null;

	public PageHeadBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.sdk_text_image_item_layout, this);
		
		// Must follow inflate, since the fields are looked up among the inflated children.
		initViews();
	}
	
	private void initViews(){
		root        = (RelativeLayout)findViewById(R.id.rl);
		
		imageLayout = (RelativeLayout)findViewById(R.id.rl_iv);
		image       = (ImageView)     findViewById(R.id.iv);
		textLayout  = (RelativeLayout)findViewById(R.id.rl_tv);
		text        = (TextView)      findViewById(R.id.tv);
	}
	
	public void setImageVisibility(boolean visible){
		imageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setTextVisibility(boolean visible){
		textLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setBackgroundResource(int resId){
		root.setBackgroundResource(resId);
	}
	
	public void setImageResource(int resId){
		image.setImageResource(resId);
	}
	
	/**
	 * Routed to the inner root, so this outer view itself never gets the listener.
	 */
	public void setOnClickListener(OnClickListener ocl){
		root.setOnClickListener(ocl);
	}
	
	public void setText(String s){
		text.setText(s);
	}
	
	public void setTextColor(int color){
		text.setTextColor(color);
	}
	
	/**
	 * Only the inner root changes visibility; this outer layout keeps its own visibility flag.
	 */
	public void setVisibility(int flag){
		root.setVisibility(flag);
	}
}
