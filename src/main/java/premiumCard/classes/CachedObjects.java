/*
 * Process-wide static cache: Splash fills lstCategory; lstImages maps strings to bitmaps, starting
 * empty.
 */
package premiumCard.classes;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;

public class CachedObjects {

	public static String PushMessage = null;
	public static List<Category> lstCategory;
	public static HashMap<String, Bitmap> lstImages = new HashMap<String, Bitmap>();
}
