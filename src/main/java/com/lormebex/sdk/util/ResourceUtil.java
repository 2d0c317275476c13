package com.lormebex.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResourceUtil {

	/**
	 * Looks only among drawables.
	 */
	public static int getResId(Context context, String name) {
		return getDrawableId(context, name);
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getLayout(Context context, String name) {
		return getLayoutId(context, name);
	}

	public static String getString(Context context, String name) {
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return context.getString(getIdentifier(context, name, "string"));
	}

	private static int getIdentifier(Context context, String name, String type) {
		// Looks in the app's own package, so the SDK's resources must be merged into the app.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
