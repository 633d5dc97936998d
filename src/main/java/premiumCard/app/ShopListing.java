/*
 * Shows the shops of one category as swipeable pages of nine logo tiles, with a row of markers for
 * the current page. onCreate reads the category id and name from the intent. A NetworkThread
 * callback then loads the shops into lstShops and builds one grid page and one marker per nine
 * shops, or a message when there are none. Each ImageAdapter covers one page's slice of lstShops,
 * loads logos through CachedObjects.lstImages, and opens the Branches screen in the host listing
 * when a tile is tapped.
 */
package premiumCard.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import premiumCard.classes.CachedObjects;
import premiumCard.classes.Shop;
import premiumCard.customControls.HorizontalPager;
import premiumCard.helpers.NetworkThread;
import premiumCard.helpers.ServiceConnector;
import premiumCard.helpers.Utilities;
import premiumCard.helpers.WebDataCallBack;

public class ShopListing extends Activity {
	int CategoryID;
	List<Shop> lstShops;
	/**
	 * Holds this activity for inner callbacks that need it as a Context.
	 */
	ShopListing thisActivity;

	
	/**
	 * Set in updateResultsInUi before the switch listener is attached; the listener walks its
	 * children.
	 */
	LinearLayout llPageMarker;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		thisActivity = this;
		Bundle extras = getIntent().getExtras();
		String title = "";
		// Without extras, CategoryID stays 0 and the title reads " Shops".
		if (extras != null) {
			CategoryID = extras.getInt("CategoryID");
			title = extras.getString("CategoryName");

		}

		TextView tvTitle = (TextView) findViewById(R.id.subTitleTextView);
		tvTitle.setText(title + " Shops");

		WebDataCallBack request = new WebDataCallBack() {

			@Override
			public void updateResultsInUi() {
				Utilities.dismissProgressDialog(ShopListing.this);
				LinearLayout pagerHolder = (LinearLayout) findViewById(R.id.gridLayout);
				HorizontalPager realViewSwitcher = new HorizontalPager(
						getApplicationContext());
				if (lstShops != null && lstShops.size() > 0) {
					// Rounds size / 9 up: 20 shops give 20 / 9 + 1 = 3 pages, while 18 shops give
					// exactly 2.
					int numberOfPages = 0;
					if (lstShops.size() % 9 != 0)
						numberOfPages = lstShops.size() / 9 + 1;
					else
						numberOfPages = lstShops.size() / 9;
					RelativeLayout pageMarker = (RelativeLayout)findViewById(R.id.CatLayout);
					llPageMarker = (LinearLayout)pageMarker.findViewById(R.id.PageMarker);
					
					
					
						for (int i = 0; i < numberOfPages; i++) {
							View row = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
									.inflate(R.layout.category_gridview, null);
							GridView g = (GridView) row
									.findViewById(R.id.categoryGridView);
							g.setAdapter(new ImageAdapter(thisActivity, i,
									numberOfPages));
							realViewSwitcher.addView(row);
							
							// page markers are identified by page index + 1
							ImageView iv=new ImageView(thisActivity);
							iv.setId(i+1);
							// Only the first marker starts selected; onScreenSwitched moves the
							// selection afterwards.
							if(i==0)iv.setImageResource(R.drawable.marker_selected);
							else iv.setImageResource(R.drawable.marker);
							
							iv.setPadding(3, 0, 3, 0);
							llPageMarker.addView(iv);
						}
					pagerHolder.addView(realViewSwitcher);
					// The listener is attached only after every page and marker exists, since it
					// reads llPageMarker.
					realViewSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
				} else {
					// With no shops, no pager is added and a message fills the holder instead.
					LinearLayout msgHolder = (LinearLayout) findViewById(R.id.MessageHolder);
					TextView tv = new TextView(ShopListing.this);
					tv.setBackgroundColor(Color.TRANSPARENT);
					tv.setText("This category doesn't contain any shops right now.\nNew shops may be added later please come back soon.");
					tv.setTextColor(0x66000000);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					tv.setPadding(10, 10, 10, 10);
					msgHolder.addView(tv);
				}

			}

			@Override
			public void callService() throws IOException, SAXException,
					ParserConfigurationException {
				lstShops = ServiceConnector
						.getAllShopsByCategoryID(CategoryID);

			}

		};
		// Without a connection, no request starts and the page stays empty.
		if (Utilities.CheckConnection(ShopListing.this)) {
			Utilities.showProgressDialog(
					MainCategoryListing.RootCategoryListing, "Loading Shops...");
			NetworkThread thread = new NetworkThread(request);
			thread.start();
		}

	}
	@Override
	public void onBackPressed() {
		MainCategoryListing.RootCategoryListing.back();
	}
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
			// Selects the marker whose index equals the new screen and resets every other marker.
			for (int i = 0; i < llPageMarker.getChildCount(); i++) {
				if (i == screen)
					((ImageView) llPageMarker.findViewById(i + 1))
							.setImageResource(R.drawable.marker_selected);
				else
					((ImageView) llPageMarker.findViewById(i + 1))
							.setImageResource(R.drawable.marker);
			}
		}
	};

	/**
	 * Shows one grid page; a position maps into lstShops at offset pageID * 9.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		ImageView imageView;
		private int pageID;
		private int maxNo;

		public ImageAdapter(Context c, int currentPageID, int maxPageNo) {
			mContext = c;
			pageID = currentPageID;
			// maxNo is adjusted so getCount returns 9 for every page except a short last one. With
			// 20 shops there are 3 pages and maxNo is 3, so pages 0 and 1 give 9 and page 2 gives
			// 20 % 9 = 2. With 18 shops there are 2 pages and maxNo becomes 3, so both pages give
			// 9.
			maxNo = lstShops.size() % 9 == 0 ? maxPageNo + 1 : maxPageNo;

		}

		public int getCount() {
			return pageID < maxNo - 1 ? 9 : lstShops.size() % 9;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// For example, position 4 on page 2 reads shop 22.
			int pos = position + pageID * 9;
			final Shop oShop = lstShops.get(pos);
			final View row = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.category_item, null);
			// The click reads the tags set at the end of getView to build the Branches intent,
			// then shows Branches inside the host listing's local activity manager with CLEAR_TOP.
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(
							MainCategoryListing.RootCategoryListing,
							Branches.class);
					i.putExtra(
							"ShopID",
							Integer.parseInt(v.getTag(R.string.shop_ID)
									.toString()))
							.putExtra("ShopName",
									v.getTag(R.string.shop_name).toString())
							.putExtra("ShopLogo",
									v.getTag(R.string.shop_logo).toString())
							.putExtra("ShopWebsite",
									v.getTag(R.string.shop_website).toString());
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

			// The logo comes from the cache by LogoPath, or is downloaded. A non-null bitmap is
			// cached and shown, while a null one leaves the tile's default image. The shared
			// imageView field ends up pointing at the last tile whose load finished.
			WebDataCallBack req = new WebDataCallBack() {
				Bitmap img;

				@Override
				public void updateResultsInUi() {
					imageView = (ImageView) row
							.findViewById(R.id.itemImageView);
					if (img != null) {
						CachedObjects.lstImages.put(oShop.LogoPath, img);
						imageView.setImageBitmap(img);
					}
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

			String shopName = oShop.Name;
			// Names over 15 characters show their first 14 plus "...", so a 20-character name
			// displays as 17 characters.
			if (shopName.length() > 15) {
				shopName = shopName.substring(0, 14) + "...";
			}
			TextView shopText = (TextView) row.findViewById(R.id.imgTextView);
			shopText.setText(shopName);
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
		// Opens the analytics session that onStop ends.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
