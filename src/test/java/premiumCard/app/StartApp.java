package premiumCard.app;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start (see README): Robolectric is the app's Android. It starts the card-service stand-in,
// launches Splash, lets it load the categories and open Home, prints what the screen shows, and ends.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// A null service means none was started here; the run then uses the one already on port
		// 80.
		if (AppDriver.cardService() == null)
			System.out.println("A card service already answers on 127.0.0.1:80");
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.txtPrivacyPolicy)).getText());
		Home home = AppDriver.openHome(splash, new Intent());

		TabHost tabHost = home.getTabHost();
		System.out.println("Home: " + tabHost.getTabWidget().getTabCount() + " tabs, current tab "
				+ tabHost.getCurrentTabTag());

		// This takes only the first page of the category pager; the names are joined as "A, B, C".
		ViewGroup pager = AppDriver.pager(AppDriver.inCategoriesTab("Category"), R.id.gridLayout);
		GridView firstPage = (GridView) pager.getChildAt(0).findViewById(R.id.categoryGridView);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < firstPage.getChildCount(); i++)
			names.append(i == 0 ? "" : ", ").append(((TextView) firstPage.getChildAt(i).findViewById(R.id.imgTextView)).getText());
		System.out.println("Categories, page 1 of " + pager.getChildCount() + ": " + names);
	}
}
