/*
 * Resolves resources by name and type against the running app's own package. This lets the plug-in
 * use the layouts, ids, animations and strings of whatever app it is built into.
 */
package com.plugin.sininm;

import android.content.Context;

/**
 * Looks up the app's own resources by name, so that the plug-in's code needs no R class.
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	public static String getString(Context context, String name) {
		return context.getString(getIdentifier(context, name, "string"));
	}

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 when no such resource exists. getString then passes 0 on, and
		// getString throws for it.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
