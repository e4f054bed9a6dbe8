package com.evtevel.extend;

/** Takes the input box off the screen; later calls find no editor. */
final class ReleaseInputBox implements Runnable {
    @Override
    public void run() {
        if (DYInputBox.instance == null || DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.destroy();
        DYInputBox.instance.editorHolder = null;
    }
}
