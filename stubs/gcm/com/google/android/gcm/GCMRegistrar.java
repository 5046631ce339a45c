/*
 * Stand-in for GCMRegistrar of Google's GCM client library, which no registry serves. There is no
 * Google service here: register makes a registration id on the device and keeps it in the app's
 * preferences, as GCM would hand one back. Only the members that MainActivity calls.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** No Google service is needed here, so every device is accepted. */
	public static void checkDevice(Context context) {
	}

	/** Throws unless the app declares the permission <package>.permission.C2D_MESSAGE. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	/** The stored registration id, "" when none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/** Stores a new registration id. */
	public static void register(Context context, String... senderIds) {
		// Stores a random UUID at once and ignores senderIds, unlike GCMRegistrar, which asks the
		// GCM service and gets the id back later through the app's intent service.
		prefs(context).edit().putString(PROPERTY_REG_ID, UUID.randomUUID().toString()).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	/** Nothing to release. */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
