/*
 * Contract that every plug-in loaded by ComponentManager implements: one callback for each host
 * lifecycle step, each given the parent, plus CallExtension, which returns NOTPROCESSED for keys
 * it does not handle.
 */
package com.allatia;

public interface SimpleComponent {
	public void onCreate(JNexusInterface parent);
	public void onStart(JNexusInterface parent);
	public void onResume(JNexusInterface parent);
	public void onPause(JNexusInterface parent);
	public void onStop(JNexusInterface parent);
	public void onDestroy(JNexusInterface parent);
	public void onRestart(JNexusInterface parent);
	public void onNewIntent(JNexusInterface parent);
	public String CallExtension(Object sender, String key, String value);

}
