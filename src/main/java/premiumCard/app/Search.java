/*
 * Shows two swipeable search screens inside the host listing. One finds shops by name. The other
 * finds shops by an area and a category, typed into auto-complete fields or picked from a category
 * dialog. onCreate loads all areas on a NetworkThread, then buildUi wires the adapters and search
 * buttons. Each search button builds a WebDataCallBack: callService fills lstShops or lstShops2,
 * and updateResultsInUi binds a ShopsAdapter over that list. Rows load logos through the shared
 * CachedObjects.lstImages map and open the Branches screen through
 * MainCategoryListing.RootCategoryListing.
 */
package premiumCard.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import premiumCard.classes.Area;
import premiumCard.classes.CachedObjects;
import premiumCard.classes.Category;
import premiumCard.classes.Shop;
import premiumCard.customControls.HorizontalPager;
import premiumCard.helpers.NetworkThread;
import premiumCard.helpers.ServiceConnector;
import premiumCard.helpers.Utilities;
import premiumCard.helpers.WebDataCallBack;

public class Search extends Activity {

	/**
	 * vSearch1 holds the name search and vSearch2 the area-and-category search; viewToLoad is the
	 * root layout, inflated with the host listing as its context.
	 */
	View vSearch1, vSearch2, viewToLoad;
	TextView tvSearch;
	ImageView imgSearch2;
	/**
	 * lstShops holds name-search results and lstShops2 holds area-and-category results; each
	 * ShopsAdapter type reads one of them.
	 */
	List<Shop> lstShops, lstShops2;
	List<Area> lstAreas;
	// 0 when the name search may run, -1 when the input is too short
	int stat = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated through the host listing's context rather than this activity's.
		viewToLoad = LayoutInflater.from(MainCategoryListing.RootCategoryListing)
				.inflate(R.layout.search, null);
		setContentView(viewToLoad);
		LinearLayout pagerHolder = (LinearLayout) findViewById(R.id.searchHolder);
		HorizontalPager realViewSwitcher = new HorizontalPager(
				getApplicationContext());
		realViewSwitcher
				.setOnScreenSwitchListener(onScreenSwitchListener);
		pagerHolder.addView(realViewSwitcher);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vSearch1 = inflater.inflate(R.layout.search1, null);
		vSearch2 = inflater.inflate(R.layout.search2, null);
		// vSearch2 is added before vSearch1, so the area-and-category screen is the pager's first
		// child.
		realViewSwitcher.addView(vSearch2);
		realViewSwitcher.addView(vSearch1);
		// The dialog opens on the host and is closed in updateResultsInUi once the area request
		// finishes.
		Utilities.showProgressDialog(
				MainCategoryListing.RootCategoryListing, "Loading Areas..");
		NetworkThread nt = new NetworkThread(new WebDataCallBack() {

			@Override
			public void updateResultsInUi() {
				Utilities.dismissProgressDialog(Search.this);
				buildUi();
				// tvSearch is assigned here, after buildUi, and dismissKeyboard reads its window
				// token, so it must be set before any search or background tap calls
				// dismissKeyboard.
				tvSearch = (TextView) vSearch1.findViewById(R.id.edtSearch);
				ImageView imgSearch = (ImageView) vSearch1
						.findViewById(R.id.imgSearch);
				imgSearch.setOnClickListener(oSearch1_Click);
				imgSearch2 = (ImageView) vSearch2.findViewById(R.id.imgSearch2);
				imgSearch2.setOnClickListener(oSearch2_Click);
			}

			@Override
			public void callService() throws IOException, SAXException,
					ParserConfigurationException {
				// Fills lstAreas, which buildUi wraps in the area adapter; buildUi runs from
				// updateResultsInUi, so it sees this list.
				lstAreas = ServiceConnector.getAllAreas();
			}
		});
		nt.start();
	}

	@Override
	public void onBackPressed() {
		MainCategoryListing.RootCategoryListing.back();
	}

	/**
	 * Tapping the name screen's background hides the keyboard. The area and category fields get
	 * auto-complete adapters over lstAreas and CachedObjects.lstCategory. The list icon opens the
	 * category picker.
	 */
	private void buildUi() {
		RelativeLayout llSearch = (RelativeLayout) vSearch1
				.findViewById(R.id.searchHolder1);
		llSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissKeyboard();
			}
		});
		TextView tvTitle = (TextView) vSearch1
				.findViewById(R.id.subTitleTextView);
		tvTitle.setText("Search with shop name");
		tvTitle = (TextView) vSearch2.findViewById(R.id.subTitleTextView2);
		tvTitle.setText("Search for a category in an area");
		ArrayAdapter<Area> adapter = new ArrayAdapter<Area>(this,
				android.R.layout.simple_dropdown_item_1line, lstAreas);
		txtSearchAutoArea = (AutoCompleteTextView) vSearch2
				.findViewById(R.id.editText1);
		txtSearchAutoArea.setAdapter(adapter);
		ArrayAdapter<Category> adapterCategory = new ArrayAdapter<Category>(
				MainCategoryListing.RootCategoryListing,
				android.R.layout.simple_dropdown_item_1line,
				CachedObjects.lstCategory);

		adapterCategory
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtSearchAutoCat = (AutoCompleteTextView) vSearch2
				.findViewById(R.id.editTextCat);
		txtSearchAutoCat.setAdapter(adapterCategory);
		ImageView imList = (ImageView) vSearch2.findViewById(R.id.imgCatList);
		imList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();

			}
		});
	}

	AutoCompleteTextView txtSearchAutoArea, txtSearchAutoCat;

	/**
	 * Shows every cached category in a dialog list. Picking one copies its toString text into the
	 * category field, which the area-and-category search sends as is, then closes the dialog.
	 */
	private void showPopupWindow() {
		AlertDialog.Builder b = new AlertDialog.Builder(
				MainCategoryListing.RootCategoryListing);

		b.setMessage("Categories");

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.cat_list, null);
		final ListView lv = (ListView) customView.findViewById(R.id.catlistview);
		lv.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,
				CachedObjects.lstCategory));
		
		b.setView(customView);
		final AlertDialog backDialog=b.create();
		backDialog.show();
		
		// The listener is set after show() and captures backDialog, so a pick can dismiss it.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> arg0, 
		        View arg1,
		        int position, 
		        long arg3)
		    {
		        Object selectedObject = lv.getAdapter()
		            .getItem(position);
		        txtSearchAutoCat.setText(selectedObject.toString());
		        backDialog.dismiss();
		    }
		});
		
	}

	/**
	 * callService rejects input under 2 characters by setting stat to -1; otherwise it stores
	 * matches in lstShops. updateResultsInUi then binds the results or shows the length message.
	 * For example, "a" gives -1, while "ab" runs the query.
	 */
	View.OnClickListener oSearch1_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WebDataCallBack request = new WebDataCallBack() {

				@Override
				public void updateResultsInUi() {
					Utilities.dismissProgressDialog(Search.this);
					dismissKeyboard();
					if (stat == 0) {
						// Looked up through the activity rather than vSearch1; adapter type 1
						// reads lstShops.
						ListView lst = (ListView) findViewById(R.id.Searchlist);
						lst.setAdapter(new ShopsAdapter(1));
					} else {
						Utilities
								.ShowDialog(
										MainCategoryListing.RootCategoryListing,
										"Search criteria must be at least 2 characters.");
					}
				}

				@Override
				public void callService() throws IOException, SAXException,
						ParserConfigurationException {
					if (tvSearch.getText().toString().length() < 2) {
						stat = -1;
					} else {
						stat = 0;
						lstShops = ServiceConnector
								.searchShopsByName(tvSearch.getText()
										.toString());
					}
				}
			};
			// When the connection check fails, no progress dialog appears and no request starts.
			if (Utilities.CheckConnection(Search.this)) {
				Utilities.showProgressDialog(
						MainCategoryListing.RootCategoryListing, "Searching...");
				NetworkThread thread = new NetworkThread(request);
				thread.start();
			}
		}
	};

	/**
	 * Screen switches need no handling on this screen; the listener body is empty.
	 */
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
		}
	};

	/**
	 * Hides the soft keyboard using tvSearch's window token; if no input manager is returned,
	 * nothing happens.
	 */
	private void dismissKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(tvSearch.getWindowToken(), 0);
		}
	}
	/**
	 * Unlike the name search, this callback keeps its own stat field, which shadows the activity's
	 * stat.
	 */
	View.OnClickListener oSearch2_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WebDataCallBack request = new WebDataCallBack() {
				// Starts at 0 for each request: 0 means searched, -1 means a field had under 2
				// characters, and -2 means the query threw.
				int stat = 0;

				@Override
				public void updateResultsInUi() {
					Utilities.dismissProgressDialog(Search.this);
					dismissKeyboard();
					if (stat == 0) {
						// A non-empty result hides the message holder and shows the list. A null
						// or empty result shows the no-match hint instead and detaches the list
						// adapter.
						if (lstShops2 != null && lstShops2.size() > 0) {
							ListView lst = (ListView) vSearch2
									.findViewById(R.id.Searchlist2);
							lst.setAdapter(new ShopsAdapter(2));
							LinearLayout llmh = (LinearLayout) vSearch2
									.findViewById(R.id.MessageHolder2);
							llmh.setVisibility(View.INVISIBLE);
							lst.setVisibility(View.VISIBLE);
						} else {
							LinearLayout llmh = (LinearLayout) vSearch2
									.findViewById(R.id.MessageHolder2);
							TextView tv = new TextView(
									MainCategoryListing.RootCategoryListing);
							tv.setBackgroundColor(Color.TRANSPARENT);
							tv.setText("No match found.\nTry clicking on the list button and select a category.");
							tv.setTextColor(0xBBAB750A);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
							tv.setPadding(10, 10, 10, 10);
							llmh.setVisibility(View.VISIBLE);
							// Clearing first keeps repeated empty searches from stacking messages.
							llmh.removeAllViews();
							llmh.addView(tv);
							ListView lst = (ListView) vSearch2
									.findViewById(R.id.Searchlist2);
							lst.setAdapter(null);
							lst.setVisibility(View.INVISIBLE);
						}
					} else if (stat == -2) {
						Utilities
								.ShowDialog(
										MainCategoryListing.RootCategoryListing,
										"Sorry an error occured please try again later");
					} else {
						Utilities
								.ShowDialog(
										MainCategoryListing.RootCategoryListing,
										"Please select area and category.");
					}
				}

				@Override
				public void callService() throws IOException, SAXException,
						ParserConfigurationException {
					try {
						if (txtSearchAutoArea.getText().toString()
								.length() < 2
								|| txtSearchAutoCat.getText().toString()
										.length() < 2) {
							stat = -1;

						} else {
							lstShops2 = ServiceConnector
									.searchShopsByAreaAndCategory(
											txtSearchAutoArea.getText()
													.toString(), txtSearchAutoCat.getText().toString());
						}
					} catch (Exception ex) {
						// Any exception, including one from the service call, becomes stat -2, so
						// this callService does not throw and lstShops2 keeps its previous value.
						stat = -2;
					}
				}
			};
			if (Utilities.CheckConnection(Search.this)) {
				Utilities.showProgressDialog(
						MainCategoryListing.RootCategoryListing, "Searching...");
				NetworkThread thread = new NetworkThread(request);
				thread.start();
			}
		}
	};

	/**
	 * Type 1 reads lstShops and any other type reads lstShops2; getItem and getItemId return the
	 * position, not the Shop.
	 */
	public class ShopsAdapter extends BaseAdapter {

		int type;

		public ShopsAdapter(int Type) {
			type = Type;
		}

		@Override
		public int getCount() {
			// Type 1 counts a null list as empty; other types need lstShops2 set, and the area
			// search only binds this adapter after checking it is non-empty.
			return type == 1 ? (lstShops != null ? lstShops.size() : 0) : lstShops2.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Shop oShop;
			View row;
			if (type == 1) {
				oShop = lstShops.get(position);
			} else {
				oShop = lstShops2.get(position);
			}
			LayoutInflater inflater;
			inflater = LayoutInflater.from(Search.this);
			// A fresh row is inflated on each call and convertView is not reused, so every row
			// starts its own logo load.
			row = inflater.inflate(R.layout.search_item, null);
			TextView txt = (TextView) row.findViewById(R.id.txtShopName);
			txt.setText(oShop.Name);
			// callService takes the bitmap from CachedObjects.lstImages by LogoPath, or downloads
			// it. updateResultsInUi stores it back and shows it, and leaves the default image when
			// it is null. The row becomes clickable only here, after the load.
			WebDataCallBack req = new WebDataCallBack() {
				Bitmap img;

				@Override
				public void updateResultsInUi() {
					ImageView imageView = (ImageView) row
							.findViewById(R.id.imgShopLogo);
					if (img != null) {
						CachedObjects.lstImages.put(oShop.LogoPath, img);
						imageView.setImageBitmap(img);
					}
					row.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Builds the Branches intent from the tags set at the end of getView;
							// the ShopID tag must parse as an int.
							Intent i = new Intent(
									MainCategoryListing.RootCategoryListing,
									Branches.class);
							i.putExtra("ShopID",
									Integer.parseInt(v.getTag(R.string.shop_ID)
											.toString()))
									.putExtra(
											"ShopName",
											v.getTag(R.string.shop_name)
													.toString())
									.putExtra(
											"ShopLogo",
											v.getTag(R.string.shop_logo)
													.toString())
									.putExtra(
											"ShopWebsite",
											v.getTag(R.string.shop_website)
													.toString());
							// Branches starts inside the host's local activity manager under the
							// id "Branches" with CLEAR_TOP, and its decor view replaces the host's
							// current content.
							View popup_sub = MainCategoryListing.RootCategoryListing
									.getLocalActivityManager()
									.startActivity(
											"Branches",
											i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView();
							popup_sub.setTag("Branches");
							MainCategoryListing.RootCategoryListing
									.ReplaceView(popup_sub);
						}
					});
				}

				@Override
				public void callService() throws IOException, SAXException,
						ParserConfigurationException {
					img = CachedObjects.lstImages.get(oShop.LogoPath);
					if (img == null)
						img = Utilities.getImageBitmap(oShop.LogoPath);
				}
			};
			NetworkThread imageT = new NetworkThread(req);
			imageT.start();
			// The click listener reads these tags back to fill the Branches extras.
			row.setTag(R.string.shop_ID, oShop.ID);
			row.setTag(R.string.shop_name, oShop.Name);
			row.setTag(R.string.shop_logo, oShop.LogoPath);
			row.setTag(R.string.shop_website, oShop.Website);
			return row;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop, so each start is paired with a
		// stop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
