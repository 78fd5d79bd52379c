/*
 * A GLSurfaceView whose renderer is the activity passed in, so the activity's renderer callbacks
 * run on the view's GL thread. It also offers a manual buffer swap for the engine.
 */
package com.allatia;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

/**
 * The GL view the engine draws in. The activity is its renderer.
 */
public class JNexusSurfaceView extends GLSurfaceView {
	public static boolean LOG_ATTACH_DETACH = false;
	public static boolean LOG_THREADS = false;
	public static boolean LOG_PAUSE_RESUME = false;
	public static boolean LOG_SURFACE = false;
	public static boolean LOG_RENDERER = false;
	public static boolean LOG_RENDERER_DRAW_FRAME = false;
	public static boolean LOG_EGL = false;

	public JNexusSurfaceView(JNexusInterface activity) {
		super(activity);
		// GLSurfaceView allows setRenderer only once, and the call also starts its GL thread, so
		// it belongs in the constructor.
		setRenderer(activity);
	}

	public void SwapBuffers() {
		// Uses whatever display and draw surface are current on the calling thread, so it needs to
		// run on the thread that holds the EGL context.
		EGL10 egl = (EGL10) EGLContext.getEGL();
		egl.eglSwapBuffers(egl.eglGetCurrentDisplay(), egl.eglGetCurrentSurface(EGL10.EGL_DRAW));
	}
}
