/*
 * Runs the app's tab host with five tabs, in index order: categories, promotions, card request,
 * balance and contact. It starts push notifications through PushManager and two broadcast
 * receivers. A push message's title is stored in CachedObjects.PushMessage, and tab 1 is selected;
 * PromotionActivityGroup later shows that text and clears it. The receivers are registered in
 * onCreate and onResume and removed in onPause. registerReceivers always unregisters first, so a
 * receiver is never added twice. The search button pushes a Search screen into the category group
 * shown in tab 0.
 */
package premiumCard.app;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import premiumCard.classes.CachedObjects;
import premiumCard.classes.PushWooshMsg;
import premiumCard.helpers.Utilities;

public class Home extends TabActivity {
	/**
	 * Assigned in createTabs. Broadcasts to a receiver registered this way run on the main thread,
	 * so mReceiver cannot fire before onCreate has finished and set this.
	 */
	TabHost tabHost;
	/**
	 * Receives push registration broadcasts and passes them to checkMessage, which ignores every
	 * event except a received message.
	 */
	BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver()
	    {
	        @Override
	        public void onRegisterActionReceive(Context context, Intent intent)
	        {
	            checkMessage(intent);
	        }
	    };
	    
	    /**
	     * On a push message, only the "title" extra is kept. For example, a title of "50% off" is
	     * cached and the promotions tab at index 1 is brought forward.
	     */
	    private BroadcastReceiver mReceiver = new BasePushMessageReceiver()
	    {
	        @Override
	        protected void onMessageReceive(Intent intent)
	        {
	        	PushWooshMsg oPushWooshMsg = new PushWooshMsg();
				oPushWooshMsg.title = intent.getExtras().getString("title");
				CachedObjects.PushMessage = oPushWooshMsg.title;				
				tabHost.setCurrentTab(1);				
	        }
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		Utilities.setFullScreen(this);
		setContentView(R.layout.main);
		// Kill the process on any uncaught exception
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
			    int pid = android.os.Process.myPid();
			    android.os.Process.killProcess(pid);
			    System.exit(0);
			  }
			});
		
		// Any failure during push setup is printed and skipped, so createTabs and the button
		// listeners still run.
		try
		{
	        //register receivers for push notifications
	        registerReceivers();
	        
	        PushManager pushManager = new PushManager(Home.this, "YOUR_PUSHWOOSH_APP_ID", "YOUR_GCM_PROJECT_NUMBER");
	        
	        //Start push manager
	        pushManager.onStartup(Home.this);
	        
	        // Handles a launch from a notification before createTabs runs, so a cached message
	        // makes createTabs open tab 1 at once.
	        checkMessage(getIntent());	
		 }
		 catch (Exception e1) {
			 e1.printStackTrace();
		 }
	        
	      //Create and initialize application tabs
			createTabs();
			//create buttons listeners
			createButtonListeners();
	}
	
	 public void registerReceivers()
	    {
		 try
		 {
	        // unregisterReceivers swallows the error for a receiver that is not registered, so
	        // this call is harmless on the first registration.
	        unregisterReceivers(); // registered once, whether from onCreate or onResume
	        // Both action names are prefixed with the package name, so only this app's broadcasts
	        // of these actions match.
	        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");

	        registerReceiver(mReceiver, intentFilter);
	        
	        registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + "." + "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
		 }
		 catch (Exception ex) {
			 ex.printStackTrace();
		 }
	    }
	 
	    @Override
	    public void onResume()
	    {
	        super.onResume();
	        // Paired with onPause, so the receivers are active only while this activity is in the
	        // foreground.
	        try
	        {
	        	registerReceivers();
	        }
	        catch (Exception ex) {}
	    }
	    
	    @Override
	    public void onPause()
	    {
	        super.onPause();
	        try
	        {
	        	unregisterReceivers();
	        }
	        catch (Exception ex) {}
	    }
	    
	    /**
	     * Each unregister has its own try, so a failure on the first receiver does not stop the
	     * second from being removed.
	     */
	    public void unregisterReceivers()
	    {
	    	try
	    	{
	        unregisterReceiver(mReceiver);
	    	}
	    	catch (Exception ex){ }
	    	try
	    	{
	        	unregisterReceiver(mBroadcastReceiver);
	    	}
	    	catch (Exception ex){ }
	    }
	    
	    /**
	     * A PUSH_RECEIVE_EVENT extra holds JSON that Gson maps to PushWooshMsg, and only its title
	     * is cached. The register and unregister event extras are recognised but do nothing, and a
	     * null intent is ignored.
	     */
	    private void checkMessage(Intent intent)
	    {
	        if (null != intent)
	        {
	            if (intent.hasExtra("PUSH_RECEIVE_EVENT"))
	            {
	            	String msg = intent.getExtras().getString("PUSH_RECEIVE_EVENT");
	            	Gson g = new Gson();
	    	        PushWooshMsg oPushWooshMsg = g.fromJson(msg, PushWooshMsg.class);
	    	        
	    	        CachedObjects.PushMessage = oPushWooshMsg.title;
	            }
	            else if (intent.hasExtra("REGISTER_EVENT"))
	            {
	            }
	            else if (intent.hasExtra("UNREGISTER_EVENT"))
	            {
	            }
	            else if (intent.hasExtra("REGISTER_ERROR_EVENT"))
	            {
	            }
	            else if (intent.hasExtra("UNREGISTER_ERROR_EVENT"))
	            {
	            }
	        }
	    }

	    @Override
	    protected void onNewIntent(Intent intent)
	    {
	        super.onNewIntent(intent);
	    
	        // The new intent is processed and then replaced with an empty one, so a later
	        // getIntent does not return the same push again.
	        setIntent(intent);
	        checkMessage(intent);
	        
	        //and clear intent data
	        setIntent(new Intent());
	    }
	    
	    /**
	     * Tab order sets the indices that mReceiver (1) and the search button (0) depend on. The
	     * first indicator is an ImageView wrapped in a centred, weighted LinearLayout; the other
	     * four use a bare ImageView.
	     */
	    private void createTabs()
	 	{
	 	
		 	tabHost = getTabHost();
	 		LinearLayout ln = new LinearLayout(this);
	 		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,	LinearLayout.LayoutParams.FILL_PARENT, 1);
	 		ln.setLayoutParams(lp);
	 		ln.setGravity(Gravity.CENTER);
	 		ImageView v = new ImageView(this);
	 		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	 		v.setImageDrawable(getResources().getDrawable(R.drawable.category_tab));
	 		ln.addView(v);
	 		Intent intent = new Intent().setClass(this, MainCategoryListing.class);
	 		TabHost.TabSpec spec = getTabHost().newTabSpec("MainCategoryListing").setIndicator(ln);
	 		spec.setContent(intent);
	 		getTabHost().addTab(spec);
	 	
	 		v = new ImageView(this);
	 		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	 		v.setImageDrawable(getResources().getDrawable(R.drawable.promotion_tab));
	 		intent = new Intent().setClass(this,PromotionActivityGroup.class);
	 		spec = getTabHost().newTabSpec("PromotionActivityGroup").setIndicator(v);
	 		spec.setContent(intent);
	 		getTabHost().addTab(spec);
	 		
	 		v = new ImageView(this);
	 		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	 		v.setImageDrawable(getResources().getDrawable(R.drawable.request_tab));
	 		intent = new Intent().setClass(this,RequestCard.class);
	 		spec = getTabHost().newTabSpec("RequestCard").setIndicator(v);
	 		spec.setContent(intent);
	 		getTabHost().addTab(spec);
	 	
	 		v = new ImageView(this);
	 		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	 		v.setImageDrawable(getResources().getDrawable(R.drawable.balance_tab));
	 		intent = new Intent().setClass(this, Balance.class);
	 		spec = getTabHost().newTabSpec("Balance").setIndicator(v);
	 		spec.setContent(intent);
	 		getTabHost().addTab(spec);
	 	
	 		v = new ImageView(this);
	 		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	 		v.setImageDrawable(getResources().getDrawable(R.drawable.contact_tab));
	 		intent = new Intent().setClass(this, ContactUs.class);
	 		spec = getTabHost().newTabSpec("Contact").setIndicator(v);
	 		spec.setContent(intent);
	 		getTabHost().addTab(spec);
	 		
		 		// A pending push title opens the promotions tab, where PromotionActivityGroup
		 		// displays it.
		 		if(CachedObjects.PushMessage == null) {
		 			tabHost.setCurrentTab(0);
		 			
		 		}
		 		else
		 			tabHost.setCurrentTab(1);
	 	
	
	 	}
	
	 	private void createButtonListeners()
	 	{
		 	final ImageView btnSearch = (ImageView) findViewById(R.id.imgSearch);
	
	 		btnSearch.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Starts Search inside the category group, tagged "Search" so that ReplaceView
					// can refuse to stack it twice, then switches to that group's tab. This relies
					// on the static RootCategoryListing, which is set in
					// MainCategoryListing.onCreate.
					Intent i = new Intent(MainCategoryListing.RootCategoryListing, Search.class);
					View search = MainCategoryListing.RootCategoryListing.getLocalActivityManager().startActivity("Search", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				 	   search.setTag("Search");
				 	   MainCategoryListing.RootCategoryListing.ReplaceView(search);
					 getTabHost().setCurrentTab(0);						
				
				}
	 		});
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
