/*
 * Sets the editor's prompt to prompt; nothing happens when the input box or its editor is missing.
 */
package com.evtevel.extend;

final class SetPrompt implements Runnable {
    final String prompt;

    SetPrompt(String prompt) {
        this.prompt = prompt;
    }

    @Override
    public void run() {
        if (DYInputBox.instance == null || DYInputBox.instance.editorHolder == null) return;
        DYInputBox.instance.editorHolder.setPrompt(prompt);
    }
}
