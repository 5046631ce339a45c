/*
 * Builds the home screen against a live local AppServer and prints the app name, the server
 * address and the label of every child of the layout root. It asserts nothing.
 */
package com.ralmevia.amfish;

import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the app server stand-in on a free port of this machine, then MainActivity under
 * Robolectric, and prints what the home screen shows. Surefire's default run leaves it out; run it
 * by name: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws IOException {
		HttpServer server = AppServer.start(0, Path.of("stubs/server/users.txt"));
		System.setProperty("amfish.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println(home.getString(R.string.app_name) + " home screen, app server at "
				+ System.getProperty("amfish.server"));
		// Assumes the layout root is a ViewGroup whose children are all TextViews, which Buttons
		// are. Any other child would fail the cast.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			System.out.println("  [" + ((TextView) buttons.getChildAt(i)).getText() + "]");
		}
		server.stop(0);
	}
}
