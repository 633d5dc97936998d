/*
 * Tests the promotions tab (tab 1) and the push messages that lead to it. The first test loads
 * three promotions, opens a shop's branches from a promotion image inside the tab's activity
 * group, and walks back to the exit question. The others cover the message shown when the service
 * is stopped, and three ways a push message reaches the tab: a broadcast while running, an extra
 * on Home's intent, and a register broadcast whose message is kept in CachedObjects.PushMessage
 * until the tab opens.
 */
package premiumCard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static premiumCard.app.AppDriver.dialogMessage;
import static premiumCard.app.AppDriver.idle;
import static premiumCard.app.AppDriver.idleUntil;
import static premiumCard.app.AppDriver.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.ListView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import premiumCard.classes.CachedObjects;

@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

	static Promotion promotion() {
		// The group starts the promotion screen, so it is looked up in the group's activity
		// manager.
		return (Promotion) PromotionActivityGroup.RootPromotionActivityGroup.getLocalActivityManager().getActivity("Promotion");
	}

	// a screen tall enough for all three branch rows
	@Test
	@Config(qualifiers = "h640dp")
	public void thePromotionsTabShowsOneImageAPromotionAndOpensTheShopsBranches() throws Exception {
		Home home = AppDriver.startHome();
		home.getTabHost().setCurrentTab(1);
		// Opening the tab starts the load, so the dialog is already up at this point.
		assertEquals("Loading Promotions...", dialogMessage());
		Promotion promotion = promotion();
		PromotionActivityGroup group = PromotionActivityGroup.RootPromotionActivityGroup;
		ListView list = promotion.getListView();
		idleUntil(() -> list.getChildCount() == 3 && dialogMessage() == null);

		// The third image has no click handler, so performClick returns false and the history
		// keeps one entry.
		assertFalse(list.getChildAt(2).findViewById(R.id.imageViewProm).performClick());
		assertEquals(1, group.history.size());
		list.getChildAt(0).findViewById(R.id.imageViewProm).performClick();
		assertEquals("Loading Branches...", dialogMessage());
		// The loading dialog is built on the activity group, not on the promotion screen inside
		// it.
		assertSame(group, ((ContextWrapper) AppDriver.dialog().getContext()).getBaseContext());
		Activity branches = group.getLocalActivityManager().getActivity("PromotionShopBranches");
		// Opening the branches adds a second entry to the group's history.
		assertEquals(2, group.history.size());
		assertEquals("Burger House Branches", text(branches, R.id.subTitleTextView));
		assertEquals(1, AppDriver.links(branches.getWindow().getDecorView(), R.id.TVWebsite));
		ListView rows = ((PromotionShopBranches) branches).getListView();
		idleUntil(() -> rows.getChildCount() == 3);
		assertEquals("Tel. 212-555-0101, 212-555-0102, 212-555-0103", text(rows.getChildAt(0), R.id.TVPhone));
		// With a decimal-comma locale, the map URI must still use dots.
		Locale.setDefault(Locale.GERMANY);
		rows.getChildAt(0).findViewById(R.id.imgViewMap).performClick();
		assertEquals("geo:30.044399,31.235701?q=30.044399,31.235701 (Burger%20House%20branch%20at%20Downtown)",
				shadowOf(branches).getNextStartedActivity().getDataString());

		// Back pops the branches screen; back on the promotion screen then asks to exit.
		branches.onBackPressed();
		assertEquals(1, group.history.size());
		promotion.onBackPressed();
		idle();
		assertEquals("Are you sure you want to exit?", dialogMessage());
		AppDriver.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void withNoPromotionsThePageSaysSo() throws Exception {
		Home home = AppDriver.startHome();
		// Stopping the service before the tab opens makes the promotions load fail, which shows
		// the come-back-later text.
		AppDriver.stopCardService();
		home.getTabHost().setCurrentTab(1);

		idleUntil(() -> AppDriver.message(promotion(), R.id.MessageHolder) != null);
		assertEquals("Check out this page regularly for new promotions.", AppDriver.message(promotion(), R.id.MessageHolder));
	}

	@Test
	public void aPushMessageBroadcastSwitchesToPromotionsAndShowsIt() throws Exception {
		Home home = AppDriver.startHome();
		// The broadcast's title extra is shown in a dialog after the switch to the promotions tab.
		home.sendBroadcast(new Intent("premiumCard.app.action.PUSH_MESSAGE_RECEIVE").putExtra("title", "Half price today"));
		idle();

		assertEquals("PromotionActivityGroup", home.getTabHost().getCurrentTabTag());
		assertEquals("Half price today", dialogMessage());
	}

	@Test
	public void homeOpenedWithAPushEventOpensOnPromotionsWithTheMessage() throws Exception {
		// The push event is JSON, and its title field becomes the dialog's message.
		Home home = AppDriver.startHome(new Intent().putExtra("PUSH_RECEIVE_EVENT", "{\"title\":\"New shops added\"}"));

		assertEquals("PromotionActivityGroup", home.getTabHost().getCurrentTabTag());
		assertEquals("New shops added", dialogMessage());
	}

	@Test
	public void aRegisterBroadcastWithAPushEventKeepsTheMessageForPromotions() throws Exception {
		Home home = AppDriver.startHome();
		home.sendBroadcast(new Intent("premiumCard.app.com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION")
				.putExtra("PUSH_RECEIVE_EVENT", "{\"title\":\"Card offers\"}"));
		idle();
		// The message is kept when the broadcast arrives, and it shows once the tab is opened.
		assertEquals("Card offers", CachedObjects.PushMessage);

		home.getTabHost().setCurrentTab(1);
		assertEquals("Card offers", dialogMessage());
	}
}
