/*
 * Checks that an extension call walks the component list in join order and stops at the first
 * component that gives an answer.
 */
package com.allatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ComponentManagerTest {
	@Test
	public void extensionCallsGoDownTheChainUntilOneAnswers() {
		JNexusInterface game = Game.start().get();
		Recorder first = Recorder.join(game);
		Recorder second = Recorder.join(game);
		// A null answer still stops the chain: second never sees Nil, and the game's CallExtension
		// turns that null into "0".
		first.answers.put("Nil", null);
		second.answers.put("Nil", "second");
		second.answers.put("Ask", "second");

		assertEquals("0", game.CallExtension(null, "Nil", ""));
		assertEquals("second", game.CallExtension(null, "Ask", "x"));
		// When no component answers, the manager itself returns NOTPROCESSED, and every component
		// has seen the key.
		assertEquals(JNexusInterface.NOTPROCESSED, game.cMan.CallExtension(null, "Nobody", ""));
		assertEquals(Arrays.asList("Nil()", "Ask(x)", "Nobody()"), first.got);
		assertEquals(Arrays.asList("Ask(x)", "Nobody()"), second.got);
		// Recorders sit in join order, and that is the order in which calls reach them.
		assertTrue(game.cMan.components.indexOf(first) < game.cMan.components.indexOf(second));
	}
}
