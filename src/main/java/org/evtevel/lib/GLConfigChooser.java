/*
 * GLSurfaceView asks this chooser for one config. It first requests the sizes in attrs, then falls
 * back to any OpenGL ES 2 config, and throws when both requests find nothing.
 */
package org.evtevel.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the EGL config with the engine's bits (red, green, blue, alpha, depth, stencil); with
 * none matching, the first OpenGL ES 2 config.
 */
class GLConfigChooser implements GLSurfaceView.EGLConfigChooser {
	/**
	 * The EGL 1.4 value of EGL_OPENGL_ES2_BIT, which EGL10 does not define.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private final int[] attrs;

	GLConfigChooser(Cocos2dxActivity activity, int[] attrs) {
		this.attrs = attrs;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// attrs needs at least four entries (red, green, blue, alpha), and depth and stencil
		// become 0 when it is shorter; for example {5, 6, 5, 0} asks for RGB565 with no depth or
		// stencil buffer.
		int[] wanted = {
				EGL10.EGL_RED_SIZE, attrs[0],
				EGL10.EGL_GREEN_SIZE, attrs[1],
				EGL10.EGL_BLUE_SIZE, attrs[2],
				EGL10.EGL_ALPHA_SIZE, attrs[3],
				EGL10.EGL_DEPTH_SIZE, attrs.length > 4 ? attrs[4] : 0,
				EGL10.EGL_STENCIL_SIZE, attrs.length > 5 ? attrs[5] : 0,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// Only one config is fetched, the first of the matches as EGL sorts them.
		if (egl.eglChooseConfig(display, wanted, configs, 1, count) && count[0] > 0) {
			return configs[0];
		}
		int[] any = { EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
		if (egl.eglChooseConfig(display, any, configs, 1, count) && count[0] > 0) {
			return configs[0];
		}
		// Reached only when the display offers no ES 2 config at all.
		throw new IllegalArgumentException("no EGL config");
	}
}
