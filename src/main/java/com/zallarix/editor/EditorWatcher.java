/*
 * Relays a text field's edits and editor actions to holder.listener: beforeTextChanged snapshots
 * the old text so that afterTextChanged reports only edits that change it, and none while
 * holder.silent is set.
 */
package com.zallarix.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

/** Reports each change of the editor's text (a refused edit changes nothing) and the return key. */
final class EditorWatcher implements TextWatcher, TextView.OnEditorActionListener {
    final EditorHolder holder;
    String before = "";

    EditorWatcher(EditorHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The snapshot is needed because afterTextChanged sees only the new text.
        before = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (!holder.silent && !text.equals(before)) holder.listener.onEditChanged(text);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        holder.listener.onEditReturn();
        // Returning true consumes the action, so the TextView runs no default handling.
        return true;
    }
}
