/*
 * Drives the engine's input bar through its static calls on the game's GL thread. It checks what
 * reaches the engine through the engine record, which lists calls by name with their arguments.
 * Each test starts from a bar with editor 7 and image button 2, and the record is cleared after
 * setup so that setup calls do not count. Changes made directly to the editor's text stand for
 * typing.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallarix.location.Device;
import com.zallarix.mengjing.gp.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Game;
import stubs.engine.EngineRecord;

/** The engine's text-input bar over the game and what its editor tells the engine. */
@RunWith(RobolectricTestRunner.class)
public class DYInputBoxTest {

	private GameActivity game;

	@Before
	public void start() throws Exception {
		// The bar lives in a static field; clearing it keeps one test's bar out of the next.
		DYInputBox.instance = null;
		game = Game.start();
		// Bar calls are made on the GL thread, as the engine makes them.
		Game.onGlThread(game, () -> {
			DYInputBox.createInputBox(120, 30);
			DYInputBox.addEditor(7, "say", 100, 30, false, 10, 150);
			DYInputBox.addBtn(2, 140, Device.png(40, 40), false, 0, 0, 0.5f);
			DYInputBox.doneLayout();
		});
		EngineRecord.clear();
	}

	private EditText editor() {
		return DYInputBox.instance.editorHolder.getEditText();
	}

	/** The bar's first child of exactly this class. */
	private <T extends View> T child(Class<T> type) {
		for (int i = 0; i < DYInputBox.instance.inputLayout.getChildCount(); i++) {
			View view = DYInputBox.instance.inputLayout.getChildAt(i);
			// The class must match exactly, so an EditText, which extends TextView, is not taken
			// for the label.
			if (view.getClass() == type) return type.cast(view);
		}
		return null;
	}

	private Object[] last(String name) {
		// Arguments of the newest call with that name; an empty record makes get(-1) throw.
		return EngineRecord.named(name).get(EngineRecord.named(name).size() - 1).args;
	}

	@Test
	public void typingReturnAndButtonsReachTheEngine() throws Exception {
		FrameLayout gameLayout = game.getFrameLayout();
		assertEquals(gameLayout, DYInputBox.instance.inputLayout.getParent());
		assertEquals(View.VISIBLE, DYInputBox.instance.inputLayout.getVisibility());
		assertEquals("say", editor().getHint().toString());

		Game.onGlThread(game, () -> DYInputBox.showKeyboard());
		InputMethodManager imm = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		editor().getText().append("hi");
		// The insert is reported as the text, its start 0, and 2, which here is both its length
		// and its end.
		Object[] insert = last("nativeOnInsertText");
		assertEquals("hi", insert[0]);
		assertEquals(0, insert[1]);
		assertEquals(2, insert[2]);
		// The single append produces one change notice.
		assertEquals(1, EngineRecord.named("nativeOnEditChanged").size());
		assertEquals("hi", DYInputBox.getString());

		// The Done action is reported to the engine once as a return.
		editor().onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(1, EngineRecord.named("nativeOnEditReturn").size());

		ImageButton button = child(ImageButton.class);
		assertEquals(60, button.getLayoutParams().height);
		button.performClick();
		assertEquals(2, last("nativeOnPressedButton")[0]);
	}

	@Test
	public void theEngineDecidesEachEditAndItsOwnTextIsNotReported() throws Exception {
		// Appending text with a line break leaves the editor empty, whereas the later plain append
		// does change the text.
		editor().getText().append("a\nb");
		assertEquals("", editor().getText().toString());

		// Text set by the engine puts the cursor at its end, 3 for "abc", and sends no change
		// notice back.
		Game.onGlThread(game, () -> DYInputBox.setString("abc"));
		assertEquals("abc", DYInputBox.getString());
		assertEquals("abc", editor().getText().toString());
		assertEquals(3, DYInputBox.getCursorPos());
		assertTrue(EngineRecord.named("nativeOnEditChanged").isEmpty());

		// Deleting range 1 to 2 of "abc" removes "b", which is reported with its start 1, and
		// leaves "ac".
		editor().getText().delete(1, 2);
		Object[] remove = last("nativeOnRemoveText");
		assertEquals("b", remove[0]);
		assertEquals(1, remove[1]);
		assertEquals("ac", DYInputBox.getString());

		// Replacing the first character of "ac" with "xy" is reported with the new text, 2 and 1.
		editor().getText().replace(0, 1, "xy");
		Object[] modify = last("nativeOnModifyText");
		assertEquals("xy", modify[0]);
		assertEquals(2, modify[2]);
		assertEquals(1, modify[3]);

		// With a limit of 4 and "xyc" already present, only "d" of "defg" fits, giving "xycd".
		Game.onGlThread(game, () -> DYInputBox.setLimit(4));
		editor().getText().append("defg");
		assertEquals("xycd", editor().getText().toString());
	}

	@Test
	public void theBarFollowsTheKeyboard() throws Exception {
		// A 400-pixel keyboard on a 1080 by 1920 screen: the show notice carries 1920, 1520 (1920
		// minus 400) and 400, and the bar's bottom margin becomes 400.
		DYInputBox.instance.editorHolder.onKeyboardHeight(400, 1080, 1920);
		Object[] show = last("nativeOnKeyboardWillShow");
		assertEquals(1920f, show[1]);
		assertEquals(1520f, show[5]);
		assertEquals(400f, show[7]);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) DYInputBox.instance.inputLayout.getLayoutParams();
		assertEquals(400, params.bottomMargin);

		// A height of 0 means the keyboard is hidden, so the notice runs from 1520 back to 1920
		// and the margin returns to 0.
		DYInputBox.instance.editorHolder.onKeyboardHeight(0, 1080, 1920);
		Object[] hide = last("nativeOnKeyboardWillHide");
		assertEquals(1520f, hide[1]);
		assertEquals(1920f, hide[5]);
		assertEquals(0, params.bottomMargin);
	}

	@Test
	public void editorRequestsOfTheEngine() throws Exception {
		Game.onGlThread(game, () -> {
			DYInputBox.setString("ab");
			DYInputBox.insertImage(Device.png(16, 16), false, 0, 0);
			DYInputBox.showText(1, "3/10", 20, 5, true, 0, 0);
		});
		// The image takes one character that carries an ImageSpan, so "ab" plus the image has
		// length 3.
		assertEquals(1, editor().getText().getSpans(0, editor().length(), ImageSpan.class).length);
		assertEquals(3, editor().length());
		TextView label = child(TextView.class);
		assertEquals("3/10", label.getText().toString());

		EngineRecord.clear();
		// The engine's delete key removes the image before the cursor, leaving "ab", and this is
		// reported as one removal.
		Game.onGlThread(game, () -> DYInputBox.handleCode(KeyEvent.KEYCODE_DEL));
		assertEquals("ab", editor().getText().toString());
		assertEquals(1, EngineRecord.named("nativeOnRemoveText").size());
	}

	@Test
	public void releasedBoxLeavesTheGameAndIgnoresLaterCalls() throws Exception {
		FrameLayout gameLayout = game.getFrameLayout();
		// Release detaches the bar's layout and clears its editor holder, yet a later setString
		// still stores text for getString without throwing.
		Game.onGlThread(game, () -> DYInputBox.releaseInputBox());
		assertEquals(-1, gameLayout.indexOfChild(DYInputBox.instance.inputLayout));
		assertNull(DYInputBox.instance.editorHolder);
		Game.onGlThread(game, () -> DYInputBox.setString("late"));
		assertEquals("late", DYInputBox.getString());
	}
}
