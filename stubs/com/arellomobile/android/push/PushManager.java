// Stand-in for the Pushwoosh push SDK's PushManager (an outside service): it registers nowhere.
// Push messages reach the app as the broadcasts that Home registers for.
package com.arellomobile.android.push;

import android.content.Context;

public class PushManager {

	public PushManager(Context context, String appId, String projectNumber) {
	}

	public void onStartup(Context context) {
	}
}
