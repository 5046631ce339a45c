/*
 * Robolectric tests of MainActivity's push setup against the local AppServer and the GCMRegistrar
 * in stubs. openHome clears the recorded registrations, pauses AsyncTask work on background, and
 * gives the shadow telephony manager a device id and the account manager two com.google accounts
 * and one other, then builds the home screen. The first RegisterGcm call only obtains an id, and a
 * second call queues the upload, which runs only when background is drained. Leaving the screen
 * must cancel that task and stop the message receiver.
 */
package com.ralmevia.amfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import appserver.AppServer;
import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

/** Push registration, push messages, and leaving the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String MESSAGE = "com.example.animal.DISPLAY_MESSAGE";
	private static HttpServer server;
	private final PausedExecutorService background = new PausedExecutorService();
	private ActivityController<MainActivity> home;

	@BeforeClass
	public static void startServer() throws IOException {
		server = AppServer.start(0, Path.of("stubs/server/users.txt"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void openHome() {
		System.setProperty("amfish.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// registrations is static and shared with the server across tests, so it is emptied before
		// each one.
		AppServer.registrations.clear();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("356938035643809");
		AccountManager accounts = AccountManager.get(app);
		shadowOf(accounts).addAccount(new Account("first@amfish.example", "com.google"));
		// The registration is expected to carry the email of the later com.google account; the
		// com.example account is passed over.
		shadowOf(accounts).addAccount(new Account("last@amfish.example", "com.google"));
		shadowOf(accounts).addAccount(new Account("Fish Keeper", "com.example"));
		home = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void registersWithGcmThenWithTheAppServer() {
		home.get().RegisterGcm();
		String regId = GCMRegistrar.getRegistrationId(home.get());
		// The id is random, so only its presence is checked, and at this point no upload task has
		// been queued.
		assertFalse(regId.isEmpty());
		assertFalse(background.hasQueuedTasks());

		home.get().RegisterGcm();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// The name and platform are fixed by the app, and deviceId is the value set in openHome.
		assertEquals(List.of(Map.of("name", "AmFish", "email", "last@amfish.example", "regId", regId,
				"deviceId", "356938035643809", "platform", "Android")), AppServer.registrations);
	}

	@Test
	public void pushMessageTakesAWakeLockAndReleasesIt() {
		home.get().RegisterGcm();
		home.get().sendBroadcast(new Intent(MESSAGE));
		shadowOf(Looper.getMainLooper()).idle();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The lock was taken exactly once and released by the time the looper is idle, so handling
		// a message pairs acquire with release.
		assertEquals(1, shadowOf(lock).getTimesHeld());
		assertFalse(lock.isHeld());
	}

	@Test
	public void leavingHomeCancelsTheTaskAndStopsMessages() {
		home.get().RegisterGcm();
		home.get().RegisterGcm();
		// The upload task is queued but not yet run when the activity is destroyed. Running it
		// afterwards must record nothing, and the later broadcast must reach no receiver, so no
		// wake lock is ever created.
		home.pause().stop().destroy();
		background.runAll();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MESSAGE));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppServer.registrations.isEmpty());
		assertNull(ShadowPowerManager.getLatestWakeLock());
	}

	@Test
	public void leavingHomeWithoutRegisteringDoesNotCrash() {
		home.pause().stop().destroy();
		// Destroying the screen must cope with no receiver or task ever having been set up.
		assertTrue(home.get().isDestroyed());
	}
}
