/*
 * A test double in both the component and controller lists. Every lifecycle call, extension call
 * and input event is appended to got as a short string, and extension keys are answered from
 * answers. Tests add it with join after the game has started, so it sees only later calls, and
 * only after the game's own components.
 */
package com.allatia;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A component and controller that keeps what reaches it, and answers extension keys as told.
 */
public class Recorder implements SimpleComponent, SimpleController {
	/**
	 * Entries read like "onPause", "Ask(x)" or "keyDown 29", in arrival order.
	 */
	public final List<String> got = new ArrayList<String>();
	/**
	 * A key mapped to null answers null, which still ends the chain. A missing key answers
	 * NOTPROCESSED, so the call goes on down the chain.
	 */
	public final Map<String, String> answers = new HashMap<String, String>();

	/** Joins the running game's components, after the ones it loaded. */
	public static Recorder join(JNexusInterface game) {
		Recorder r = new Recorder();
		// Appended to both lists, so it comes after everything the game already loaded.
		game.cMan.components.add(r);
		game.cMan.controllers.add(r);
		return r;
	}

	public void onCreate(JNexusInterface parent) { got.add("onCreate"); }
	public void onStart(JNexusInterface parent) { got.add("onStart"); }
	public void onResume(JNexusInterface parent) { got.add("onResume"); }
	public void onPause(JNexusInterface parent) { got.add("onPause"); }
	public void onStop(JNexusInterface parent) { got.add("onStop"); }
	public void onDestroy(JNexusInterface parent) { got.add("onDestroy"); }
	public void onRestart(JNexusInterface parent) { got.add("onRestart"); }
	public void onNewIntent(JNexusInterface parent) { got.add("onNewIntent"); }

	public String CallExtension(Object sender, String key, String value) {
		got.add(key + "(" + value + ")");
		return answers.containsKey(key) ? answers.get(key) : JNexusInterface.NOTPROCESSED;
	}

	/**
	 * Every input hook returns false and never consumes the event, so whatever follows in the list
	 * still gets it.
	 */
	public boolean onGenericMotionEvent(MotionEvent event) { got.add("motion"); return false; }
	public boolean onTouchEvent(MotionEvent event) { got.add("touch"); return false; }
	public boolean onKeyDown(int keyCode, KeyEvent event) { got.add("keyDown " + keyCode); return false; }
	public boolean onKeyUp(int keyCode, KeyEvent event) { got.add("keyUp " + keyCode); return false; }
	public int GetKeyValue(int controller, int key) { return 0; }
}
