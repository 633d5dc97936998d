/*
 * Hosts the promotions tab (index 1) as an ActivityGroup with a history list of child decor views,
 * which ReplaceView pushes and back pops. It works like the category group, and the static
 * RootPromotionActivityGroup gives child screens a context for dialogs and view changes. On
 * creation it also shows any push title that Home has cached, then clears it.
 */
package premiumCard.app;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import premiumCard.classes.CachedObjects;
import premiumCard.helpers.Utilities;

public class PromotionActivityGroup extends ActivityGroup{
	
	public static PromotionActivityGroup RootPromotionActivityGroup;
	public ArrayList<View> history;

	 @Override    
	  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        RootPromotionActivityGroup = this;
	        history = new ArrayList<View>();
	        startMainActivity();
	        // Clearing the field after showing it means each push title is shown only once.
	        if (CachedObjects.PushMessage != null)
	        {
	            Utilities.ShowDialog(RootPromotionActivityGroup, CachedObjects.PushMessage);
	            CachedObjects.PushMessage = null;
	        }
	 }

	 private void startMainActivity() 
	 {
		  // Uses the static instance as its context, so this must run after onCreate assigns it.
		  Intent intent = new Intent(RootPromotionActivityGroup,Promotion.class);
		  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  Window window = getLocalActivityManager().startActivity("Promotion", intent);
		  View view =  window.getDecorView();
		  view.setTag("Promotion");
		  ReplaceView(view);
	 }

	 public void ReplaceView(View view)
	 {
	 	   // A second "Search" view is ignored only when history already holds more than one view
	 	   // and the top one is a Search.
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
	        RootPromotionActivityGroup.back();
	        return;
	 }

	public void back()
	{
		   // Pops the current view and shows the one below. At the root, the exit dialog is shown
		   // instead.
		   if(history.size() > 1){
			   history.remove(history.size()-1);
			   this.setContentView(history.get(history.size()-1));    		
		   }
		   else Utilities.ExitDialog(RootPromotionActivityGroup, this);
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
