/*
 * Pauses DYInputBox's editor holder if one exists; otherwise does nothing.
 */
package com.evtevel.extend;

final class CallbackPauseTask implements Runnable
{
    @Override
    public void run() {
        if (DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.pause();
    }
}
