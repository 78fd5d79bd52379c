/*
 * A smoke test that starts the activity, plays three frames and takes it down through pause, stop
 * and destroy, passing as long as nothing throws.
 */
package com.allatia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric hosts the activity as Android would, and this plays the GL thread's part.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void run() {
		ActivityController<JNexusInterface> game = Game.start();
		Game.play(game.get(), 3);
		game.pause().stop().destroy();
	}
}
