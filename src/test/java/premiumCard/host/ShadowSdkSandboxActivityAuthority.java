package premiumCard.host;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Answers the SDK-sandbox check that Robolectric's package manager can't, so that the framework's
// LocalActivityManager can start activities inside a tab or an ActivityGroup.
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
		// This is always false, so every intent that a tab or an ActivityGroup starts is treated
		// as an ordinary activity.
		return false;
	}
}
