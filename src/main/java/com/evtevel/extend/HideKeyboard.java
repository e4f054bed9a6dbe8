/*
 * Hides the input box's keyboard; does nothing when there is no box or editor.
 */
package com.evtevel.extend;

final class HideKeyboard implements Runnable {
    @Override
    public void run() {
        if (DYInputBox.instance == null || DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.hideKeyboard();
    }
}
