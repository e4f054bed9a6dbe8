package com.zallarix.editor;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Offers each edit to the Listener before it is made: an insert, a removal or a replacement at
 * its position. A refused edit leaves the text as it was.
 */
final class EditorFilter implements InputFilter {
    final EditorHolder holder;

    EditorFilter(EditorHolder holder) {
        this.holder = holder;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int insertLen = end - start;
        int delLen = dend - dstart;
        if (holder.silent || (insertLen == 0 && delLen == 0)) return null;
        boolean accepted;
        if (delLen == 0) {
            accepted = holder.listener.onInsertText(source.subSequence(start, end).toString(), dstart, insertLen);
        } else if (insertLen == 0) {
            accepted = holder.listener.onRemoveText(dest.subSequence(dstart, dend).toString(), dstart, delLen);
        } else {
            accepted = holder.listener.onModifyText(source.subSequence(start, end).toString(), dstart, insertLen, delLen);
        }
        return accepted ? null : dest.subSequence(dstart, dend);
    }
}
