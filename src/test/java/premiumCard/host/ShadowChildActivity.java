package premiumCard.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

// Robolectric's finish() only marks the activity finished. On a device, an activity inside a tab or
// an ActivityGroup hands its finish to its parent (finishFromChild); this does the same.
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

	@RealObject
	Activity realActivity;

	@Implementation
	@Override
	protected void finish() {
		// The activity is marked finished first, so the parent sees a finished child.
		super.finish();
		// mParent is null for a top-level activity, which then only finishes itself.
		Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
		if (parent != null)
			parent.finishFromChild(realActivity);
	}
}
