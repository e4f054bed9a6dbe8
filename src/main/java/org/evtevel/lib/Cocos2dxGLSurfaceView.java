/*
 * A GLES 2 surface that Cocos2dxActivity configures through setters. Its input handlers copy event
 * data on the UI thread and queue runnables that call the Cocos2dxRenderer natives on the GL
 * thread, so input reaches the engine in order with rendering. resume and pause wrap the
 * GLSurfaceView lifecycle around the engine's own resume and pause, and size changes are written
 * to static fields of the activity.
 */
package org.evtevel.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The game's surface: hosts the renderer on its GL thread and hands touches, keys and text input
 * to the engine on that thread.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxActivity activity;
	private RelativeLayout layout;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		// GLSurfaceView accepts the client version and setEglConfigBits only before setRenderer,
		// so both must come before setCocos2dxRenderer.
		setEGLContextClientVersion(2);
		setFocusableInTouchMode(true);
	}

	public void setActivity(Cocos2dxActivity activity) {
		this.activity = activity;
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		setRenderer(renderer);
	}

	public void setCocos2dxEditText(EngineEditText editText) {
		// Only hands this view to the edit text, which sends its input back through insertText and
		// deleteBackward.
		editText.setGLSurfaceView(this);
	}

	public void setEglConfigBits(int red, int green, int blue, int alpha, int depth, int stencil) {
		setEGLConfigChooser(red, green, blue, alpha, depth, stencil);
	}

	/** Runs r on the GL thread. */
	public void runOnGLThread(Runnable r) {
		queueEvent(r);
	}

	/** Resume. */
	public void resume() {
		// The GL thread is resumed first, so the queued native resume runs once the thread is
		// active again.
		onResume();
		queueEvent(new Runnable() {
			public void run() {
				Cocos2dxRenderer.nativeOnResume();
			}
		});
	}

	/** Pause. */
	public void pause() {
		// The mirror of resume: the native pause is queued before the GL thread is paused.
		queueEvent(new Runnable() {
			public void run() {
				Cocos2dxRenderer.nativeOnPause();
			}
		});
		onPause();
	}

	/** The engine asks for the next frame. */
	public void requestFrame() {
		// Only has an effect in RENDERMODE_WHEN_DIRTY; in continuous mode frames are drawn anyway.
		requestRender();
	}

	void insertText(final String text) {
		queueEvent(new Runnable() {
			public void run() {
				Cocos2dxRenderer.nativeInsertText(text);
			}
		});
	}

	void deleteBackward() {
		queueEvent(new Runnable() {
			public void run() {
				Cocos2dxRenderer.nativeDeleteBackward();
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// the overlays (buttons, dialogs, map) are placed in the game's pixels
		Cocos2dxActivity.trueScreenWidth = w;
		Cocos2dxActivity.trueScreenHeight = h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every pointer is copied now because the MotionEvent cannot be read later, when the
		// runnable runs on the GL thread.
		final int count = event.getPointerCount();
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		// The pointer that caused the action; it is used for DOWN and UP only.
		final int index = event.getActionIndex();
		final int id = event.getPointerId(index);
		final float x = event.getX(index);
		final float y = event.getY(index);
		switch (event.getActionMasked()) {
			// A second finger going down gives ACTION_POINTER_DOWN with index 1, so only that
			// finger's id and position go to nativeTouchesBegin.
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				queueEvent(new Runnable() {
					public void run() {
						Cocos2dxRenderer.nativeTouchesBegin(id, x, y);
					}
				});
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				queueEvent(new Runnable() {
					public void run() {
						Cocos2dxRenderer.nativeTouchesEnd(id, x, y);
					}
				});
				break;
			// Move and cancel send all pointers, since any of them may have changed.
			case MotionEvent.ACTION_MOVE:
				queueEvent(new Runnable() {
					public void run() {
						Cocos2dxRenderer.nativeTouchesMove(ids, xs, ys);
					}
				});
				break;
			case MotionEvent.ACTION_CANCEL:
				queueEvent(new Runnable() {
					public void run() {
						Cocos2dxRenderer.nativeTouchesCancel(ids, xs, ys);
					}
				});
				break;
			default:
				break;
		}
		// Always true, so the view keeps receiving the whole gesture.
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back and menu go to the engine and are consumed, so the activity's default handling
			// does not run; other keys use the default path.
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_MENU:
				queueEvent(new Runnable() {
					public void run() {
						Cocos2dxRenderer.nativeKeyDown(keyCode);
					}
				});
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
}
