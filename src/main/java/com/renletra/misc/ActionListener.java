/*
 * Declares one callback method that takes no arguments and returns nothing.
 */
package com.renletra.misc;

public interface ActionListener {

    void onAction();

}
