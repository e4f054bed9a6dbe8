package com.renletra.widget;

/**
 * One cell of a BaseGridAdapter.
 */
public abstract class AdapterItem {
}
