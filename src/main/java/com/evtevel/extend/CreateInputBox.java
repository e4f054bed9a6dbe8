package com.evtevel.extend;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zallarix.editor.EditorHolder;

/**
 * Builds a new input box: a bar height pixels high at the bottom of the game, hidden until
 * doneLayout, with its editor holder. fontSize is the default text size of its editor.
 */
final class CreateInputBox implements Runnable {
    final float height;
    final float fontSize;

    CreateInputBox(float height, float fontSize) {
        this.height = height;
        this.fontSize = fontSize;
    }

    @Override
    public void run() {
        DYInputBox box = new DYInputBox();
        DYInputBox.keyboardHeight = height;
        box.editorHolder = new EditorHolder(box.activity, box.inputLayout, (int) height, fontSize, new InputBoxListener());
        box.inputLayout.setVisibility(View.INVISIBLE);
        box.gameLayout.addView(box.inputLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height, Gravity.BOTTOM));
    }
}
