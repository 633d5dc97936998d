/*
 * Lists promotions inside PromotionActivityGroup. When connected, onCreate shows a progress dialog
 * and starts a NetworkThread that fills lstPromotion. Its updateResultsInUi either adds a
 * placeholder message, when the list is null or empty, or binds PromotionsAdapter. Each row starts
 * its own thread to load its image. A tap on the image of a promotion with a non-zero ShopID opens
 * PromotionShopBranches within the group, passing shop data read back from the image view's tags.
 */
package premiumCard.app;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import premiumCard.helpers.ImageManager;
import premiumCard.helpers.NetworkThread;
import premiumCard.helpers.ServiceConnector;
import premiumCard.helpers.Utilities;
import premiumCard.helpers.WebDataCallBack;

public class Promotion extends ListActivity {
		
	/**
	 * Assigned by the load request's callService and read directly by the adapter.
	 */
	List<premiumCard.classes.Promotion> lstPromotion;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.promotion);
		boolean isConnected = Utilities.CheckConnection(this);
		
		WebDataCallBack promotionsRequest = new WebDataCallBack() {
			
			@Override
			public void updateResultsInUi() {
				Utilities.dismissProgressDialog(Promotion.this);
				// A null result and an empty list both lead to the message, so the adapter is
				// bound only to a non-empty list.
				if (lstPromotion == null || lstPromotion.size() <= 0)
				{
					LinearLayout msgHolder= (LinearLayout) findViewById(R.id.MessageHolder);
					TextView tv = new TextView(Promotion.this);		
					tv.setBackgroundColor(Color.TRANSPARENT);					
					tv.setText("Check out this page regularly for new promotions.");
					// An ARGB colour: semi-transparent black text.
					tv.setTextColor(0x66000000);		
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					tv.setPadding(10, 10, 10, 10);
					msgHolder.addView(tv);
				}
				else
				{
					ListView lvPromos = getListView();
					lvPromos.setAdapter(new PromotionsAdapter());	
				}
				
			}
			
			@Override
			public void callService() throws IOException, SAXException,
					ParserConfigurationException {
				lstPromotion = ServiceConnector.getAllPromotions();
				
			}
		};
		
		NetworkThread t = new NetworkThread(promotionsRequest);
		
		if (isConnected) {
			// The dialog uses the group as its context because this activity runs embedded in
			// PromotionActivityGroup's window.
			Utilities.showProgressDialog(PromotionActivityGroup.RootPromotionActivityGroup, "Loading Promotions...");
			t.start();
		}       
    }
    	
	
	@Override
	public void onBackPressed(){
		// Like the dialog above, the exit dialog uses the group as its context.
		Utilities.ExitDialog(PromotionActivityGroup.RootPromotionActivityGroup , this);
		return;
	}
   
  
 
    public class PromotionsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lstPromotion.size();
		}

		@Override
		public Object getItem(int position) {
			return lstPromotion.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final premiumCard.classes.Promotion oPromotion = lstPromotion.get(position);
			LayoutInflater inflater = LayoutInflater.from(Promotion.this);
			// A new row is inflated for every position; the passed convertView is replaced, not
			// reused.
			convertView = inflater.inflate(R.layout.promotion_item, null);

		    final ImageView imgProm = ((ImageView) convertView.findViewById(R.id.imageViewProm));
		    // Each getView call starts a new image request for that row. The bitmap is held in the
		    // callback's img field until updateResultsInUi puts it into this row's ImageView.
		    WebDataCallBack logoRequest = new WebDataCallBack() {
		    	
		    	Bitmap img;
		    	
				@Override
				public void updateResultsInUi() {
					imgProm.setImageBitmap(img);						
				}
				
				@Override
				public void callService() throws IOException, SAXException,
						ParserConfigurationException {
					img = ImageManager.getCachedImage(Promotion.this, oPromotion.ImageUrl);						
				}
			};
			
			// Only promotions tied to a shop become clickable. The four tags are set for every
			// row, and they are always in place before any tap.
			if(oPromotion.ShopID != 0) {
				imgProm.setOnClickListener(new View.OnClickListener() {
				
					public void onClick(View v) {
					
						Intent i = new Intent(PromotionActivityGroup.RootPromotionActivityGroup, PromotionShopBranches.class);
						
						// ShopID was stored as an Integer tag and is recovered through toString
						// and parseInt. The other three extras are the tags' string forms.
						i.putExtra("ShopID", Integer.parseInt(v.getTag(R.string.shop_ID).toString())).putExtra("ShopName", v.getTag(R.string.shop_name).toString()) .putExtra("ShopLogo",v.getTag(R.string.shop_logo).toString()).putExtra("ShopWebsite",v.getTag(R.string.shop_website).toString());
        
						View ShopItemsList =PromotionActivityGroup.RootPromotionActivityGroup.getLocalActivityManager().startActivity("PromotionShopBranches", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
 
						// Tagged so the group's history can tell this screen apart from a "Search"
						// view.
						ShopItemsList.setTag("Branches");
  					
						PromotionActivityGroup.RootPromotionActivityGroup.ReplaceView(ShopItemsList);
									
					}
				});
			}
			
			((ImageView) convertView.findViewById(R.id.imageViewProm)).setTag(R.string.shop_ID, oPromotion.ShopID);
			((ImageView) convertView.findViewById(R.id.imageViewProm)).setTag(R.string.shop_name, oPromotion.ShopName);
			((ImageView) convertView.findViewById(R.id.imageViewProm)).setTag(R.string.shop_logo, oPromotion.LogoPath);
			((ImageView) convertView.findViewById(R.id.imageViewProm)).setTag(R.string.shop_website,oPromotion.Website);
			
			NetworkThread logoThread = new NetworkThread(logoRequest);
			logoThread.start();
			
			
			return convertView;
		}
    }
    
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
