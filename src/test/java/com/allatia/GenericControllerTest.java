/*
 * Checks GenericController's keys, sticks and triggers and its per-frame device scan, reading what
 * reached the engine from Engine.calls. Setup takes the first controller the game loaded and
 * empties the call log, so each test sees only its own engine calls.
 */
package com.allatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericControllerTest {
	JNexusInterface game;
	GenericController pad;

	@Before
	public void start() {
		game = Game.start().get();
		pad = (GenericController) game.cMan.controllers.get(0);
		Engine.calls();
	}

	/**
	 * Builds a one-pointer ACTION_MOVE from the given source. The varargs alternate axis id and
	 * value, so (AXIS_X, 0.5f) sets X to 0.5, and each id travels as a float and is cast back to
	 * int.
	 */
	static MotionEvent stick(int source, float... axisValues) {
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		for (int i = 0; i < axisValues.length; i += 2)
			coords.setAxisValue((int) axisValues[i], axisValues[i + 1]);
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
				new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, source, 0);
	}

	@Test
	public void buttonsGoDownAndUp() {
		// DPAD_UP is taken both ways and KEYCODE_A is refused. Only the two DPAD calls reach the
		// engine, on the same code: 3 on the down and 0 on the up.
		assertTrue(pad.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null));
		assertTrue(pad.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, null));
		assertFalse(pad.onKeyDown(KeyEvent.KEYCODE_A, null));
		assertEquals("update_keystate_i(810, 3)\nupdate_keystate_i(810, 0)\n", Engine.calls());
		assertEquals(890, pad.GetKeyValue(1, 26));
	}

	@Test
	public void sticksAndTriggersWithDeadZoneAndCombining() {
		// X at 0.05 goes out as 0 while Y at -0.3 passes unchanged, so the dead zone lies between
		// those sizes. RTRIGGER 0.4 and GAS 0.9 come out as a single 0.9 on 802, and the event is
		// still not consumed.
		assertFalse(pad.onGenericMotionEvent(stick(InputDevice.SOURCE_JOYSTICK,
				MotionEvent.AXIS_X, 0.05f, MotionEvent.AXIS_Y, -0.3f, MotionEvent.AXIS_RZ, 1f,
				MotionEvent.AXIS_BRAKE, 0.7f, MotionEvent.AXIS_RTRIGGER, 0.4f, MotionEvent.AXIS_GAS, 0.9f)));
		assertEquals("update_keystate_f(804, 0)\nupdate_keystate_f(805, -0.3)\nupdate_keystate_f(806, 0)\n"
				+ "update_keystate_f(807, 1)\nupdate_keystate_f(801, 0.7)\nupdate_keystate_f(802, 0.9)\n", Engine.calls());
		// Equal and opposite values combine to 0.
		assertEquals(0f, pad.CombineValues(-0.5f, 0.5f), 0f);

		// A touchscreen source is not read as a stick at all, so nothing reaches the engine.
		pad.onGenericMotionEvent(stick(InputDevice.SOURCE_TOUCHSCREEN, MotionEvent.AXIS_X, 0.5f));
		assertEquals("", Engine.calls());
	}

	@Test
	public void eachFrameFlagsThePadsPresent() {
		InputManager im = (InputManager) game.getSystemService(Context.INPUT_SERVICE);
		// Of the three devices, gamepad 7 and joystick 9 are flagged, as 800 and 864, and the
		// keyboard is skipped. OnUpdate is left unprocessed so the chain goes on.
		shadowOf(im).addInputDevice(new InputDevice.Builder().setId(7).setSources(InputDevice.SOURCE_GAMEPAD).build());
		shadowOf(im).addInputDevice(new InputDevice.Builder().setId(8).setSources(InputDevice.SOURCE_KEYBOARD).build());
		shadowOf(im).addInputDevice(new InputDevice.Builder().setId(9).setSources(InputDevice.SOURCE_JOYSTICK).build());
		assertEquals(JNexusInterface.NOTPROCESSED, pad.CallExtension(game, "OnUpdate", ""));
		assertEquals("update_keystate_i(800, 1)\nupdate_keystate_i(864, 1)\n", Engine.calls());
	}
}
