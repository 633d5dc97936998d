// Stand-in for the Flurry analytics SDK (an outside service): it opens and closes no real
// session and sends nothing; it only lets the app's screens call it.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
