/*
 * A custom title bar with a title, a left button and up to three right buttons. The constructor
 * inflates the bar's layout into itself, then reads the PageHeadBar_SDK XML attributes, which
 * locate the child views and set their initial state. Right buttons are addressed by index 0 to 2
 * through getButton and getButtonLayout, and any other index makes the indexed setters do nothing.
 * Visibility and click listeners act on each button's wrapping layout, while text, image and text
 * color act on the inner PageHeadBarButton.
 */
package com.renletra.widget.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletra.R;

public class PageHeadBar extends RelativeLayout{
	private Context context = null;
	
	private TextView                            titleView       = null; 
	private ImageView                           leftButton      = null;
	private PageHeadBarButton                	rightButton1    = null;
	private PageHeadBarButton                	rightButton2    = null;
	private PageHeadBarButton               	rightButton3    = null;
	
	private RelativeLayout 						leftButtonLayout   = null;
	private RelativeLayout                		rightButton1Layout = null;
	private RelativeLayout 						rightButton2Layout = null;
	private RelativeLayout 						rightButton3Layout = null;
	private int normalColor = 0;
	private int pressedColor = 0;
	
	/**
	 * Inflation must come before applyAttributes, because applyAttributes finds the child views
	 * with findViewById and they exist only after inflating.
	 */
	public PageHeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		LayoutInflater inflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sdk_page_head_bar, this);
		
		TypedArray typedArray = 
				context.obtainStyledAttributes(attrs,R.styleable.PageHeadBar_SDK);
		applyAttributes(typedArray);
		// The attributes are all read inside applyAttributes, so the TypedArray can be returned to
		// the system right after.
		typedArray.recycle();
		
		setColors(this.context.getResources().getColor(R.color.sdk_light_white),
				this.context.getResources().getColor(R.color.sdk_white));
	}
	
	/**
	 * The argument order is pressed first, then normal; the constructor passes sdk_light_white as
	 * pressed and sdk_white as normal.
	 */
	public void setColors(int pressedColor, int normalColor){
		this.normalColor = normalColor;
		this.pressedColor = pressedColor;
	}
	
	/**
	 * The listener goes on the wrapping layout, so the whole button area responds to taps, not
	 * just its icon or text.
	 */
	public void setButtonOnClickListener(int index, OnClickListener ocl){
		RelativeLayout relativeLayout = getButtonLayout(index);
		if (relativeLayout != null){
			relativeLayout.setOnClickListener(ocl);
		}
	}
	
	public void setButtonText(int index, String text){
		PageHeadBarButton button = getButton(index);
		if (button != null){
			// A missing text attribute arrives as null, and mapping it to an empty string clears
			// the label.
			text = (text == null) ? "" : text;
			button.setText(text);
		}
	}
	
	public void setButtonVisibility(int index, boolean visible){
		RelativeLayout relativeLayout = getButtonLayout(index);
		if (relativeLayout != null){
			// GONE rather than INVISIBLE, so a hidden button frees its space in the bar.
			int flag = visible ? View.VISIBLE : View.GONE;
			relativeLayout.setVisibility(flag);
		}
	}
	
	public void setButtonImageResource(int index , int resId){
		PageHeadBarButton button = getButton(index);
		if (button != null){
			button.setImageResource(resId);
		}
	}
	
	/**
	 * True shows only the image and false shows only the text, so exactly one of the two is
	 * visible.
	 */
	public void setButtonImageStyle(int index, boolean imageStyle){
		PageHeadBarButton button = getButton(index);
		if (button != null){
			button.setImageVisibility(imageStyle);
			button.setTextVisibility(!imageStyle);
		}
	}
	
	public void setButtonTextColor(int index, int color){
		PageHeadBarButton button = getButton(index);
		if (button != null){
			button.setTextColor(color);
		}
	}
	
	/**
	 * Unlike the indexed setters, the left-button methods have no null check and rely on the
	 * inflated layout containing these views.
	 */
	public void setLeftBtnOnClickListener(OnClickListener ocl){
		leftButtonLayout.setOnClickListener(ocl);
	}
	
	public void setLeftBtnResource(int resId){
		leftButton.setImageResource(resId);
	}
	
	public void setLeftBtnVisibility(boolean visible){
		int flag = visible ? View.VISIBLE : View.GONE;
		leftButtonLayout.setVisibility(flag);
	}
	
	public void setTitle(String title){
		title = (title == null) ? "" : title;
		titleView.setText(title);
	}
	
	/**
	 * Defaults when an attribute is absent: left button visible with sdk_btn_return_nor2, right
	 * buttons hidden in image style with resource 0, and text color sdk_white.
	 */
	private void applyAttributes(TypedArray typedArray){
		leftButton    = (ImageView)findViewById(R.id.left_button);
		titleView     = (TextView)findViewById(R.id.title);
		rightButton1  = (PageHeadBarButton)findViewById(R.id.right_button_1);
		rightButton2  = (PageHeadBarButton)findViewById(R.id.right_button_2);
		rightButton3  = (PageHeadBarButton)findViewById(R.id.right_button_3);
		
		leftButtonLayout   = (RelativeLayout)findViewById(R.id.rl_left_button);
		rightButton1Layout = (RelativeLayout)findViewById(R.id.rl_right_button_1);
		rightButton2Layout = (RelativeLayout)findViewById(R.id.rl_right_button_2);
		rightButton3Layout = (RelativeLayout)findViewById(R.id.rl_right_button_3);
		
		setTitle(typedArray.getString(R.styleable.PageHeadBar_SDK_sdkTitleText));
		setLeftBtnVisibility(typedArray.getBoolean(R.styleable.PageHeadBar_SDK_sdkLeftBtnVisible, true));
		setLeftBtnResource(typedArray.getResourceId(R.styleable.PageHeadBar_SDK_sdkLeftBtnSrc
				, R.drawable.sdk_btn_return_nor2));
	
		setButtonVisibility(0, typedArray.getBoolean(R.styleable.PageHeadBar_SDK_sdkRightBtn1Visible, false));
		setButtonImageStyle(0, typedArray.getBoolean(R.styleable.PageHeadBar_SDK_sdkRightBtn1ImageStyle, true));
		setButtonImageResource(0, typedArray.getResourceId(R.styleable.PageHeadBar_SDK_sdkRightBtn1Src, 0));
		setButtonText(0, typedArray.getString(R.styleable.PageHeadBar_SDK_sdkRightBtn1Text));
		setButtonTextColor(0, typedArray.getColor(R.styleable.PageHeadBar_SDK_sdkRightBtn1TextColor, context.getResources().getColor(R.color.sdk_white)));
			
		setButtonVisibility(1, typedArray.getBoolean(R.styleable.PageHeadBar_SDK_sdkRightBtn2Visible, false));
		setButtonImageStyle(1, typedArray.getBoolean(R.styleable.PageHeadBar_SDK_sdkRightBtn2ImageStyle, true));
		setButtonImageResource(1, typedArray.getResourceId(R.styleable.PageHeadBar_SDK_sdkRightBtn2Src, 0));
		setButtonText(1, typedArray.getString(R.styleable.PageHeadBar_SDK_sdkRightBtn2Text));
		setButtonTextColor(1, typedArray.getColor(R.styleable.PageHeadBar_SDK_sdkRightBtn2TextColor, context.getResources().getColor(R.color.sdk_white)));
		
		setButtonVisibility(2, typedArray.getBoolean(R.styleable.PageHeadBar_SDK_sdkRightBtn3Visible, false));
		setButtonImageStyle(2, typedArray.getBoolean(R.styleable.PageHeadBar_SDK_sdkRightBtn3ImageStyle, true));
		setButtonImageResource(2, typedArray.getResourceId(R.styleable.PageHeadBar_SDK_sdkRightBtn3Src, 0));
		setButtonText(2, typedArray.getString(R.styleable.PageHeadBar_SDK_sdkRightBtn3Text));
		setButtonTextColor(2, typedArray.getColor(R.styleable.PageHeadBar_SDK_sdkRightBtn3TextColor, context.getResources().getColor(R.color.sdk_white)));
	}

	/**
	 * Maps index 0, 1 and 2 to the three right buttons; any other index yields null.
	 */
	private PageHeadBarButton getButton(int index){
		PageHeadBarButton button = null;
		switch(index){
			case 0:
			{
				button = rightButton1;
			}
			break;
			case 1:
			{
				button = rightButton2;
			}
			break;
			case 2:
			{
				button = rightButton3;
			}
			break;
			default:
			break;	
		}
		return button;
	}
	
	/**
	 * Uses the same index mapping as getButton, but returns the wrapping layout that holds
	 * visibility and the click listener.
	 */
	private RelativeLayout getButtonLayout(int index){
		RelativeLayout relativeLayout = null;
		switch(index){
			case 0:
			{
				relativeLayout = rightButton1Layout;
			}
			break;
			case 1:
			{
				relativeLayout = rightButton2Layout;
			}
			break;
			case 2:
			{
				relativeLayout = rightButton3Layout;
			}
			break;
			default:
			break;	
		}
		return relativeLayout;
	}
}
