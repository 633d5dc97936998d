/*
 * Shows the branches of one shop whose name, id, logo address and website arrive as intent extras,
 * along with a linked website line and the shop logo. Two WebDataCallBack objects are each handed
 * to a NetworkThread: one loads the logo bitmap and the other loads the branch list into
 * lstBranches, which its UI step and the inner adapter both read. A missing or empty list yields a
 * text message in MessageHolder instead of rows. Each row offers a map tap when it has coordinates
 * and a phone line of up to three linked numbers. Back goes to the root promotion activity group,
 * and onStart/onStop open and close an analytics session.
 */
package premiumCard.app;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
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
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import premiumCard.classes.Branch;
import premiumCard.helpers.NetworkThread;
import premiumCard.helpers.ServiceConnector;
import premiumCard.helpers.Utilities;
import premiumCard.helpers.WebDataCallBack;

public class PromotionShopBranches extends ListActivity{

	/**
	 * Assigned by the branch callback's callService and stays null until then; getCount treats
	 * null as zero rows.
	 */
	List<Branch> lstBranches;
	/**
	 * Used both in the title and in each branch's map label; stays empty when there are no extras.
	 */
	String shopName="";
	String shopWebsite="";
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.branches);
         
         Bundle extras = getIntent().getExtras();
         // Without extras nothing here runs: no title, no website, no logo and no network request.
         if(extras !=null){
        	 shopName = extras.getString("ShopName");
        	 // Declared final so the anonymous callbacks below can capture them.
        	 final int shopID = extras.getInt("ShopID");
        	 final String shopLogo = extras.getString("ShopLogo");
        	 shopWebsite = extras.getString("ShopWebsite");
        	 TextView tvTitle = (TextView)findViewById(R.id.subTitleTextView);
        	 tvTitle.setText(shopName + " Branches");
        	 ((TextView)findViewById(R.id.TVWebsite)).setVisibility(View.VISIBLE);
        	 ((TextView)findViewById(R.id.TVWebsite)).setText(shopWebsite);
        	 Linkify.addLinks(((TextView)findViewById(R.id.TVWebsite)), Linkify.WEB_URLS);
        	 // Checked once; when false, neither thread is started and no progress dialog appears.
        	 boolean isConnected = Utilities.CheckConnection(this);
        	 WebDataCallBack logoRequest = new WebDataCallBack() {
 				Bitmap img;
 				@Override
 				public void updateResultsInUi() {
 					ImageView imageView = (ImageView)findViewById(R.id.imgBranchLogo);
					imageView.setImageBitmap(img);
 				}
 				
 				@Override
 				public void callService() throws IOException, SAXException,
 						ParserConfigurationException {
 					// Stores the downloaded bitmap in img, which updateResultsInUi then places
 					// into imgBranchLogo.
 					img=Utilities.getImageBitmap(shopLogo);    		
 				}
 			};	
        	 
        	 WebDataCallBack request = new WebDataCallBack() {				
				@Override
				public void updateResultsInUi() {
					// Closes the dialog opened before the threads started, whether or not any
					// branches came back.
					Utilities.dismissProgressDialog(PromotionShopBranches.this);
					// Both a null and an empty list take the message branch.
					if(lstBranches != null && lstBranches.size()>0){
						ListView lvBranches = getListView();
						lvBranches.setAdapter(new BranchesAdapter());
					}
					else{
						LinearLayout msgHolder = (LinearLayout) findViewById(R.id.MessageHolder);
						final TextView tv = new TextView(PromotionShopBranches.this);
						tv.setBackgroundColor(android.graphics.Color.TRANSPARENT);
						tv.setText("This shop doesn't have any branch right now.\nNew branches may be added later please come back soon.");
						// ARGB value: black with partial alpha, giving grey text.
						tv.setTextColor(0x66000000);
						// Sized in dip so the message scales with screen density.
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 20);
						tv.setPadding(10, 10, 10, 10);
						msgHolder.addView(tv);
					}
				}
				
				@Override
				public void callService() throws IOException, SAXException,
						ParserConfigurationException {
					lstBranches = ServiceConnector.getAllBranchesByShopID(shopID);
				}
			};
			
			NetworkThread thread = new NetworkThread(request);
			NetworkThread logoThread = new NetworkThread(logoRequest);
			
			if(isConnected){
				// The dialog is shown on the root promotion activity group, not on this activity.
				Utilities.showProgressDialog(PromotionActivityGroup.RootPromotionActivityGroup, "Loading Branches...");
				thread.start();
				logoThread.start();
			}
    	 
 			
         }
	}
	 
	 /**
	  * Adapter over lstBranches that inflates a fresh branch_item view for every row.
	  */
	 private class BranchesAdapter extends BaseAdapter{

		public BranchesAdapter(){
			
		}
		
		@Override
		public int getCount() {
			return (lstBranches!=null)?lstBranches.size():0;
		}

		@Override
		public Object getItem(int position) {
			return lstBranches.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Branch oBranch = lstBranches.get(position);
			View view = LayoutInflater.from(PromotionShopBranches.this).inflate(R.layout.branch_item, null);
			ImageView imgMap = (ImageView)view.findViewById(R.id.imgViewMap);
			
			// A zero in either coordinate counts as no location. For example, latitude 25.2 and
			// longitude 0.0 hides the icon, and INVISIBLE keeps its space in the layout.
			if(oBranch.Latitude !=0.0 && oBranch.Longitude !=0.0){				
				imgMap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Locale.US keeps a dot as the decimal separator, and %f prints six
						// decimals. For example, 1.5 and 2.25 give
						// "geo:1.500000,2.250000?q=1.500000,2.250000 (label)", with the label
						// URI-encoded.
						String uri = String.format(Locale.US, "geo:%f,%f?q=%f,%f (%s)", oBranch.Latitude, oBranch.Longitude, oBranch.Latitude, oBranch.Longitude,Uri.encode(shopName+ " branch at " +oBranch.AreaName));
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
						PromotionShopBranches.this.startActivity(intent);
					}
				}); 
			}
				else{
					imgMap.setVisibility(View.INVISIBLE);
				}
			
			((TextView)view.findViewById(R.id.TVArea)).setText(oBranch.AreaName);
			((TextView)view.findViewById(R.id.TVAddress)).setText(oBranch.Address);
		
			TextView tvPhone = ((TextView)view.findViewById(R.id.TVPhone));
			// The optional numbers are appended with commas. For example, Phone "111", Phone2
			// "222" and an empty Phone3 give "Tel. 111, 222".
			tvPhone.setText("Tel. "+ oBranch.Phone);
			if(oBranch.Phone2 != null && !oBranch.Phone2.equals("")){
				tvPhone.setText(tvPhone.getText().toString() + ", " + oBranch.Phone2 );
			}
	
			if(oBranch.Phone3 != null && !oBranch.Phone3.equals("")){
				tvPhone.setText(tvPhone.getText().toString() + ", " + oBranch.Phone3 );		
			}

			
			// Runs after the full text is set, so every appended number becomes a dial link.
			Linkify.addLinks(((TextView)view.findViewById(R.id.TVPhone)), Linkify.PHONE_NUMBERS);
			return view;
		}
		 
	 }
	 
	   @Override
	    public void onBackPressed(){
	    	// Back is delegated to the root activity group instead of finishing this activity.
	    	PromotionActivityGroup.RootPromotionActivityGroup.back();
	    }
	    
	    @Override
		protected void onStart() {
	    	super.onStart();
	    	// The session opened here is ended in onStop.
	    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		}

	    @Override
		protected void onStop() { 
		    super.onStop();
		    FlurryAgent.onEndSession(this);
		}    
}
