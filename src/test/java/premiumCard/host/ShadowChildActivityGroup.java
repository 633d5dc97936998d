package premiumCard.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

// Puts ShadowChildActivity's finish in place of Robolectric's ShadowActivityGroup, for an
// ActivityGroup inside a tab; its getCurrentActivity is then the framework's own.
@Implements(ActivityGroup.class)
public class ShadowChildActivityGroup extends ShadowChildActivity {
}
