/*
 * Lets the user send a card request made of a name and a number. Tapping submit shows a progress
 * dialog and starts a NetworkThread with a callback. Its callService sends both field values
 * through ServiceConnector, and its updateResultsInUi closes the dialog, confirms the request and
 * clears the fields. Tapping the holder layout hides the keyboard, back opens an exit dialog, and
 * onStart/onStop bracket an analytics session.
 */
package premiumCard.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import premiumCard.helpers.NetworkThread;
import premiumCard.helpers.ServiceConnector;
import premiumCard.helpers.Utilities;
import premiumCard.helpers.WebDataCallBack;

public class RequestCard extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_card);
        LinearLayout requestCardHolder =(LinearLayout)findViewById(R.id.requestCardHolder);
        ImageView imgViewBtnSubmit = (ImageView)findViewById(R.id.imgViewSubmit);
        imgViewBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looked up on every tap and made final so the callback can read and clear them.
				final EditText etName = (EditText)findViewById(R.id.edtTxtName);
				final EditText etNumber = (EditText)findViewById(R.id.edtTxtNumber);
				
				WebDataCallBack wdcb = new WebDataCallBack(){					
					@Override
					public void updateResultsInUi() {							
						Utilities.dismissProgressDialog(RequestCard.this);
						// The fields are cleared only after the confirmation is shown.
						Utilities.ShowDialog(RequestCard.this, "Request Sent.");  
						etName.setText("");
						etNumber.setText("");
					}										
					@Override
					public void callService() throws IOException, SAXException, ParserConfigurationException {
						// The field text is read when callService runs, not at the moment of the
						// tap.
						ServiceConnector.sendCardRequest(etName.getText().toString(), etNumber.getText().toString());
					}					
				};	
				NetworkThread nt = new NetworkThread(wdcb);
				// Shown before the thread starts, so updateResultsInUi has a dialog to dismiss.
				Utilities.showProgressDialog(RequestCard.this, "Sending...");
				nt.start();
			}
		});
       // A tap on the background layout hides the soft keyboard; flag 0 adds no extra conditions.
       requestCardHolder.setOnClickListener(new View.OnClickListener() {
			
			   @Override
		       public void onClick(View v) {
		            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        }
		    });
		   
	} 
	
    	@Override
        public void onBackPressed(){
    		// Back goes through the exit dialog rather than closing the activity directly.
    		Utilities.ExitDialog(RequestCard.this, RequestCard.this);    	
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
