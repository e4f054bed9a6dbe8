package com.evtevel.extend;

/**
 * Forwards a text display request to the current editor, converting the float position to ints.
 */
final class InvokeTextCallbackTask implements Runnable {
    final int slot;
    final String text;
    final float x;
    final float y;
    final boolean flagged;
    final int mode;
    final int level;

    InvokeTextCallbackTask(int paramInt1, String paramString, float paramFloat1, float paramFloat2, boolean paramBoolean, int paramInt2, int paramInt3)
    {
        this.slot = paramInt1;
        this.text = paramString;
        this.x = paramFloat1;
        this.y = paramFloat2;
        this.flagged = paramBoolean;
        this.mode = paramInt2;
        this.level = paramInt3;
    }

    @Override
    public void run() {
        // Only an upper bound applies to x. Both coordinates are truncated toward zero, so 12.9
        // becomes 12.
        if (DYInputBox.instance.editorHolder == null) return;
        // x is clamped to DYInputBox.keyboardHeight
        DYInputBox.instance.editorHolder
                .showText(this.slot, this.text, this.x < DYInputBox.keyboardHeight ? (int)this.x : (int)DYInputBox.keyboardHeight, (int)this.y, this.flagged, this.mode, this.level);
    }
}
