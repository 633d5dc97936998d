/*
 * These tests check the Splash screen offline and the full startup that ends in Home with its
 * tabs. offlineSplash removes the active network from Robolectric's ConnectivityManager and then
 * builds Splash through create, start and resume, so Splash finds no connection as soon as it
 * starts. The first two tests use that offline screen, and the last one starts Home through
 * AppDriver and checks the categories cache and the tab layout.
 */
package premiumCard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import premiumCard.classes.CachedObjects;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	static Splash offlineSplash() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network has to be removed before buildActivity, because setup() already runs the
		// activity's startup, where the connection is checked.
		shadowOf(cm).setActiveNetworkInfo(null);
		return Robolectric.buildActivity(Splash.class).setup().get();
	}

	@Test
	public void withoutConnectionTheSplashSaysSoAndOkClosesIt() {
		Splash splash = offlineSplash();

		assertEquals("No internet connection found.", AppDriver.dialogMessage());
		AppDriver.press(AlertDialog.BUTTON_POSITIVE);
		// Pressing OK on the no-connection dialog finishes Splash instead of leaving it open.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tappingThePrivacyPolicyOpensItsAddress() {
		Splash splash = offlineSplash();
		TextView policy = (TextView) splash.findViewById(R.id.txtPrivacyPolicy);

		assertEquals("Privacy Policy", policy.getText().toString());
		// The span range 0 to 14 covers exactly the 14 characters of "Privacy Policy", and only
		// one underline span may lie on it.
		assertEquals(1, ((Spanned) policy.getText()).getSpans(0, 14, UnderlineSpan.class).length);
		policy.performClick();
		// The shadow records the intent the click started, rather than opening a browser.
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.app-vendor.example/mobile-applications-privacy-policy/", intent.getDataString());
	}

	@Test
	public void splashLoadsTheCategoriesAndOpensHomeWithItsTabs() throws Exception {
		Home home = AppDriver.startHome();

		// The 11 cached categories are the same count that the category field offers in
		// SearchTest.
		assertEquals(11, CachedObjects.lstCategory.size());
		TabHost tabs = home.getTabHost();
		// Home shows five tabs and starts on the categories tab, which hosts the Category activity
		// checked below.
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertEquals("MainCategoryListing", tabs.getCurrentTabTag());
		assertNotNull(home.findViewById(R.id.imgSearch));
		assertNotNull(AppDriver.inCategoriesTab("Category"));
	}
}
