package premiumCard.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

// Switches off Robolectric's fake TabHost: the framework's own TabHost starts the tab activities.
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {
}
