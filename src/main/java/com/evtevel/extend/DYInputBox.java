/*
 * Static bridge between the native engine and an Android on-screen editor. Each public entry point
 * wraps its arguments in a task and posts it through PluginWrapper.runOnMainThread; the tasks work
 * on the shared instance. The native methods carry edits, keyboard geometry and button presses
 * back to the engine. createInputBox posts a release before the create, so on the main-thread
 * queue the old box is torn down before the new one is built.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zallarix.editor.EditorHolder;
import com.zallarix.plugin.PluginWrapper;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

public class DYInputBox {

	static float keyboardHeight = 0.0F;
	/**
	 * The constructor sets this. getCursorPos reads it without a null check, so it throws if no
	 * box was ever created.
	 */
	static DYInputBox instance = null;
	/**
	 * setString updates this cached copy on the caller's thread, so getString returns the new
	 * value before the posted editor update has run.
	 */
	static String text = "";

	EditorHolder editorHolder = null;

	Activity activity = null;
	FrameLayout gameLayout = null;
	RelativeLayout inputLayout = null;

	/**
	 * Needs the helper's activity to be a Cocos2dxActivity, or the cast throws. It registers
	 * itself as the shared instance.
	 */
	DYInputBox() {
		activity = Cocos2dxHelper.getActivity();
		gameLayout = ((Cocos2dxActivity)activity).getFrameLayout();
		inputLayout = new RelativeLayout(activity);
		instance = this;
	}


	native static void nativeOnEditReturn();
	native static void nativeOnEditChanged();
	native static boolean nativeOnModifyText(String text, int pos, int insertLen, int delLen);
	native static boolean nativeOnInsertText(String text, int pos, int len);
	native static boolean nativeOnRemoveText(String text, int pos, int len);
	/**
	 * Each keyboard event passes a start rectangle, an end rectangle and an animation time.
	 */
	native static void nativeOnKeyboardWillShow(float x , float y, float width, float height, float endX , float endY, float endWidth, float endHeight, float time);
	native static void nativeOnKeyboardWillHide(float x , float y, float width, float height, float endX , float endY, float endWidth, float endHeight, float time);
	native static void nativeOnPressedButton(int btnName);


	/* static method called from eternal call */
	public static void createInputBox(float height, float fontsize){
		Log.d("DYInputBox", "createInputBox hight:"+height);
		// Posting the release here keeps it ahead of the CreateInputBox task queued just below.
		if(instance!=null)
		{
			releaseInputBox();
		}

		PluginWrapper.runOnMainThread(new CreateInputBox(height, fontsize));
	}

	public static void releaseInputBox(){
		PluginWrapper.runOnMainThread(new ReleaseInputBox());
	}

	public static void setBackgroundColor(int r,int g, int b){
		Log.d("DYInputBox", "setBackgroundColor");
		PluginWrapper.runOnMainThread(new SetBackgroundColor(r, g, b));
	}

	public static void changeEditorBackground(byte []data, boolean raw,int width, int height) {
		Log.d("DYInputBox", "changeEditorBackground");
		PluginWrapper.runOnMainThread(new ChangeEditorBackground(raw, width, height, data));
	}


	public static void addEditor(int tag, String prompt, float editorHeight, float fontSize,boolean numberPad, int left, int right) {
		Log.d("DYInputBox", "addEditor, height:"+editorHeight+";fontsize:"+fontSize);
		PluginWrapper.runOnMainThread(new AddEditor(tag, prompt,editorHeight, fontSize, numberPad,left, right));
	}

	public static void removeButtonBySlot(int slot) {
		Log.d("DYInputBox", "removeButtonBySlot-->slot:"+slot);
		PluginWrapper.runOnMainThread(new RemoveButtonBySlot(slot));
	}


	public static void addBtn(int slot, int fromRight,byte[] buf,boolean raw, int width, int height, float scaleY) {
		Log.d("DYInputBox", "addBtn-->slot:"+slot+";btnWidth:"+fromRight+";scaleY:"+scaleY);
		PluginWrapper.runOnMainThread(new AddButton(raw,width, height, buf, slot, fromRight,scaleY));
	}


	public static void doneLayout() {
		Log.d("DYInputBox", "doneLayout");
		PluginWrapper.runOnMainThread(new DoneLayout());
	}

	public static void showKeyboard() {
		Log.d("DYInputBox", "showKeyboard");
		PluginWrapper.runOnMainThread(new ShowKeyboard());
	}

	public static void hideKeyboard() {
		Log.d("DYInputBox", "hideKeyboard");
		PluginWrapper.runOnMainThread(new HideKeyboard());
	}

	public static void setString(String string) {
		PluginWrapper.runOnMainThread(new SetString(string));
		// Set after posting, on the caller's thread, and never read back from the editor.
		text = string;
	}

	public static String getString() {
		return text;
	}

	public static void setCursorPos(int pos) {
		PluginWrapper.runOnMainThread(new SetCursorPos(pos));
	}


	/**
	 * Reads the live editor on the caller's thread instead of posting. It returns -1 when the
	 * activity, the holder or its EditText is missing.
	 */
	public static int getCursorPos() {
		int pos = -1;
		if (instance.activity != null && instance.editorHolder != null) {
			EditText current = instance.editorHolder.getEditText();
			if (current != null) {
				pos = current.getSelectionStart();
			}
		}
		return pos;
	}

	public static void setPrompt(String hint) {
		PluginWrapper.runOnMainThread(new SetPrompt(hint));
	}


	public static void replaceBtnImage(int btnName, byte[] bytes) {
		Log.d("DYInputBox", "replaceBtnImage->slot:"+btnName);
		PluginWrapper.runOnMainThread(new ReplaceBtnImage(btnName, bytes));
	}
	
	
	public static void setLimit(int inputlimit) {
		PluginWrapper.runOnMainThread(new SetLimit(inputlimit));
	}

	/* editor requests from the engine */
	public static void insertImage(byte[] data, boolean raw, int width, int height) {
		// The bitmap bytes are decoded inside the posted task on the main thread, with raw, width
		// and height passed along to it.
		PluginWrapper.runOnMainThread(new DecodeBitmapTask(raw, width, height, data));
	}

	public static void insertImageAt(byte[] data, boolean raw, int width, int height, int left, int top, float scale) {
		PluginWrapper.runOnMainThread(new DrawBitmapTask(raw, width, height, data, left, top, scale));
	}

	public static void showText(int slot, String string, float x, float y, boolean bold, int mode, int level) {
		PluginWrapper.runOnMainThread(new InvokeTextCallbackTask(slot, string, x, y, bold, mode, level));
	}

	public static void handleCode(int code) {
		PluginWrapper.runOnMainThread(new InvokeIntCallbackTask(code));
	}

	/**
	 * Pause and destroy requests for the editor go through the same main-thread queue, so they run
	 * after any earlier queued edits.
	 */
	public static void pauseEditor() {
		PluginWrapper.runOnMainThread(new CallbackPauseTask());
	}

	public static void destroyEditor() {
		PluginWrapper.runOnMainThread(new CallbackDestroyTask());
	}

}
