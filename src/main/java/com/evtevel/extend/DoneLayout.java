package com.evtevel.extend;

/** Shows the input box once its parts are added. */
final class DoneLayout implements Runnable {
    @Override
    public void run() {
        if (DYInputBox.instance == null || DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.doneLayout();
    }
}
