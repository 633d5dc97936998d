/*
 * Shows the contact tab: a list of contact entries fetched from the service, and a complaint form.
 * Two headers toggle the two sections so that opening one hides the other. If the device is
 * connected, onCreate shows a progress view and starts a NetworkThread whose callback fills
 * lstContactUs; its updateResultsInUi then attaches ContactUsAdapter, which reads that list
 * directly. The send button runs a second callback that checks the mobile and complaint fields,
 * sends the complaint, and reports the outcome through errorID. Tapping the background hides the
 * soft keyboard, and Back opens the exit dialog.
 */
package premiumCard.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import premiumCard.helpers.NetworkThread;
import premiumCard.helpers.ServiceConnector;
import premiumCard.helpers.Utilities;
import premiumCard.helpers.WebDataCallBack;

public class ContactUs extends Activity {

	/**
	 * Assigned only by the load request's callService. The adapter is attached only in
	 * updateResultsInUi, after this list is set, because getCount reads it directly.
	 */
	List<premiumCard.classes.ContactUs> lstContactUs;
	LinearLayout llLoadingProgress;
	int charLength = 0;
	/**
	 * Carries the send outcome from callService to updateResultsInUi: 0 means the complaint was
	 * sent, -1 means no mobile number, -2 means the complaint is over 1000 characters, and -3
	 * means the complaint is empty.
	 */
	int errorID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);

		final LinearLayout contactUsHolder = (LinearLayout) findViewById(R.id.contactUsHolder);
		
		final LinearLayout llContactUs = (LinearLayout) findViewById(R.id.LLContactUs);
		final LinearLayout llComplaint = (LinearLayout) findViewById(R.id.LLComplaint);
		
		final ImageView imgViewBtnSend = (ImageView) findViewById(R.id.imgViewSend);
		final LinearLayout llContactUsContent = (LinearLayout) findViewById(R.id.LLContactUsData);
		final LinearLayout llComplaintContent = (LinearLayout) findViewById(R.id.LLComplaintData);
		
		final EditText edtTextMobile = ((EditText) findViewById(R.id.edtTxtMobile));
		llLoadingProgress = (LinearLayout) findViewById(R.id.llLoadingProgress);
		
		// Each tap builds a new callback and thread, and shows a "Sending..." progress dialog that
		// updateResultsInUi dismisses.
		imgViewBtnSend.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
	
				final EditText et = ((EditText) findViewById(R.id.edtTxtComplaint));
				WebDataCallBack wdcb = new WebDataCallBack() {

					@Override
					public void updateResultsInUi() {
						
						Utilities.dismissProgressDialog(ContactUs.this);	
						// Any code other than the three errors is treated as success, which also
						// clears both fields. For example, a filled mobile with a 1001-character
						// complaint gives -2 and shows the character-limit dialog with the fields
						// kept.
						if (errorID == -1)
							Utilities.ShowDialog(ContactUs.this, "Mobile number is required.");
						else if (errorID == -2)
							Utilities.ShowDialog(ContactUs.this, "You exceeded maximum number of characters.");
						else if (errorID == -3)
							Utilities.ShowDialog(ContactUs.this, "Please enter your complaint.");
						else
						{
							Utilities.ShowDialog(ContactUs.this, "Complaint sent successfully.");
							((EditText)findViewById(R.id.edtTxtComplaint)).setText("");
							edtTextMobile.setText("");
						}
					}
	
					@Override
					public void callService() throws IOException,
							SAXException, ParserConfigurationException {
						
						// The field outlives each send, and the success branch never writes it, so
						// without this reset an earlier -1 would still be reported after a good
						// send.
						errorID = 0;
						// Checks run in this order, so an empty mobile with an over-long complaint
						// reports -1. A complaint of exactly 1000 characters passes the length
						// check.
						if (edtTextMobile.getText().length() == 0)
							errorID = -1;
						else if(((EditText)findViewById(R.id.edtTxtComplaint)).getText().toString().length() > 1000)
							errorID = -2;
						else if (((EditText)findViewById(R.id.edtTxtComplaint)).getText().toString().length() == 0)
							errorID = -3;
						else
							ServiceConnector.sendComplaint(et.getText().toString(), edtTextMobile.getText().toString());
						
					}					
						
				};
				NetworkThread nt = new NetworkThread(wdcb);
				Utilities.showProgressDialog(ContactUs.this, "Sending...");
				nt.start();
				
			}
			
		});

		// getCurrentFocus can return null when no view has focus, so the window token is taken
		// only from a focused view.
		contactUsHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				View focused = getCurrentFocus();
				if (focused != null)
			    	imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
				
			}
		});
		
		// Accordion behaviour: a tap collapses this section if it is shown. Otherwise it opens
		// this section and hides the complaint section.
		llContactUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(llContactUsContent.getVisibility() != View.GONE) {
					llContactUsContent.setVisibility(View.GONE);
				}
				else {
					llContactUsContent.setVisibility(View.VISIBLE);
					llComplaintContent.setVisibility(View.GONE);
				}			
			}
		});
		
		// Mirror of the contact header: opening the complaint section always hides the contact
		// section.
		llComplaint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(llComplaintContent.getVisibility() != View.GONE) {
					llComplaintContent.setVisibility(View.GONE);
				}
				else {
					llContactUsContent.setVisibility(View.GONE);
					llComplaintContent.setVisibility(View.VISIBLE);
				}
			}
		});
		
		boolean isConnected = Utilities.CheckConnection(this);
		
		WebDataCallBack ContactUsRequest = new WebDataCallBack() {

			@Override
			public void updateResultsInUi() {
				// Hides the progress view and binds the list only after callService has assigned
				// lstContactUs.
				llLoadingProgress.setVisibility(View.GONE);
				ListView lstViewContactUs = (ListView) findViewById(R.id.lstViewContactUs);

				lstViewContactUs.setAdapter(new ContactUsAdapter());
				
			}

			@Override
			public void callService() throws IOException, SAXException,
					ParserConfigurationException {
				lstContactUs = ServiceConnector.getAllContactUsData();
			}
		};

		NetworkThread ntContactUs = new NetworkThread(ContactUsRequest);

		// Without a connection, no request is made and the list never gets an adapter.
		if (isConnected) {
			llLoadingProgress.setVisibility(View.VISIBLE);
			ntContactUs.start();
		}

	}
	
	@Override
	public void onBackPressed(){
		// Back does not finish the activity directly; the exit dialog handles leaving.
		Utilities.ExitDialog(ContactUs.this , this);
		return;
		
	}

	/**
	 * Serves lstContactUs to the list view, and uses each row's position as its item id.
	 */
	public class ContactUsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lstContactUs.size();
		}

		@Override
		public Object getItem(int position) {
			return lstContactUs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			premiumCard.classes.ContactUs oContactUs = lstContactUs.get(position);
			LayoutInflater inflater = LayoutInflater.from(ContactUs.this);
			
			// A new row is inflated for every position; the passed convertView is replaced, not
			// reused.
			convertView = inflater.inflate(R.layout.contact_us_item, null);		   
			
			TextView city = ((TextView) convertView.findViewById(R.id.txtCity));
			city.setText(oContactUs.City);
			
			TextView add = ((TextView) convertView.findViewById(R.id.txtAddress));
			// Each field gets a label prefix. For example, an Address of "Main St" is shown as
			// "Address: Main St".
			add.setText("Address: " + oContactUs.Address);
			
			TextView tele = ((TextView) convertView.findViewById(R.id.txtTel));
			tele.setText("Telephone: " + oContactUs.Telephone);
			
			TextView fax = ((TextView) convertView.findViewById(R.id.txtFax));
			fax.setText("Fax: " + oContactUs.Fax);
			
			TextView mail = ((TextView) convertView.findViewById(R.id.txtMail));
			mail.setText("Email: " + oContactUs.Email);	
			
			// Runs after setText because Linkify scans the view's current text, turning phone
			// numbers and email addresses into tappable links.
			Linkify.addLinks((TextView) convertView.findViewById(R.id.txtTel), Linkify.PHONE_NUMBERS);
			Linkify.addLinks((TextView) convertView.findViewById(R.id.txtMail), Linkify.EMAIL_ADDRESSES);
						
			return convertView;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens an analytics session for the visible period, closed again in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
