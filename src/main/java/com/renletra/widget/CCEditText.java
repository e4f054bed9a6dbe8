package com.renletra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input field; TextLengthFilter limits what it takes.
 */
public class CCEditText extends EditText {

    public CCEditText(Context context) {
        super(context);
    }

    public CCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
