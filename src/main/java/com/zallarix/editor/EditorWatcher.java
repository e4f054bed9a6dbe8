package com.zallarix.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

/** Reports each change of the editor's text and the return key to the Listener. */
final class EditorWatcher implements TextWatcher, TextView.OnEditorActionListener {
    final EditorHolder holder;

    EditorWatcher(EditorHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!holder.silent) holder.listener.onEditChanged(s.toString());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        holder.listener.onEditReturn();
        return true;
    }
}
