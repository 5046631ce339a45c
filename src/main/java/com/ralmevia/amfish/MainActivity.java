/*
 * Serves as the home menu: six buttons each start another screen, and the Trade button chooses
 * between Trade and Login by reading the Login flag kept in default SharedPreferences. RegisterGcm
 * collects the device id and an email-shaped account name into static fields and registers a
 * broadcast receiver. It then either starts GCM registration or, when a registration id already
 * exists, reports that id to the app server through ServerUtilities on an AsyncTask. onDestroy
 * undoes this by cancelling the pending task and unregistering the receiver and GCMRegistrar.
 */
package com.ralmevia.amfish;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gcm.GCMRegistrar;

import java.util.regex.Pattern;

public class MainActivity extends Activity {
	/**
	 * These values are sent with each server registration; the other three are assigned in
	 * RegisterGcm and, being static, are shared by every instance.
	 */
	public static String name = "AmFish";
	public static String possibleEmail;
	public static String device_id;
	public static String reg_ids;
	public static String platform = "Android";

	/**
	 * Held so onDestroy can cancel a running registration; onPostExecute sets it back to null so a
	 * finished task is not cancelled.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	Button contact, products, health, trade, about, fishbox, orders;
	SharedPreferences prfs;
	SharedPreferences.Editor edit;
	Boolean LoginStatus;
	ConnectionDetector cd;

	Dialog custom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		cd = new ConnectionDetector(this);

		// Check if Internet present
		Boolean isInternetPresent = cd.isConnectingToInternet();
		
		prfs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		about = (Button) findViewById(R.id.button1);
		fishbox = (Button) findViewById(R.id.textView1);
		health = (Button) findViewById(R.id.button4);
		products = (Button) findViewById(R.id.button3);
		contact = (Button) findViewById(R.id.button5);
		trade = (Button) findViewById(R.id.button2);
		LoginStatus = prfs.getBoolean("Login", false);
		fishbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(MainActivity.this, YourOrder.class);
				startActivity(in);
			}
		});

		trade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Re-read on every click because Login may have stored the flag after this
				// activity was created, which would leave the onCreate value stale.
				LoginStatus = prfs.getBoolean("Login", false);
				if (LoginStatus) {

					Intent in = new Intent(MainActivity.this, Trade.class);
					startActivity(in);

				} else {

					Intent in = new Intent(MainActivity.this, Login.class);
					startActivity(in);
				}

			}
		});

		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(MainActivity.this, About.class);
				startActivity(in);
			}
		});

		products.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(MainActivity.this, Products.class);
				startActivity(in);
			}
		});

		health.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(MainActivity.this, Health.class);
				startActivity(in);
			}
		});

		contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(MainActivity.this, Contact.class);
				startActivity(in);
			}
		});
	}

	public void RegisterGcm() {
		TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		device_id = tel.getDeviceId();

		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(this).getAccounts();
		// Each matching account overwrites the last, so the final match in the array wins; with no
		// match possibleEmail keeps its earlier value, null on first run.
		for (Account account : accounts) {

			if (emailPattern.matcher(account.name).matches()) {

				possibleEmail = account.name;

			}
		}

		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);
		// Registered here and unregistered in onDestroy; if this method never ran,
		// unregisterReceiver throws and the catch there absorbs it.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.example.animal.DISPLAY_MESSAGE"));

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means the device has no GCM registration yet, so register starts one and no
		// server call is made in this pass.
		Log.v("GCM reg id****", regId);

		// Check if regid already presents
		if (regId.equals("")) {

			// Register with GCM
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

		}

		else {

			// Device is already registered on GCM Server
			if (GCMRegistrar.isRegisteredOnServer(this)) {

				final Context context = this;
				// Both branches report the same id to the server with identical tasks, and the
				// server call sits in doInBackground so it runs off the UI thread.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {

						// Register on our server
						reg_ids = regId;
						ServerUtilities.register(context, name, possibleEmail,
								regId, device_id, platform);

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				// The three nulls fill the Void varargs and are ignored by doInBackground.
				mRegisterTask.execute(null, null, null);
			}
			else
			{
				// Try to register again, but not on the UI thread.
				// It's also necessary to cancel the thread onDestroy(),
				// hence the use of AsyncTask instead of a raw thread.
				final Context context = this;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Register on our server
						reg_ids = regId;
						ServerUtilities.register(context, name, possibleEmail,
								regId, device_id, platform);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);

			}
		}

	}

	// Create a broadcast receiver to get message
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The wake lock is taken and released within onReceive, so it is held only while this
			// callback runs.
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	public void onDestroy() {
		if (mRegisterTask != null) {
			// Passing true interrupts the worker thread if registration is still in progress.
			mRegisterTask.cancel(true);
		}
		try {
			unregisterReceiver(mHandleMessageReceiver);

			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}
}
