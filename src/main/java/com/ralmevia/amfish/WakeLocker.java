/*
 * Shares one static partial wake lock between calls. acquire releases any lock still held before
 * it takes a fresh one, and release frees the lock and clears the field, so repeated calls never
 * stack locks.
 */
package com.ralmevia.amfish;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds at most one wake lock while a push message is handled.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AmFish:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
