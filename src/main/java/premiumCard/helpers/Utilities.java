/*
 * Static helpers shared by the activities: window setup, a network check, dialogs and an image
 * download. A static field holds one progress dialog at a time, so showProgressDialog first closes
 * the previous dialog, and dismissProgressDialog closes it whatever context is passed. On Yes, the
 * card-data dialog empties three fields and removes two keys from Balance's preferences.
 * retrieveStream reads a whole HTTP body into memory and getImageBitmap decodes it; each returns
 * null rather than failing.
 */
package premiumCard.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import premiumCard.app.Balance;

public class Utilities {

	// the one progress dialog that is showing, whichever activity showed it
	private static ProgressDialog oProgressDialog;

	// no title bar and a full-screen window; called before setContentView
	public static void setFullScreen(Activity activity) {

		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static boolean CheckConnection(Context context) {

		ConnectivityManager oConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which counts as not connected; a network that is
		// still connecting also gives false.
		NetworkInfo oNetworkInfo = oConnectivityManager.getActiveNetworkInfo();

		return oNetworkInfo != null && oNetworkInfo.isConnected();
	}

	public static void showProgressDialog(Context context, String message) {

		// Closing first means two calls in a row leave one dialog on screen, not two.
		dismissProgressDialog(context);
		oProgressDialog = ProgressDialog.show(context, "", message, true);
	}

	public static void dismissProgressDialog(Context context) {

		// isShowing skips a dialog that is already closed; the field is cleared either way, so the
		// next call starts fresh.
		if (oProgressDialog != null && oProgressDialog.isShowing())
			oProgressDialog.dismiss();
		oProgressDialog = null;
	}

	public static void ShowDialog(Context context, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Cancelable, so back also closes it; OK only cancels it.
		builder.setMessage(message)
				.setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	// finishing a tab's activity finishes its parents too, which closes the application
	public static void ExitDialog(Context context, final Activity activity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Are you sure you want to exit?")
				.setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						activity.finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	public static void DeleteDataDialog(final Activity activity, final EditText etCardNo,
			final EditText etCardNo2, final EditText etAuthCode) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Are you sure you want to delete your saved card data?")
				.setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						etCardNo.setText("");
						etCardNo2.setText("");
						etAuthCode.setText("");
						// Only the card number and auth code keys are removed, and commit writes
						// them before the click handler returns.
						SharedPreferences.Editor editor = activity.getSharedPreferences(Balance.PREFS_NAME, Context.MODE_PRIVATE).edit();
						editor.remove(Balance.PREFS_Att_CardNo);
						editor.remove(Balance.PREFS_Att_AuthCode);
						editor.commit();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	// runs on NetworkThreads: returns null when the image can't be had, and never throws
	public static Bitmap getImageBitmap(String url) {

		try {
			InputStream source = retrieveStream(url);
			// A body that is not an image also makes decodeStream return null.
			return source == null ? null : BitmapFactory.decodeStream(source);
		} catch (RuntimeException ex) {
			return null;
		}
	}

	// HTTP GET: the whole body on status 200, else null; the connection is closed before it returns
	public static InputStream retrieveStream(String url) {

		try {
			// The cast needs an http or https URL; the GET request is sent when the response code
			// is asked for.
			HttpURLConnection oConnection = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Any status other than 200, such as 404 or 204, gives null, and the finally block
				// still disconnects.
				if (oConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream source = oConnection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// Reads in 8 KB chunks until read returns -1 at the end of the stream.
				for (int n = source.read(buffer); n != -1; n = source.read(buffer))
					body.write(buffer, 0, n);
				source.close();
				// The body is copied into memory so the returned stream can still be read after
				// the disconnect below.
				return new ByteArrayInputStream(body.toByteArray());
			} finally {
				oConnection.disconnect();
			}
		} catch (IOException ex) {
			// Connection and read failures, including a malformed URL, are printed and end in
			// null.
			ex.printStackTrace();
		}
		return null;
	}
}
