/*
 * Resolves resource ids by name and type against the package of a context stored once.
 * setApplicationContext must run before any lookup, or the null context throws a
 * NullPointerException.
 */
package com.alvifen.view;

import android.content.Context;

/*
 * The SDK has no R of its own: its resources are looked up by name in the application.
 */
public class GetItemId {
	private static Context context;

	public static void setApplicationContext(Context ctx) {
		context = ctx;
	}

	public static int getLayout(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and callers pass that on unchecked.
	 */
	private static int getIdentifier(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
