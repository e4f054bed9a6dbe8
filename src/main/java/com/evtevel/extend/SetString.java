/*
 * Replaces the editor's text with text; skipped when the input box or its editor is missing.
 */
package com.evtevel.extend;

final class SetString implements Runnable {
    final String text;

    SetString(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        if (DYInputBox.instance == null || DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.setText(text);
    }
}
