/*
 * Forwards a click on an editor bar button to EditorHolder.Listener.onPressedButton, with the slot
 * the button was added under.
 */
package com.zallarix.editor;

import android.view.View;

final class ButtonListener implements View.OnClickListener {
    final EditorHolder.Listener listener;
    final int slot;

    ButtonListener(EditorHolder.Listener listener, int slot) {
        this.listener = listener;
        this.slot = slot;
    }

    @Override
    public void onClick(View v) {
        listener.onPressedButton(slot);
    }
}
