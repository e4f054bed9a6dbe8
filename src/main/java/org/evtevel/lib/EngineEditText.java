package org.evtevel.lib;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * The hidden box under the game that takes the soft keyboard's text and hands each insertion and
 * deletion to the engine.
 */
public class EngineEditText extends EditText {
	private Cocos2dxGLSurfaceView glSurfaceView;

	public EngineEditText(Context context) {
		super(context);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (glSurfaceView == null)
					return;
				for (int i = 0; i < before; i++) {
					glSurfaceView.deleteBackward();
				}
				if (count > 0) {
					glSurfaceView.insertText(s.subSequence(start, start + count).toString());
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	void setGLSurfaceView(Cocos2dxGLSurfaceView view) {
		this.glSurfaceView = view;
	}
}
