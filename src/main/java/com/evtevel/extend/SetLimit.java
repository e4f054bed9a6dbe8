/*
 * Passes limit to the editor's setLimit; nothing happens when the input box or its editor is gone.
 */
package com.evtevel.extend;

final class SetLimit implements Runnable {
    final int limit;

    SetLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void run() {
        if (DYInputBox.instance == null || DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.setLimit(limit);
    }
}
