/*
 * GLSurfaceView calls the three overridden callbacks on its render thread. Creating the surface
 * starts the engine, a size change passes the new width and height, and each frame is drawn
 * natively. The other native declarations carry pause, resume, touch, key and text events into the
 * engine, and nothing in this class calls them.
 */
package org.evtevel.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL thread's surface events and frames to the engine.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeInit();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		nativeOnSurfaceChanged(w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		nativeRender();
	}

	static native void nativeInit();

	static native void nativeOnSurfaceChanged(int width, int height);

	static native void nativeRender();

	static native void nativeOnPause();

	static native void nativeOnResume();

	static native void nativeTouchesBegin(int id, float x, float y);

	static native void nativeTouchesEnd(int id, float x, float y);

	/**
	 * Moves and cancels pass every pointer at once as parallel arrays, index i of ids, xs and ys
	 * describing one pointer; begin and end pass a single pointer.
	 */
	static native void nativeTouchesMove(int[] ids, float[] xs, float[] ys);

	static native void nativeTouchesCancel(int[] ids, float[] xs, float[] ys);

	static native boolean nativeKeyDown(int keyCode);

	static native void nativeInsertText(String text);

	static native void nativeDeleteBackward();
}
