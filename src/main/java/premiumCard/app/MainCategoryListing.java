/*
 * Hosts the category screens of tab 0 as an ActivityGroup. It keeps a history list of child decor
 * views: ReplaceView pushes and shows a view, and back pops one, or opens the exit dialog at the
 * root. The static RootCategoryListing lets other screens reach this history.
 */
package premiumCard.app;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import premiumCard.helpers.Utilities;

public class MainCategoryListing extends ActivityGroup{
	
	/**
	 * Set in onCreate, so it holds the most recently created instance.
	 */
	public static MainCategoryListing RootCategoryListing;
	public ArrayList<View> history;

	 @Override    
	  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        RootCategoryListing = this;
	        history = new ArrayList<View>();
	        startMainActivity();
	 }

	 private void startMainActivity() 
	 {
		  Intent intent = new Intent(this,Category.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		  Window window = getLocalActivityManager().startActivity("Category", intent);
		  View view =  window.getDecorView();
		  view.setTag("Category");
		  ReplaceView(view);
	 }

	 public void ReplaceView(View view)
	 {
	 	   // The duplicate-Search check runs only when history has more than one entry. With
	 	   // [Category, Search], a second Search is ignored.
	 	   if(history.size() > 1){
		    	 View vv = history.get(history.size()-1);
		    	 // Do not stack a second search screen on top of another one
		    	 if((vv.getTag().toString().equals("Search" ))&&(view.getTag().toString().equals("Search")))
		    	 {
		    		 return;
		    	 }
		     }
	        history.add(view);
	        this.setContentView(view);
	 }

	 @Override    
	 public void onBackPressed() {
	        RootCategoryListing.back();
	        return;
	 }

	public void back()
	{
		   // For example, [Category, Search] becomes [Category] and shows Category again. With
		   // only the root left, the exit dialog is shown instead.
		   if(history.size() > 1){
			   history.remove(history.size()-1);
			   this.setContentView(history.get(history.size()-1));
		   }
		   else Utilities.ExitDialog(RootCategoryListing, RootCategoryListing);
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
