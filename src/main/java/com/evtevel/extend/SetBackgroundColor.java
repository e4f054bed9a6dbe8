/*
 * Sets the editor background to the opaque color Color.rgb builds from r, g and b, each expected
 * in 0–255; skipped without an editor.
 */
package com.evtevel.extend;

import android.graphics.Color;

final class SetBackgroundColor implements Runnable {
    final int r;
    final int g;
    final int b;

    SetBackgroundColor(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    @Override
    public void run() {
        if (DYInputBox.instance == null || DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.setBackgroundColor(Color.rgb(r, g, b));
    }
}
