/*
 * A Recorder that answers the DebugMode extension key with the static debugMode as it stood at
 * construction, so a test sets debugMode before starting the game.
 */
package com.allatia;

/**
 * The build's configuration component, as a build packages it: it answers DebugMode.
 */
public class BuildConfiguration extends Recorder {
	/** What DebugMode answers; "False" for a release build. */
	public static String debugMode = "True";

	public BuildConfiguration() {
		answers.put("DebugMode", debugMode);
	}
}
