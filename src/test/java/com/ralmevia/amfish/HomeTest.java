/*
 * Robolectric tests that build a fresh MainActivity before each test, then check its window flags,
 * its six labels and where each one leads. click performs a view's click and reads the next Intent
 * that home started. assertOpens then builds the target activity from that Intent and checks the
 * title that the first child of its content view shows. The Trade button is tested twice: without
 * a stored Login preference it leads to Login, and with the preference set true it leads to Trade.
 */
package com.ralmevia.amfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen and the screens that its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private MainActivity home;

	@Before
	public void openHome() {
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void homeScreenOpensFullScreenWithItsSixButtons() {
		assertTrue((home.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(home.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
				R.id.textView1 };
		String[] words = { "About Us", "Trade Order", "Products", "Health Benefits", "Contact Us",
				"Order Your Fish" };
		for (int i = 0; i < buttons.length; i++) {
			// textView1 is cast to Button like the others, so that view has to be a Button or a
			// subclass of it, or the cast fails.
			assertEquals(words[i], ((Button) home.findViewById(buttons[i])).getText().toString());
		}
	}

	@Test
	public void aboutOpensAboutUs() {
		assertOpens(R.id.button1, About.class, "About Us");
	}

	@Test
	public void productsOpensProducts() {
		assertOpens(R.id.button3, Products.class, "Products");
	}

	@Test
	public void healthOpensHealthBenefits() {
		assertOpens(R.id.button4, Health.class, "Health Benefits");
	}

	@Test
	public void contactOpensContactUs() {
		assertOpens(R.id.button5, Contact.class, "Contact Us");
	}

	@Test
	public void orderYourFishOpensYourOrder() {
		assertOpens(R.id.textView1, YourOrder.class, "Order Your Fish");
	}

	@Test
	public void tradeSignedOutOpensLogin() {
		assertEquals(Login.class.getName(), click(R.id.button2).getComponent().getClassName());
	}

	@Test
	public void tradeSignedInOpensTradeOrder() {
		// commit writes synchronously, so the preference is already stored when the click handler
		// reads it.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("Login", true).commit();
		assertOpens(R.id.button2, Trade.class, "Trade Order");
	}

	private Intent click(int button) {
		home.findViewById(button).performClick();
		// Gives null when the click started nothing. getNextStartedActivity also takes the Intent
		// off the queue, so each click's Intent is read once.
		return shadowOf(home).getNextStartedActivity();
	}

	/** The button starts the screen, which, built from that Intent, shows its layout's title. */
	private void assertOpens(int button, Class<? extends Activity> screen, String title) {
		Intent intent = click(button);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
		ViewGroup content = opened.findViewById(android.R.id.content);
		// The root of the opened layout, which is child 0 of the content view, must itself be a
		// TextView holding the title.
		assertEquals(title, ((TextView) content.getChildAt(0)).getText().toString());
	}
}
