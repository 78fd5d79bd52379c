/*
 * Test helpers shared by the suites: start gives a fresh activity, and play, called after it,
 * feeds the renderer callbacks by hand with null GL objects.
 */
package com.allatia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part: the activity started as Android starts it, and the GL thread's calls.
 */
public class Game {
	/** onCreate, onStart and onResume, with the phone permission that install grants at target 22. */
	public static ActivityController<JNexusInterface> start() {
		// NexusStarted is static, so without this reset it would carry over from a game started by
		// an earlier test.
		JNexusInterface.NexusStarted = false;
		// Granted before setup, so code run during onCreate already sees the permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return Robolectric.buildActivity(JNexusInterface.class).setup();
	}

	/** Surface created and changed to a landscape size, then the frames: the first starts the engine. */
	public static void play(JNexusInterface game, int frames) {
		game.onSurfaceCreated(null, null);
		// 1280x720 is wider than tall; JNexusInterfaceTest shows a taller size being ignored.
		game.onSurfaceChanged(null, 1280, 720);
		for (int frame = 0; frame < frames; frame++)
			game.onDrawFrame(null);
	}
}
