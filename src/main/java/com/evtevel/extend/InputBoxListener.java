/*
 * Each editor callback goes straight to the matching native method of DYInputBox with its
 * arguments unchanged, and the boolean results of the insert, remove and modify calls go back to
 * the editor as they are.
 */
package com.evtevel.extend;

import com.zallarix.editor.EditorHolder;

/** Hands the input box editor's events to the engine and keeps DYInputBox.text current. */
final class InputBoxListener implements EditorHolder.Listener {

    @Override
    public boolean onInsertText(String text, int pos, int len) {
        // The returned value is the native side's answer to the editor, passed through untouched.
        return DYInputBox.nativeOnInsertText(text, pos, len);
    }

    @Override
    public boolean onRemoveText(String text, int pos, int len) {
        return DYInputBox.nativeOnRemoveText(text, pos, len);
    }

    @Override
    public boolean onModifyText(String text, int pos, int insertLen, int delLen) {
        return DYInputBox.nativeOnModifyText(text, pos, insertLen, delLen);
    }

    @Override
    public void onEditChanged(String text) {
        // Set before nativeOnEditChanged so that DYInputBox.text already holds the new text during
        // that call.
        DYInputBox.text = text;
        DYInputBox.nativeOnEditChanged();
    }

    @Override
    public void onEditReturn() {
        DYInputBox.nativeOnEditReturn();
    }

    @Override
    public void onPressedButton(int slot) {
        DYInputBox.nativeOnPressedButton(slot);
    }

    /**
     * Both rectangles, start (x, y, width, height) and end (endX, endY, endWidth, endHeight), and
     * time are passed through unchanged.
     */
    @Override
    public void onKeyboardWillShow(float x, float y, float width, float height, float endX, float endY, float endWidth, float endHeight, float time) {
        DYInputBox.nativeOnKeyboardWillShow(x, y, width, height, endX, endY, endWidth, endHeight, time);
    }

    @Override
    public void onKeyboardWillHide(float x, float y, float width, float height, float endX, float endY, float endWidth, float endHeight, float time) {
        DYInputBox.nativeOnKeyboardWillHide(x, y, width, height, endX, endY, endWidth, endHeight, time);
    }
}
