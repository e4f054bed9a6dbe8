package com.renletra.widget;

import android.view.View;

/**
 * Holds the views of one grid cell and shows an item in them.
 */
public abstract class BaseViewHolder {

    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public abstract void bind(AdapterItem item);
}
