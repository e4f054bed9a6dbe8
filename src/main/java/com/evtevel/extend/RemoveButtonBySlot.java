/*
 * Removes the editor's button in the given slot; nothing happens when the input box or its editor
 * is gone.
 */
package com.evtevel.extend;

final class RemoveButtonBySlot implements Runnable {
    final int slot;

    RemoveButtonBySlot(int slot) {
        this.slot = slot;
    }

    @Override
    public void run() {
        if (DYInputBox.instance == null || DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.removeButton(slot);
    }
}
