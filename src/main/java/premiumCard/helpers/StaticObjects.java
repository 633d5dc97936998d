package premiumCard.helpers;

import android.content.SharedPreferences;

/**
 * Filled lazily by ImageManager.getBitmap when still null.
 */
public class StaticObjects {

	// Apps shared preferences Global Variable that is needed for all the classes of this Application
	public static SharedPreferences AppSharedPrefObject = null;
}
