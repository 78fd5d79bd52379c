package com.allatia;

/**
 * The tests' view of the engine stand-in in stubs/native: the calls it got, one line each.
 */
public class Engine {
	/** The calls recorded since the last ask, "name(arguments)" a line. */
	public static native String calls();

	/** What androidnativeloop answers from now on. */
	public static native void loopAnswer(boolean answer);
}
