/*
 * Robolectric tests that drive Login against the local AppServer. The server is started once per
 * class on a free port, and amfish.server is pointed at it before each test. AsyncTask background
 * work is queued on a PausedExecutorService instead of running at once, so a test can see the
 * progress dialog while the task waits. finishTask then drains the queue and idles the main looper
 * to deliver the result. enter fills both fields, clicks sign-in and idles the looper, and
 * assertAlert checks the latest dialog's title and message.
 */
package com.ralmevia.amfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import appserver.AppServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Sign in against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static HttpServer server;
	/**
	 * A new executor comes with each test instance, and openLogin installs it before Login is
	 * built.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private Login login;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system pick a free port. The users file path is resolved against the
		// directory the tests run from.
		server = AppServer.start(0, Path.of("stubs/server/users.txt"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void openLogin() {
		// HttpPPost rereads this property on every call, which lets failedCallOnlyClosesTheDialog
		// override it after setup.
		System.setProperty("amfish.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		ShadowPausedAsyncTask.overrideExecutor(background);
		login = Robolectric.buildActivity(Login.class).setup().get();
	}

	@Test
	public void listedUserSignsInAndTradeOpens() {
		enter("fish@amfish.example", "fishbox");
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog is still showing because background has not run the queued task yet.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		finishTask();
		assertFalse(progress.isShowing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
		assertTrue(prefs.getBoolean("Login", false));
		assertEquals("fish@amfish.example", prefs.getString("Email", null));
		assertEquals(Trade.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordAlertsAndExitFinishesLogin() {
		enter("fish@amfish.example", "wrong");
		finishTask();
		AlertDialog alert = assertAlert("Invalid Password");
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The button click only posts the dismissal and the listener work to the main looper, and
		// idling runs them before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void unknownUserAlertsAndOkOnlyCloses() {
		enter("nobody@amfish.example", "fishbox");
		finishTask();
		AlertDialog alert = assertAlert("Invalid UserId");
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void failedCallOnlyClosesTheDialog() {
		// Nothing normally listens on loopback port 1, so the connection fails, login returns
		// FAILED, and only the progress dialog closes.
		System.setProperty("amfish.server", "http://127.0.0.1:1/");
		enter("fish@amfish.example", "fishbox");
		finishTask();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldAlerts() {
		enter("fish@amfish.example", "");
		assertAlert("Please enter value in above Field");
		// An empty queue shows that validation stopped before any sign-in task was started.
		assertFalse(background.hasQueuedTasks());
	}

	@Test
	public void noNetworkAlerts() {
		// With no active network there is nothing to report as connected, so the check sees the
		// device as offline.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		enter("fish@amfish.example", "fishbox");
		assertAlert("Internet UnAvailable ! Please Connect to Internet");
		assertFalse(background.hasQueuedTasks());
	}

	@Test
	public void backFinishesLogin() {
		login.findViewById(R.id.textView2).performClick();
		assertTrue(login.isFinishing());
	}

	private void enter(String email, String password) {
		((EditText) login.findViewById(R.id.editText1)).setText(email);
		((EditText) login.findViewById(R.id.editText2)).setText(password);
		login.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the sign-in task's background work, then lets its result reach the main looper. */
	private void finishTask() {
		// Runs the queued doInBackground work, which includes the HTTP call. The task's result
		// reaches the activity only once the main looper is idled.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog assertAlert(String message) {
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(" Error.", shadowOf(alert).getTitle().toString());
		assertEquals(message, shadowOf(alert).getMessage().toString());
		return alert;
	}
}
