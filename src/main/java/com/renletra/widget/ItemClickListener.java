/*
 * Receives the AdapterItem behind a tapped grid cell, as BaseGridAdapter passes it.
 */
package com.renletra.widget;

public interface ItemClickListener {

    void onItemClick(AdapterItem item);
}
