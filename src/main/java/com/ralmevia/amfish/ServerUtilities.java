/*
 * Uploads a device's push registration fields to the server's register path through
 * HttpPPost.post. Any I/O failure is only logged, so callers never learn whether the upload
 * worked.
 */
package com.ralmevia.amfish;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

/**
 * Registers the device for push messages with the app server.
 */
public final class ServerUtilities {

	private ServerUtilities() {
	}

	/** Posts the registration to the server's register address; a failure is logged. */
	static void register(Context context, String name, String email, String regId,
			String deviceId, String platform) {
		try {
			HttpPPost.post("register", "name", name, "email", email, "regId", regId,
					"deviceId", deviceId, "platform", platform);
		} catch (IOException e) {
			Log.e("ServerUtilities", "register failed", e);
		}
	}
}
