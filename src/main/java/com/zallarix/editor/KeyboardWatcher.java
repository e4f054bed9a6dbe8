/*
 * On each layout pass, tells the holder how much of the window's bottom lies outside the visible
 * frame, along with the root's width and the window height.
 */
package com.zallarix.editor;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Measures the soft keyboard as the part of the window that is covered. */
final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditorHolder holder;
    final View root;

    KeyboardWatcher(EditorHolder holder, View root) {
        this.holder = holder;
        this.root = root;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int windowHeight = root.getRootView().getHeight();
        if (windowHeight <= 0) return;
        // A window height of 1920 with a visible bottom of 1200 gives 720; a negative gap becomes
        // 0.
        holder.onKeyboardHeight(Math.max(0, windowHeight - visible.bottom), root.getWidth(), windowHeight);
    }
}
