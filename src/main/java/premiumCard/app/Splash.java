/*
 * Shows a full-screen splash with an underlined privacy-policy link and loads the category list
 * before opening Home. With a connection, a NetworkThread runs callService on a worker thread to
 * fill CachedObjects.lstCategory, then posts updateResultsInUi back to this thread, which starts
 * Home and finishes the splash. Without one, a dialog appears whose OK button closes the activity.
 */
package premiumCard.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import premiumCard.classes.CachedObjects;
import premiumCard.helpers.NetworkThread;
import premiumCard.helpers.ServiceConnector;
import premiumCard.helpers.Utilities;
import premiumCard.helpers.WebDataCallBack;

public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initializing Activity View
		Utilities.setFullScreen(this);
		setContentView(R.layout.splash);
		
		TextView txtPrivacyPolicy = (TextView) findViewById(R.id.txtPrivacyPolicy);
		
		SpannableString content = new SpannableString(getString(R.string.privacyPolicyStr));
		// The underline covers the whole string, from index 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		txtPrivacyPolicy.setText(content);
		
		txtPrivacyPolicy.setOnClickListener(txtPrivacyPolicyClick);
		
		WebDataCallBack request = new WebDataCallBack() {

			@Override
			public void updateResultsInUi() {
								
				Intent i = new Intent();
				i.setClass(Splash.this, Home.class);
				startActivity(i);
				// Finishing keeps the splash out of the back stack, so Back from Home does not
				// return here.
				finish();
			}

			@Override
			public void callService() throws IOException, SAXException,
					ParserConfigurationException {

				// Runs on the worker thread; null is stored when no stream was retrieved.
				CachedObjects.lstCategory = ServiceConnector.getAllCategories();
			}
		};

		if (Utilities.CheckConnection(this)) {

			NetworkThread thread = new NetworkThread(request);
			thread.start();
			
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No internet connection found.")
					.setCancelable(true)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									Splash.this.finish();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * Set when the instance is built, before onCreate runs, so the listener passed above is not
	 * null.
	 */
	View.OnClickListener txtPrivacyPolicyClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			OpenPrivacyPolicy();
		}
	};
	
	void OpenPrivacyPolicy() {
		Intent in =   new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-vendor.example/mobile-applications-privacy-policy/"));
		startActivity(in);
	}
}
