/*
 * Shows a card-balance screen with two collapsible panels: one requests an authentication code for
 * a card number, the other sends a card number and that code to get the available credit limit.
 * The card number and code are kept in private shared preferences, so the fields are filled in
 * again on the next visit. Each button saves its field, shows a progress dialog and runs a
 * WebDataCallBack on a NetworkThread. In that callback, callService stores the service reply in
 * msg, which updateResultsInUi later reads to pick the dialog text.
 */
package premiumCard.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

public class Balance extends Activity{

	ImageView imgClear, imgSend, imgGetB;
	EditText etCardNo, etAuthCode,etCardNo2;
	LinearLayout llAuthCodeContent, llBalanceContent;
	
	/**
	 * Values loaded once in onCreate from preferences; both are empty strings when nothing has
	 * been saved yet.
	 */
	String savedCN, savedAC;

	SharedPreferences oSharedPrefSettings;
	/**
	 * Card number and auth code are saved under separate keys, so each button can update its own
	 * value without touching the other.
	 */
	public static final String PREFS_NAME = "PremiumCardData";
	public static final String PREFS_Att_CardNo = "PremiumCardDataCardNo";
	public static final String PREFS_Att_AuthCode = "PremiumCardDataAuthCode";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance);
		oSharedPrefSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		LinearLayout llAuthCode = (LinearLayout) findViewById(R.id.LLContactUs);
		LinearLayout llBalance = (LinearLayout) findViewById(R.id.LLComplaint);
		llAuthCodeContent = (LinearLayout) findViewById(R.id.LLContactUsData);
		llBalanceContent = (LinearLayout) findViewById(R.id.LLComplaintData);
		
		imgSend = (ImageView) findViewById(R.id.imgViewSend);
		imgGetB = (ImageView) findViewById(R.id.imgViewGetBalance);
		imgClear = (ImageView) findViewById(R.id.imgViewClear);
		
		etCardNo = (EditText) findViewById(R.id.edtCardNo1);
		etCardNo2 = (EditText) findViewById(R.id.edtCardNo2);
		etAuthCode = (EditText) findViewById(R.id.edtAuthCode);
		
		// Both card number fields get the same saved value, but they are read separately later, so
		// they can differ once edited.
		savedCN = oSharedPrefSettings.getString(PREFS_Att_CardNo, "");
		savedAC = oSharedPrefSettings.getString(PREFS_Att_AuthCode, "");
		
		etCardNo.setText(savedCN);
		etCardNo2.setText(savedCN);
		etAuthCode.setText(savedAC);
		
		
		llAuthCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				authCodeClick();
			}
		});
		
		llBalance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				balanceTabClick();
			}
		});

		imgClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utilities.DeleteDataDialog(Balance.this, etCardNo,etCardNo2, etAuthCode);
			}
		});
		
		imgSend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The card number is committed before the request starts, so it is kept even when
				// the request fails.
				SharedPreferences.Editor editor = oSharedPrefSettings.edit();
				final String sCN = etCardNo.getText().toString();
				editor.putString(PREFS_Att_CardNo,sCN);
				editor.commit();
				Utilities.showProgressDialog(Balance.this, "Sending..");
				NetworkThread nt = new NetworkThread(new WebDataCallBack() {
					// Filled by callService and read by updateResultsInUi; a reply equal to
					// "error" shows the failure dialog, and any other reply counts as success.
					String msg;		
					@Override
					public void updateResultsInUi() {
						Utilities.dismissProgressDialog(Balance.this);				
						if (msg.equals("error"))
							Utilities.ShowDialog(Balance.this, "Sorry an error occured please try again later");
						else
							Utilities.ShowDialog(Balance.this, "You will receive an SMS shortly to your account number in our database. " +
									"\nPlease use it below to authenticate your account.");
					}
					
					@Override
					public void callService() throws IOException, SAXException,
							ParserConfigurationException {
						msg = ServiceConnector.requestAuthenticationCode(sCN);
						
					}
				});
				nt.start();			
			}
		});
		
		imgGetB.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only the auth code is saved here; the card number sent comes from the second
				// field and is not written back, so the stored card number stays the one saved by
				// the send button.
				SharedPreferences.Editor editor = oSharedPrefSettings.edit();

				final String sAC = etAuthCode.getText().toString();
				final String sCN = etCardNo2.getText().toString();
				editor.putString(PREFS_Att_AuthCode,sAC);
				editor.commit();
				
				Utilities.showProgressDialog(Balance.this, "Requesting..");
				NetworkThread nt = new NetworkThread(new WebDataCallBack() {
					String msg;		
					@Override
					public void updateResultsInUi() {
						Utilities.dismissProgressDialog(Balance.this);				
						if (msg.equals("error"))
							Utilities.ShowDialog(Balance.this, "Sorry an error occured please try again later");
						else
							Utilities.ShowDialog(Balance.this, "Available Credit Limit is: "+msg);
					}
					
					@Override
					public void callService() throws IOException, SAXException,
							ParserConfigurationException {
						msg = ServiceConnector.checkAvailableBalance(sCN,sAC);
					}
				});
				nt.start();	
			}
		});
		
		// With no saved card number, the auth code panel is opened first.
		if(savedCN.equals(""))
			authCodeClick();
	}

	/**
	 * Clicking the open balance panel collapses it; clicking it while collapsed opens it and hides
	 * the auth code panel.
	 */
	private void balanceTabClick() {		
		if (llBalanceContent.getVisibility() != View.GONE)
			llBalanceContent.setVisibility(View.GONE);
		else {
			llAuthCodeContent.setVisibility(View.GONE);
			llBalanceContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirror of balanceTabClick for the auth code panel: collapses it if open, otherwise opens it
	 * and hides the balance panel.
	 */
	private void authCodeClick() {
		if (llAuthCodeContent.getVisibility() != View.GONE)
			llAuthCodeContent.setVisibility(View.GONE);
		else {
			llAuthCodeContent.setVisibility(View.VISIBLE);
			llBalanceContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Back shows the exit dialog from Utilities instead of going straight back.
	 */
	public void onBackPressed() {
		Utilities.ExitDialog(this, this);
	}
	
	/**
	 * The analytics session runs from onStart to onStop, so it is reopened each time the screen
	 * becomes visible again.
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
