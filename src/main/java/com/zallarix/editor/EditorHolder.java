/*
 * Builds and drives a text-entry bar inside a RelativeLayout. addEditor creates the single-line
 * EditText with an EditorWatcher and an EditorFilter. The filter routes each edit to the Listener,
 * which may refuse it, unless the silent flag is set. Buttons and labels are tracked by slot in
 * SparseArrays, so adding to a used slot replaces the earlier view. A KeyboardWatcher on the
 * window's decor view is registered at construction and removed in destroy. onKeyboardHeight moves
 * the bar by its bottom margin and reports the keyboard's frames to the Listener.
 */
package com.zallarix.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A one-line text editor in a bar over the game, with image buttons beside it, inline images and
 * text labels. Each edit is offered to the Listener first, which may refuse it; the bar follows
 * the soft keyboard up and down. All calls on the UI thread.
 */
public class EditorHolder {

    public interface Listener {
        /**
         * Returning false refuses the edit; EditorFilter then puts back the text the edit would
         * have replaced.
         */
        boolean onInsertText(String text, int pos, int len);

        boolean onRemoveText(String text, int pos, int len);

        boolean onModifyText(String text, int pos, int insertLen, int delLen);

        void onEditChanged(String text);

        void onEditReturn();

        void onPressedButton(int slot);

        /**
         * Four floats give the keyboard's frame before the change and four give it after; time is
         * KEYBOARD_ANIMATION_TIME.
         */
        void onKeyboardWillShow(float x, float y, float width, float height, float endX, float endY, float endWidth, float endHeight, float time);

        void onKeyboardWillHide(float x, float y, float width, float height, float endX, float endY, float endWidth, float endHeight, float time);
    }

    /**
     * Passed unchanged as the time argument of both keyboard callbacks.
     */
    static final float KEYBOARD_ANIMATION_TIME = 0.25f;

    final Activity activity;
    final RelativeLayout layout;
    /**
     * The bar height that addButton multiplies by scaleY.
     */
    final int height;
    /**
     * The text size used when addEditor gets a textSize of 0 or less.
     */
    final float fontSize;
    final Listener listener;
    final SparseArray<ImageButton> buttons = new SparseArray<ImageButton>();
    final SparseArray<TextView> texts = new SparseArray<TextView>();
    final KeyboardWatcher keyboardWatcher;
    EditText editText = null;
    Bitmap editorBackground = null;
    /**
     * Kept here so a limit set before addEditor still applies when the editor is created.
     */
    int limit = 0;
    /** Set while the text is replaced on request, so the Listener is not asked. */
    boolean silent = false;
    /**
     * The last height given to onKeyboardHeight; a repeated value is ignored.
     */
    int keyboardHeight = 0;

