/*
 * Moves the editor's cursor to pos; nothing happens when the input box or its editor is gone.
 */
package com.evtevel.extend;

final class SetCursorPos implements Runnable {
    final int pos;

    SetCursorPos(int pos) {
        this.pos = pos;
    }

    @Override
    public void run() {
        if (DYInputBox.instance == null || DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.setCursorPos(pos);
    }
}
