/*
 * Shows a text in a slot of DYInputBox's editor holder at an x, y position. Bold, mode and level
 * are passed through unchanged.
 */
package com.evtevel.extend;

final class InvokeTextCallbackTask implements Runnable {
    final int slot;
    final String text;
    final float x;
    final float y;
    final boolean bold;
    final int mode;
    final int level;

    InvokeTextCallbackTask(int slot, String text, float x, float y, boolean bold, int mode, int level)
    {
        this.slot = slot;
        this.text = text;
        this.x = x;
        this.y = y;
        this.bold = bold;
        this.mode = mode;
        this.level = level;
    }

    @Override
    public void run() {
        // Both coordinates are truncated to int. With keyboardHeight 10.0, x 7.9 becomes 7, and
        // any x of 10 or more becomes 10; y 12.7 becomes 12.
        if (DYInputBox.instance.editorHolder == null) return;
        // x is clamped to DYInputBox.keyboardHeight
        DYInputBox.instance.editorHolder
                .showText(this.slot, this.text, this.x < DYInputBox.keyboardHeight ? (int)this.x : (int)DYInputBox.keyboardHeight, (int)this.y, this.bold, this.mode, this.level);
    }
}