    public EditorHolder(Activity activity, RelativeLayout layout, int height, float fontSize, Listener listener) {
        this.activity = activity;
        this.layout = layout;
        this.height = height;
        this.fontSize = fontSize;
        this.listener = listener;
        // Registered on the decor view so every window layout pass reaches the watcher; destroy
        // unregisters it.
        keyboardWatcher = new KeyboardWatcher(this, activity.getWindow().getDecorView());
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setEditorBackground(Bitmap bitmap) {
        editorBackground = bitmap;
        if (editText != null) {
            // The bitmap is also stored, so an editor created later by addEditor gets the same
            // background.
            editText.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        }
    }

    /** The editor, editorHeight high, between left and right margins; replaces an earlier one. */
    public void addEditor(int tag, String prompt, float editorHeight, float textSize, boolean numberPad, int left, int right) {
        // Only one editor exists at a time; its buttons and labels stay in place.
        if (editText != null) {
            layout.removeView(editText);
        }
        editText = new EditText(activity);
        editText.setTag(tag);
        editText.setHint(prompt);
        // The size is in pixels. A textSize of 0 or less falls back to the fontSize given to the
        // constructor.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize > 0 ? textSize : fontSize);
        editText.setSingleLine(true);
        // IME_FLAG_NO_EXTRACT_UI keeps the IME from opening its full-screen extract editor, so
        // typing stays in this bar.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setInputType(numberPad ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        if (editorBackground != null) {
            editText.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), editorBackground));
        }
        // One watcher serves both text-change and editor-action events.
        EditorWatcher watcher = new EditorWatcher(this);
        editText.addTextChangedListener(watcher);
        editText.setOnEditorActionListener(watcher);
        // Must run after editText exists, since applyFilters does nothing while it is null.
        applyFilters();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) editorHeight);
        params.leftMargin = left;
        params.rightMargin = right;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(editText, params);
    }

    /** At most limit characters; 0 for no limit. */
    public void setLimit(int limit) {
        this.limit = limit;
        applyFilters();
    }

    void applyFilters() {
        if (editText == null) return;
        EditorFilter filter = new EditorFilter(this);
        // Filters run in order, and each one's output is the next one's input. For example, with
        // limit 5 and "abcde" shown, typing "f" makes LengthFilter yield "", so EditorFilter sees
        // an empty insert and passes it without asking the Listener.
        editText.setFilters(limit > 0
                ? new InputFilter[]{new InputFilter.LengthFilter(limit), filter}
                : new InputFilter[]{filter});
    }

    /**
     * An image button, its left edge fromRight pixels from the bar's right edge, scaleY times the
     * bar's height, centred vertically.
     */
    public void addButton(int slot, int fromRight, float scaleY, Bitmap bitmap) {
        // Any button already in this slot is removed first.
        removeButton(slot);
        // For example, a 100-pixel bar with scaleY 0.6 makes the button 60 high; an 80 x 40 bitmap
        // then gives w = 80 * 60 / 40 = 120.
        int h = (int) (height * scaleY);
        // A zero-height bitmap gives width 0 instead of dividing by zero.
        int w = bitmap.getHeight() > 0 ? bitmap.getWidth() * h / bitmap.getHeight() : 0;
        ImageButton button = new ImageButton(activity);
        button.setBackgroundDrawable(null);
        button.setPadding(0, 0, 0, 0);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setImageBitmap(bitmap);
        button.setOnClickListener(new ButtonListener(listener, slot));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Placing the right edge w pixels closer than fromRight puts the left edge fromRight from
        // the bar's right. For example, fromRight 200 and w 120 give a margin of 80; a button
        // wider than fromRight gets a margin of 0.
        params.rightMargin = Math.max(0, fromRight - w);
        layout.addView(button, params);
        buttons.put(slot, button);
    }

    public void removeButton(int slot) {
        ImageButton button = buttons.get(slot);
        if (button != null) {
            layout.removeView(button);
            buttons.remove(slot);
        }
    }

    public void replaceButtonImage(int slot, Bitmap bitmap) {
        ImageButton button = buttons.get(slot);
        if (button != null) {
            button.setImageBitmap(bitmap);
        }
    }

    public void doneLayout() {
        // The bar is shown only after its children have been added.
        layout.setVisibility(View.VISIBLE);
        layout.requestLayout();
    }

    public void showKeyboard() {
        if (editText == null) return;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void hideKeyboard() {
        if (editText == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Replaces the text without asking the Listener; the cursor goes to the end. */
    public void setText(String text) {
        if (editText == null) return;
        // The silent flag makes EditorFilter pass the replacement without offering it to the
        // Listener. It is cleared right after, so user edits are offered again.
        silent = true;
        editText.setText(text);
        // The cursor moves to the end of the new text.
        editText.setSelection(editText.length());
        silent = false;
    }

    public void setCursorPos(int pos) {
        if (editText == null) return;
        // The position is clamped into the text. For example, -3 becomes 0, and 50 in a
        // 10-character text becomes 10.
        editText.setSelection(Math.max(0, Math.min(pos, editText.length())));
    }

    public void setPrompt(String prompt) {
        if (editText != null) editText.setHint(prompt);
    }

    /** An image in the text at the cursor, one line high. */
    public void insertBitmap(Bitmap bitmap) {
        if (editText == null) return;
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        int lineHeight = editText.getLineHeight();
        // The image is scaled to one text line high while keeping its aspect ratio.
        int w = bitmap.getHeight() > 0 ? bitmap.getWidth() * lineHeight / bitmap.getHeight() : 0;
        drawable.setBounds(0, 0, w, lineHeight);
        // A single U+FFFC character carries the ImageSpan that draws the bitmap.
        SpannableString image = new SpannableString("\uFFFC");
        image.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getSelectionStart returns -1 when there is no cursor, so the image then goes at the
        // start.
        int pos = Math.max(0, editText.getSelectionStart());
        // The insert passes through the editor's filters, so the Listener is offered it as a
        // one-character insert and may refuse it.
        editText.getText().insert(pos, image);
    }

    /** An image on the bar at left, top, imageHeight high. */
    public void insertBitmapAt(int left, int top, int imageHeight, Bitmap bitmap) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(bitmap);
        // These views are not tracked by slot; only destroy's removeAllViews takes them off the
        // bar.
        int w = bitmap.getHeight() > 0 ? bitmap.getWidth() * imageHeight / bitmap.getHeight() : 0;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, imageHeight);
        params.leftMargin = left;
        params.topMargin = top;
        layout.addView(view, params);
    }

    /**
     * A text label on the bar at x, y, one per slot (bold when asked); an empty text removes it.
     * This editor has no use for mode and level.
     */
    public void showText(int slot, String text, int x, int y, boolean bold, int mode, int level) {
        TextView label = texts.get(slot);
        // Null or empty text removes the slot's label, if there is one, and adds nothing.
        if (text == null || text.length() == 0) {
            if (label != null) {
                layout.removeView(label);
                texts.remove(slot);
            }
            return;
        }
        if (label == null) {
            label = new TextView(activity);
            // A label is added once per slot; later calls only change its text, typeface and
            // position.
            layout.addView(label);
            texts.put(slot, label);
        }
        label.setText(text);
        label.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        label.setLayoutParams(params);
    }

    /** A key code (KeyEvent.KEYCODE_*) pressed and released in the editor. */
    public void handleCode(int code) {
        if (editText == null) return;
        // Sends a down and an up event, so the editor handles a complete key press.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    public void pause() {
        hideKeyboard();
        // Clearing focus leaves no editor ready for input while paused.
        if (editText != null) editText.clearFocus();
    }

    /** Hides the keyboard and takes the bar off the screen. */
    public void destroy() {
        hideKeyboard();
        activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(keyboardWatcher);
        layout.removeAllViews();
        // The layout is also detached from its parent, so the bar leaves the screen.
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        // With editText null, the editor methods return early after destroy.
        editText = null;
        buttons.clear();
        texts.clear();
    }

    /**
     * The soft keyboard is now keyboardHeight pixels high (0: hidden): the bar moves to sit on it,
     * and the Listener hears the keyboard's frame before and after, in window pixels.
     */
    public void onKeyboardHeight(int newHeight, int windowWidth, int windowHeight) {
        // An unchanged height moves nothing and calls no Listener method.
        if (newHeight == keyboardHeight) return;
        int old = keyboardHeight;
        keyboardHeight = newHeight;
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Only a FrameLayout parent gets the bottom margin, so the bar rises above the keyboard.
        // Under any other parent the bar stays put, but the Listener is still called.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).bottomMargin = newHeight;
            layout.setLayoutParams(params);
        }
        if (newHeight > 0) {
            // Example: window 1080 x 1920, keyboard going from 0 to 700. The frames are (0, 1920,
            // 1080, 0) before and (0, 1220, 1080, 700) after. A resize from 700 to 800 also lands
            // here, with the 700 frame as the start.
            listener.onKeyboardWillShow(0, windowHeight - old, windowWidth, old,
                    0, windowHeight - newHeight, windowWidth, newHeight, KEYBOARD_ANIMATION_TIME);
        } else {
            // The end frame keeps the old height but starts at the window's bottom. For example,
            // with old 700 in a 1920-pixel window, the frame goes from y 1220 to y 1920.
            listener.onKeyboardWillHide(0, windowHeight - old, windowWidth, old,
                    0, windowHeight, windowWidth, old, KEYBOARD_ANIMATION_TIME);
        }
    }
}
