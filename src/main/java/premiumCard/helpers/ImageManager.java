package premiumCard.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Hashtable;

public class ImageManager {

	// Load Image from web
	// and cache it on the phone

	public static Bitmap getCachedImage(Context context, String Url) throws IOException {

		String fileName = Url.replace(" ", "%20");

		Bitmap b = null;

		try {
			
			b = BitmapFactory.decodeStream(context.openFileInput(fileName.replace("/", "").replace("\\", "")));
			
		}catch (Exception ex) {
			
		}

		if (b == null) {
			
			b = Utilities.getImageBitmap(fileName);
			
			if (b != null) {
				
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream.toByteArray();
				
				context.openFileOutput(fileName.replace("/", "").replace("\\", ""), Context.MODE_PRIVATE).write(byteArray); 
			}
		}

		return b;
	}
	
	// Load Image from cache
	// or save it to the cache
	
	private static Hashtable<String, Bitmap> cachedBitmapsList = null;

	public static Bitmap getBitmap(Context context, String Url) throws StreamCorruptedException, IOException, ClassNotFoundException {

		if (StaticObjects.AppSharedPrefObject == null)
			StaticObjects.AppSharedPrefObject = context.getSharedPreferences("PremiumCardData", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = StaticObjects.AppSharedPrefObject.edit();
		
		if (cachedBitmapsList == null) { 		// may be stored in cache 

			try {
				
				ByteArrayInputStream bis = new ByteArrayInputStream(StaticObjects.AppSharedPrefObject.getString("CachedBitmaps", "").getBytes());
				ObjectInputStream in = new ObjectInputStream(bis);
				cachedBitmapsList = (Hashtable<String, Bitmap>) in.readObject();

			} catch (Exception ex) {
				
				cachedBitmapsList = new Hashtable<String, Bitmap>();
			}
		}

		Bitmap cachedBitmap = cachedBitmapsList.get(Url);

		if (cachedBitmap == null) {
			
			cachedBitmap = Utilities.getImageBitmap(Url);

			cachedBitmapsList.put(Url, cachedBitmap);

			ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
			
			ObjectOutputStream out;
			
			try {
				
				out = new ObjectOutputStream(bos);
				out.writeObject(cachedBitmapsList);
				out.close();
				bos.close();
			
			} catch (IOException e) {
				
				e.printStackTrace();
			}

			editor.putString("CachedBitmaps", bos.toString());
			editor.commit();
		}

		return cachedBitmap;
	}
}
