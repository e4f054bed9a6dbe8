/*
 * Passes an integer code to handleCode on DYInputBox's editor holder; does nothing when no holder
 * exists.
 */
package com.evtevel.extend;

final class InvokeIntCallbackTask implements Runnable
{
    final int code;

    InvokeIntCallbackTask(int code)
    {
        this.code = code;
    }

    @Override
    public void run() {
        if (DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.handleCode(this.code);
    }
}
