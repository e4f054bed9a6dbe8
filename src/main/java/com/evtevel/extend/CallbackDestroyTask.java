/*
 * Destroys DYInputBox's editor holder if one exists; otherwise does nothing.
 */
package com.evtevel.extend;

final class CallbackDestroyTask implements Runnable
{
    @Override
    public void run() {
        if (DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.destroy();
    }
}
