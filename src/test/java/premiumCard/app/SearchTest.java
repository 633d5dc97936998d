/*
 * These Robolectric tests drive the Search screen that Home opens inside its categories tab.
 * Before each test, openSearch starts Home, taps the search icon, checks that the area-loading
 * dialog appears, and waits for it to close so the area and category lists are filled. Each test
 * then works on one of two pages: vSearch1 searches by shop name, and vSearch2 searches by area
 * and category. The static MainCategoryListing.RootCategoryListing.history persists across calls,
 * and the tests check it to see that only one Search entry is stacked on the root listing.
 */
package premiumCard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static premiumCard.app.AppDriver.dialogMessage;
import static premiumCard.app.AppDriver.idleUntil;
import static premiumCard.app.AppDriver.inCategoriesTab;
import static premiumCard.app.AppDriver.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Both fields are set again by openSearch before every test, so no test sees another test's
	 * Search activity.
	 */
	Home home;
	Search search;

	@Before
	public void openSearch() throws Exception {
		home = AppDriver.startHome();
		home.findViewById(R.id.imgSearch).performClick();
		// This is checked right after the click, before any idling, because the loading message is
		// only visible until the lists arrive.
		assertEquals("Loading Areas..", dialogMessage());
		search = (Search) inCategoriesTab("Search");
		// The wait is needed because vSearch2's area and category adapters, whose counts are
		// asserted later, are filled only after this dialog closes.
		idleUntil(() -> dialogMessage() == null);
	}

	/**
	 * Returns the list only once its first row exists and already has a click listener, so the
	 * rows are bound and clickable, not just laid out; the child count is tested first so
	 * getChildAt(0) cannot be null.
	 */
	static ListView results(View page, int id) {
		ListView list = (ListView) page.findViewById(id);
		idleUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).hasOnClickListeners());
		return list;
	}

	@Test
	public void searchOpensInTheCategoriesTabOnlyOnce() {
		MainCategoryListing root = MainCategoryListing.RootCategoryListing;
		// Index 0 of the history is the root listing's own entry, so Search is the second entry.
		assertEquals("Search", root.history.get(1).getTag());
		home.findViewById(R.id.imgSearch).performClick();
		// A second tap on the search icon adds no entry, so the size stays at 2 and the tab does
		// not change.
		assertEquals(2, root.history.size());
		assertEquals("MainCategoryListing", home.getTabHost().getCurrentTabTag());
	}

	@Test
	public void searchingByNameListsTheShopsAndOpensTheirBranches() {
		((TextView) search.vSearch1.findViewById(R.id.edtSearch)).setText("ba");
		search.vSearch1.findViewById(R.id.imgSearch).performClick();
		assertEquals("Searching...", dialogMessage());
		ListView list = results(search.vSearch1, R.id.Searchlist);

		// The query "ba" matches both "Sushi Bar" and "Sweet Bakery" only because case is ignored,
		// since "Bar" and "Bakery" start with a capital B.
		assertEquals(2, list.getCount());
		assertEquals("Sushi Bar", text(list.getChildAt(0), R.id.txtShopName));
		assertEquals("Sweet Bakery", text(list.getChildAt(1), R.id.txtShopName));
		// Tapping the second row opens the branches page for that shop, and its subtitle is built
		// from the shop name.
		list.getChildAt(1).performClick();
		Activity branches = inCategoriesTab("Branches");
		assertEquals("Sweet Bakery Branches", text(branches, R.id.subTitleTextView));
		branches.onBackPressed();
		// Going back removes the Branches entry, so the history returns to two entries with Search
		// on top.
		assertEquals("Search", MainCategoryListing.RootCategoryListing.history.get(1).getTag());
		assertEquals(2, MainCategoryListing.RootCategoryListing.history.size());

		// a service that does not answer finds no shops
		AppDriver.stopCardService();
		// The field still holds "ba", so this repeats the first search; the same ListView object
		// is then found to be empty.
		search.vSearch1.findViewById(R.id.imgSearch).performClick();
		idleUntil(() -> dialogMessage() == null);
		assertEquals(0, list.getCount());
	}

	@Test
	public void searchingACategoryInAnAreaUsesTheLoadedListsAndFindsTheShops() {
		AutoCompleteTextView area = (AutoCompleteTextView) search.vSearch2.findViewById(R.id.editText1);
		AutoCompleteTextView category = (AutoCompleteTextView) search.vSearch2.findViewById(R.id.editTextCat);
		// These counts come from the lists loaded in openSearch: 5 distinct area names, listed in
		// order with "Airport Road" first, and 11 categories.
		assertEquals(5, area.getAdapter().getCount());
		assertEquals("Airport Road", area.getAdapter().getItem(0).toString());
		assertEquals(11, category.getAdapter().getCount());

		search.vSearch2.findViewById(R.id.imgCatList).performClick();
		assertEquals("Categories", dialogMessage());
		AlertDialog dialog = AppDriver.dialog();
		ListView categories = (ListView) dialog.findViewById(R.id.catlistview);
		// A click on position 0 with no view picks the first category, which fills the category
		// field and dismisses the dialog.
		categories.performItemClick(null, 0, 0);
		assertEquals("Restaurants", category.getText().toString());
		assertTrue(!dialog.isShowing());

		// The area is typed in lower case, yet 4 shops are still found, so the area is matched
		// without regard to case.
		area.setText("downtown");
		search.vSearch2.findViewById(R.id.imgSearch2).performClick();
		ListView list = results(search.vSearch2, R.id.Searchlist2);
		assertEquals(4, list.getCount());
		assertEquals("Burger House", text(list.getChildAt(0), R.id.txtShopName));
		list.getChildAt(0).performClick();
		assertEquals("Burger House Branches", text(inCategoriesTab("Branches"), R.id.subTitleTextView));
	}

	@Test
	public void aSearchThatFindsNothingAfterOneThatFoundShopsSaysSo() {
		((AutoCompleteTextView) search.vSearch2.findViewById(R.id.editText1)).setText("Marina");
		AutoCompleteTextView category = (AutoCompleteTextView) search.vSearch2.findViewById(R.id.editTextCat);
		category.setText("Restaurants");
		search.vSearch2.findViewById(R.id.imgSearch2).performClick();
		// A search for Restaurants in Marina first fills the list with 3 shops, so the empty
		// result that follows replaces an earlier non-empty one.
		assertEquals(3, results(search.vSearch2, R.id.Searchlist2).getCount());

		// the page is laid out again with the message above the list
		category.setText("Hotels");
		search.vSearch2.findViewById(R.id.imgSearch2).performClick();
		// This waits for the dialog to close rather than calling results, because no rows will
		// ever appear.
		idleUntil(() -> dialogMessage() == null);

		assertTrue(AppDriver.message(search, R.id.MessageHolder2).startsWith("No match found."));
		// INVISIBLE (not GONE) hides the old rows but keeps the list's space in the layout.
		assertEquals(View.INVISIBLE, search.vSearch2.findViewById(R.id.Searchlist2).getVisibility());
	}

	@Test
	public void tooShortInputIsRefused() {
		((TextView) search.vSearch1.findViewById(R.id.edtSearch)).setText("b");
		// A single character is refused before any search is made, so the list never gets an
		// adapter.
		search.vSearch1.findViewById(R.id.imgSearch).performClick();
		idleUntil(() -> "Search criteria must be at least 2 characters.".equals(dialogMessage()));
		assertNull(((ListView) search.vSearch1.findViewById(R.id.Searchlist)).getAdapter());

		((AutoCompleteTextView) search.vSearch2.findViewById(R.id.editText1)).setText("Marina");
		((AutoCompleteTextView) search.vSearch2.findViewById(R.id.editTextCat)).setText("H");
		// Even with an area given, a one-letter category gets the "select area and category"
		// message, not the length message.
		search.vSearch2.findViewById(R.id.imgSearch2).performClick();
		idleUntil(() -> "Please select area and category.".equals(dialogMessage()));
	}
}
