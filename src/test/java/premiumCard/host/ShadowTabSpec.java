package premiumCard.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

// Switches off Robolectric's fake TabSpec.
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
