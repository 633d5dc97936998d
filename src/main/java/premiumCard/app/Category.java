/*
 * Shows the cached category list as a horizontally swipeable grid with nine categories per page,
 * plus a row of page markers that follows the current page. Each page is a GridView backed by an
 * ImageAdapter, which maps its cells to a 9-item slice of CachedObjects.lstCategory and loads each
 * cell's logo on its own NetworkThread. Tapping a cell starts ShopListing inside the root listing
 * activity's LocalActivityManager and swaps its view in. When no categories are cached, a text
 * message is shown instead.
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

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import premiumCard.classes.CachedObjects;
import premiumCard.customControls.HorizontalPager;
import premiumCard.helpers.ImageManager;
import premiumCard.helpers.NetworkThread;
import premiumCard.helpers.WebDataCallBack;

public class Category extends Activity {

	/**
	 * Holds one marker per page; it is assigned only when categories exist, which is also the only
	 * case where the switch listener that reads it gets attached.
	 */
	LinearLayout llPageMarker;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		LinearLayout layout = (LinearLayout) findViewById(R.id.gridLayout);
		LinearLayout MessageLayout = (LinearLayout) findViewById(R.id.MessageHolder);
		TextView myTextView = (TextView) findViewById(R.id.subTitleTextView);
		myTextView.setText("Categories");

		if (CachedObjects.lstCategory != null
				&& CachedObjects.lstCategory.size() > 0) {
			final HorizontalPager realViewSwitcher = new HorizontalPager(
					getApplicationContext());
			// Ceiling of size / 9: 20 categories give 3 pages, and 18 give 2.
			int noOfPages = 0;
			if (CachedObjects.lstCategory.size() % 9 != 0)
				noOfPages = (CachedObjects.lstCategory.size() / 9) + 1;
			else
				noOfPages = CachedObjects.lstCategory.size() / 9;

			final RelativeLayout oRelLayout = (RelativeLayout) findViewById(R.id.CatLayout);
			llPageMarker = (LinearLayout) oRelLayout
					.findViewById(R.id.PageMarker);

			for (int i = 0; i < noOfPages; i++) {
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = li.inflate(R.layout.category_gridview, null);
				GridView g = (GridView) v.findViewById(R.id.categoryGridView);
				g.setAdapter(new ImageAdapter(this, i, noOfPages));
				realViewSwitcher.addView(v);

				ImageView pagePointer = new ImageView(this);
				// Marker IDs start at 1 and match the i + 1 lookup in onScreenSwitchListener, so
				// page 0 uses ID 1.
				pagePointer.setId(i + 1);
				if (i == 0)
					pagePointer.setImageResource(R.drawable.marker_selected);
				else
					pagePointer.setImageResource(R.drawable.marker);

				pagePointer.setPadding(3, 0, 3, 0);

				llPageMarker.addView(pagePointer);

			}
			// ViewSwitcher
			layout.addView(realViewSwitcher);
			realViewSwitcher
					.setOnScreenSwitchListener(onScreenSwitchListener);

		} else {
			TextView tv = new TextView(this);
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setText("No Categories found");
			tv.setTextColor(0x66000000);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			tv.setPadding(10, 10, 10, 10);
			MessageLayout.addView(tv);
		}
	}

	/**
	 * On every switch all markers are reset, and only the one at index screen is set to the
	 * selected image.
	 */
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(int screen) {
			for (int i = 0; i < llPageMarker.getChildCount(); i++)
				if (i == screen)
					((ImageView) llPageMarker.findViewById(i + 1))
							.setImageResource(R.drawable.marker_selected);
				else
					((ImageView) llPageMarker.findViewById(i + 1))
							.setImageResource(R.drawable.marker);

		}
	};

	@Override
	public void onBackPressed() {

		MainCategoryListing.RootCategoryListing.back();
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private int pageID;
		private int maxNo;
		ImageView imageView;
		View currView;

		public ImageAdapter(Context c, int currentPageID, int maxPageNo) {
			mContext = c;
			pageID = currentPageID;
			// When the size is a multiple of 9, maxNo is raised by one so every page counts as
			// full. For 18 categories, maxNo is 3, so pages 0 and 1 each return 9. For 20
			// categories, maxNo stays 3, so pages 0 and 1 return 9 and page 2 returns 20 % 9 = 2.
			if (CachedObjects.lstCategory.size() % 9 == 0)
				maxPageNo = maxPageNo + 1;
			maxNo = maxPageNo;
		}

		public int getCount() {
			if (pageID < maxNo - 1)
				return 9;
			else
				return CachedObjects.lstCategory.size() % 9;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Converts a cell position to an index in the full list: page 1, position 4 gives
			// index 13.
			position = position + (9 * pageID);
			final premiumCard.classes.Category oCategory = CachedObjects.lstCategory
					.get(position);

			final View row;
			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = li.inflate(R.layout.category_item, null);

			// The listener reads the category ID and name from the row tags set further down; it
			// only runs after getView has returned, so the tags are set by then.
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currView = v;
					Intent i = new Intent(
							MainCategoryListing.RootCategoryListing,
							ShopListing.class);
					i.putExtra("CategoryID",
							Integer.parseInt(v.getTag(R.string.cat_ID)
									.toString()));
					i.putExtra("CategoryName",
							v.getTag(R.string.cat_name).toString());
					// ShopListing runs under the ID "ShopListing" with CLEAR_TOP, so it reuses
					// that slot in the root's LocalActivityManager. Its decor view is tagged
					// "Shops" and then handed to ReplaceView.
					View view = MainCategoryListing.RootCategoryListing
							.getLocalActivityManager()
							.startActivity(
									"ShopListing",
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();
					view.setTag("Shops");
					MainCategoryListing.RootCategoryListing.ReplaceView(view);
				}
			});

			// Each cell fetches its logo on its own thread, and the bitmap is set on the captured
			// row once ready.
			WebDataCallBack req = new WebDataCallBack() {
				Bitmap img;

				@Override
				public void updateResultsInUi() {
					imageView = (ImageView) row.findViewById(R.id.itemImageView); // Viewing the Image received from Web
					imageView.setImageBitmap(img);
				}

				@Override
				public void callService() throws IOException, SAXException,
						ParserConfigurationException {
					img = ImageManager.getCachedImage(mContext,
							oCategory.LogoPath);
				}
			};
			NetworkThread imageT = new NetworkThread(req);
			imageT.start();

			String catName = oCategory.Name;
			// Names longer than 15 characters are cut to their first 14 plus "...", so a
			// 20-character name is shown as 17 characters.
			if (catName.length() > 15)
				catName = catName.substring(0, 14) + "...";

			TextView categoryText = (TextView) row
					.findViewById(R.id.imgTextView);
			categoryText.setText(catName);
			row.setTag(R.string.cat_ID, oCategory.ID);
			row.setTag(R.string.cat_name, oCategory.Name);

			return row;
		}
	}

	/**
	 * The analytics session starts with onStart and ends with onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
