package premiumCard.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

// Switches off Robolectric's fake TabActivity, so that the framework's own one runs the tabs.
@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowChildActivityGroup {
}
