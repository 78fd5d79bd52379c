package com.allatia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric hosts the activity as Android would, and this plays the GL thread's part.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void run() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ActivityController<JNexusInterface> game = Robolectric.buildActivity(JNexusInterface.class).setup();
		JNexusInterface activity = game.get();
		activity.onSurfaceCreated(null, null);
		activity.onSurfaceChanged(null, 1280, 720);
		for (int frame = 0; frame < 3; frame++)
			activity.onDrawFrame(null);
		game.pause().stop().destroy();
	}
}
