/*
 * Tests the categories tab: pages of category tiles, swiping between pages, opening a category's
 * shops and a shop's branches, and walking back through the tab's history. Each test starts a
 * fresh Home, and the helpers find a tile by page and index inside the pager that each screen puts
 * into its grid holder. openTile taps a tile, checks the loading dialog and waits for it to close,
 * because the listings load on background threads. Categories without shops and shops without
 * branches are expected to show a message in the screen's message holder instead of a grid or
 * list.
 */
package premiumCard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static premiumCard.app.AppDriver.idle;
import static premiumCard.app.AppDriver.idleUntil;
import static premiumCard.app.AppDriver.inCategoriesTab;
import static premiumCard.app.AppDriver.links;
import static premiumCard.app.AppDriver.message;
import static premiumCard.app.AppDriver.pager;
import static premiumCard.app.AppDriver.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	Home home;

	@Before
	public void startApp() throws Exception {
		home = AppDriver.startHome();
	}

	static View tile(Activity activity, int page, int index) {
		// Each pager page holds its own grid, so a tile is found by page first, then by its
		// position in that grid.
		GridView grid = (GridView) pager(activity, R.id.gridLayout).getChildAt(page).findViewById(R.id.categoryGridView);
		return grid.getChildAt(index);
	}

	static boolean selected(Activity activity, int marker) {
		ImageView view = (ImageView) ((LinearLayout) activity.findViewById(R.id.PageMarker)).getChildAt(marker);
		// A marker counts as selected when its image was created from marker_selected.
		return shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.marker_selected;
	}

	// taps a tile, checks the loading message, and waits until it is gone
	static Activity openTile(Activity activity, int page, int index, String opened) {
		tile(activity, page, index).performClick();
		// The loading dialog is already up right after the tap, before any idling, so it is
		// checked before the wait.
		assertEquals(opened.equals("Branches") ? "Loading Branches..." : "Loading Shops...", AppDriver.dialogMessage());
		// The opened screen is looked up by its id in the tab's activity manager; its content may
		// still be loading.
		Activity next = inCategoriesTab(opened);
		idleUntil(() -> AppDriver.dialogMessage() == null);
		return next;
	}

	@Test
	public void tilesShowTheCategoryNamesCutPast15Characters() {
		Activity category = inCategoriesTab("Category");

		assertEquals("Categories", text(category, R.id.subTitleTextView));
		// The first page holds nine tiles, and the rest go on page two.
		assertEquals(9, ((GridView) tile(category, 0, 0).getParent()).getChildCount());
		assertEquals("Restaurants", text(tile(category, 0, 0), R.id.imgTextView));
		// A name longer than 15 characters shows its first 14 followed by three dots.
		assertEquals("Health and Bea...", text(tile(category, 0, 3), R.id.imgTextView));
		assertEquals("Hotels", text(tile(category, 1, 1), R.id.imgTextView));
	}

	@Test
	public void swipingThePagerMovesTheSelectedMarker() {
		Activity category = inCategoriesTab("Category");
		ViewGroup pager = pager(category, R.id.gridLayout);
		assertEquals(2, ((LinearLayout) category.findViewById(R.id.PageMarker)).getChildCount());
		assertTrue(selected(category, 0));

		// Down at x 250, moves to 150 and 60, up at 50. The first move is 100 px sideways and 2 px
		// down, past the slop, so the pager takes the drag. 200 px left in 100 ms is -2000 px/s,
		// beyond -600, so the pager snaps to page 1.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 150, 102, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 60, 104, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 104, 0));

		assertTrue(selected(category, 1));
		assertTrue(!selected(category, 0));
	}

	@Test
	public void aTileOpensTheShopsOfItsCategoryWithPagesAndMarkers() {
		Activity shops = openTile(inCategoriesTab("Category"), 0, 0, "ShopListing");

		assertEquals("Restaurants Shops", text(shops, R.id.subTitleTextView));
		// The shop grid is built after the load finishes, so the test waits for the pager to
		// appear.
		idleUntil(() -> pager(shops, R.id.gridLayout) != null);
		// Two grid pages, with one marker for each.
		assertEquals(2, pager(shops, R.id.gridLayout).getChildCount());
		assertEquals(2, ((LinearLayout) shops.findViewById(R.id.PageMarker)).getChildCount());
		assertEquals("Burger House", text(tile(shops, 0, 0), R.id.imgTextView));
		assertEquals("Seafood Harbou...", text(tile(shops, 0, 8), R.id.imgTextView));
	}

	@Test
	public void aCategoryWithoutShopsSaysSo() {
		// The first tile on page two is a category with no shops.
		Activity shops = openTile(inCategoriesTab("Category"), 1, 0, "ShopListing");

		assertEquals("Car Services Shops", text(shops, R.id.subTitleTextView));
		idleUntil(() -> message(shops, R.id.MessageHolder) != null);
		assertTrue(message(shops, R.id.MessageHolder).startsWith("This category doesn't contain any shops right now."));
	}

	// a screen tall enough for all three branch rows
	@Test
	@Config(qualifiers = "h640dp")
	public void aShopOpensItsBranchesWithPhonesWebsiteLogoAndMap() {
		Activity shops = openTile(inCategoriesTab("Category"), 0, 0, "ShopListing");
		idleUntil(() -> pager(shops, R.id.gridLayout) != null);
		Branches branches = (Branches) openTile(shops, 0, 0, "Branches");
		ListView list = branches.getListView();
		// Three branch rows; the taller screen lets all three be laid out as list children.
		idleUntil(() -> list.getChildCount() == 3);

		assertEquals("Burger House Branches", text(branches, R.id.subTitleTextView));
		assertEquals(1, links(branches.getWindow().getDecorView(), R.id.TVWebsite));
		// The logo downloads in the background; the drawable reports 64 px wide once the fetched
		// bitmap is set.
		idleUntil(() -> ((ImageView) branches.findViewById(R.id.imgBranchLogo)).getDrawable().getIntrinsicWidth() == 64);

		View first = list.getChildAt(0);
		assertEquals("Downtown", text(first, R.id.TVArea));
		assertEquals("12 Main Street", text(first, R.id.TVAddress));
		assertEquals("Tel. 212-555-0101, 212-555-0102, 212-555-0103", text(first, R.id.TVPhone));
		// Each of the three numbers becomes its own link.
		assertEquals(3, links(first, R.id.TVPhone));
		// Under a locale with a decimal comma, the map URI must still keep dots in the coordinates
		// and percent-encoded spaces in the label.
		Locale.setDefault(Locale.GERMANY);
		first.findViewById(R.id.imgViewMap).performClick();
		Intent map = shadowOf(branches).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:30.044399,31.235701?q=30.044399,31.235701 (Burger%20House%20branch%20at%20Downtown)", map.getDataString());
		assertEquals("Tel. 212-555-0111", text(list.getChildAt(1), R.id.TVPhone));
		// The third row's map button is hidden but still takes up its space.
		assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.imgViewMap).getVisibility());
	}

	@Test
	public void aShopWithoutBranchesSaysSo() {
		// The third category's second shop has no branches.
		Activity shops = openTile(inCategoriesTab("Category"), 0, 2, "ShopListing");
		idleUntil(() -> pager(shops, R.id.gridLayout) != null);
		Activity branches = openTile(shops, 0, 1, "Branches");

		assertEquals("Gadget Zone Branches", text(branches, R.id.subTitleTextView));
		idleUntil(() -> message(branches, R.id.MessageHolder) != null);
		assertTrue(message(branches, R.id.MessageHolder).startsWith("This shop doesn't have any branch right now."));
	}

	@Test
	public void backWalksTheHistoryAndAtTheFirstScreenAsksToExit() {
		MainCategoryListing root = MainCategoryListing.RootCategoryListing;
		Activity shops = openTile(inCategoriesTab("Category"), 0, 0, "ShopListing");
		idleUntil(() -> pager(shops, R.id.gridLayout) != null);
		Activity branches = openTile(shops, 0, 0, "Branches");
		// One history entry for each opened screen: categories, shops and branches.
		assertEquals(3, root.history.size());

		branches.onBackPressed();
		assertEquals(2, root.history.size());
		// After going back, the entry left on top is tagged Shops.
		assertEquals("Shops", root.history.get(1).getTag());
		shops.onBackPressed();
		assertEquals(1, root.history.size());
		// On the tab's first screen, back does not pop the history; it asks to exit, and Yes
		// finishes Home.
		inCategoriesTab("Category").onBackPressed();
		idle();
		assertEquals("Are you sure you want to exit?", AppDriver.dialogMessage());
		AppDriver.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}
}
