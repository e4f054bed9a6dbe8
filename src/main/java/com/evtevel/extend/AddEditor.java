package com.evtevel.extend;

/** The editor, editorHeight high, between the left and right margins of the bar. */
final class AddEditor implements Runnable {
    final int tag;
    final String prompt;
    final float editorHeight;
    final float fontSize;
    final boolean numberPad;
    final int left;
    final int right;

    AddEditor(int tag, String prompt, float editorHeight, float fontSize, boolean numberPad, int left, int right) {
        this.tag = tag;
        this.prompt = prompt;
        this.editorHeight = editorHeight;
        this.fontSize = fontSize;
        this.numberPad = numberPad;
        this.left = left;
        this.right = right;
    }

    @Override
    public void run() {
        if (DYInputBox.instance == null || DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.addEditor(tag, prompt, editorHeight, fontSize, numberPad, left, right);
    }
}
