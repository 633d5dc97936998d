/*
 * Downloads images and keeps them in two separate caches. getCachedImage stores each image as a
 * PNG file in app-private storage, named after its URL. getBitmap holds a static URL-to-Bitmap
 * table, loaded once from shared preferences and rewritten there as one Base64 string whenever an
 * image is added. Both return null when an image is neither cached nor downloadable.
 */
package premiumCard.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Hashtable;

public class ImageManager {

	// Load Image from web
	// and cache it on the phone

	public static Bitmap getCachedImage(Context context, String Url) throws IOException {

		// Spaces become %20, so "/pics/img a.png" becomes "/pics/img%20a.png"; this form is
		// downloaded and, without slashes, names the file "picsimg%20a.png".
		String fileName = Url.replace(" ", "%20");

		Bitmap b = null;

		try {
			
			// openFileInput rejects names with path separators, so they are dropped; any read or
			// decode failure leaves b null and leads to a download.
			FileInputStream in = context.openFileInput(fileName.replace("/", "").replace("\\", ""));
			b = BitmapFactory.decodeStream(in);
			in.close();
			
		}catch (Exception ex) {
			
		}

		if (b == null) {
			
			b = Utilities.getImageBitmap(fileName);
			
			if (b != null) {
				
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream.toByteArray();
				
				FileOutputStream out = context.openFileOutput(fileName.replace("/", "").replace("\\", ""), Context.MODE_PRIVATE);
				out.write(byteArray);
				out.close();
			}
		}

		return b;
	}
	
	// Load Image from cache
	// or save it to the cache
	
	private static Hashtable<String, Bitmap> cachedBitmapsList = null;

	/**
	 * Looks Url up in the in-memory table and downloads it on a miss; unlike getCachedImage, the
	 * URL is used exactly as given.
	 */
	public static Bitmap getBitmap(Context context, String Url) throws StreamCorruptedException, IOException, ClassNotFoundException {

		if (StaticObjects.AppSharedPrefObject == null)
			StaticObjects.AppSharedPrefObject = context.getSharedPreferences("PremiumCardData", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = StaticObjects.AppSharedPrefObject.edit();
		
		if (cachedBitmapsList == null) { 		// may be stored in cache 

			try {
				
				// saved as the Base64 of a Hashtable of each image's PNG bytes
				ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decode(StaticObjects.AppSharedPrefObject.getString("CachedBitmaps", ""), Base64.DEFAULT));
				ObjectInputStream in = new ObjectInputStream(bis);
				Hashtable<String, byte[]> savedBitmaps = (Hashtable<String, byte[]>) in.readObject();
				cachedBitmapsList = new Hashtable<String, Bitmap>();
				for (String savedUrl : savedBitmaps.keySet())
					cachedBitmapsList.put(savedUrl, BitmapFactory.decodeByteArray(savedBitmaps.get(savedUrl), 0, savedBitmaps.get(savedUrl).length));

			} catch (Exception ex) {
				
				// Any failure while reading or decoding the saved table starts an empty one, so
				// lookups still proceed.
				cachedBitmapsList = new Hashtable<String, Bitmap>();
			}
		}

		Bitmap cachedBitmap = cachedBitmapsList.get(Url);

		if (cachedBitmap == null) {
			
			cachedBitmap = Utilities.getImageBitmap(Url);

			// A failed download is not cached, so the next call tries again.
			if (cachedBitmap == null)
				return null;

			cachedBitmapsList.put(Url, cachedBitmap);

			ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
			
			ObjectOutputStream out;
			
			try {
				
				Hashtable<String, byte[]> savedBitmaps = new Hashtable<String, byte[]>();
				// Every cached bitmap is re-encoded on each miss, so saving cost grows with the
				// table size.
				for (String savedUrl : cachedBitmapsList.keySet()) {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					cachedBitmapsList.get(savedUrl).compress(Bitmap.CompressFormat.PNG, 100, png);
					savedBitmaps.put(savedUrl, png.toByteArray());
				}
				out = new ObjectOutputStream(bos);
				out.writeObject(savedBitmaps);
				out.close();
				bos.close();
			
			} catch (IOException e) {
				
				e.printStackTrace();
			}

			editor.putString("CachedBitmaps", Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
			editor.commit();
		}

		return cachedBitmap;
	}
}
