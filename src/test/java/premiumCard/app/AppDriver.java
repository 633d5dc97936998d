package premiumCard.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import cardservice.CardService;
import premiumCard.classes.CachedObjects;
import premiumCard.helpers.Utilities;

// Drives the app as a user does: the card-service stand-in answering, Splash first, then Home.
public final class AppDriver {

	private static CardService service;

	public static CardService cardService() throws IOException {
		if (service == null) {
			try {
				service = CardService.start(Path.of("stubs/cardservice"));
			} catch (BindException alreadyAnswering) {
				return null;
			}
		}
		return service;
	}

	// the next cardService() starts a new one
	public static void stopCardService() {
		// Call this only after cardService() has returned a service; with none, service is null
		// here.
		service.stop();
		service = null;
	}

	public static Home startHome() throws IOException {
		return startHome(new Intent());
	}

	// Home opened from Splash with these extras added to Splash's intent
	public static Home startHome(Intent extras) throws IOException {
		cardService();
		// the app's statics outlive each test's Android: start from a fresh process's state
		ReflectionHelpers.setStaticField(Utilities.class, "oProgressDialog", null);
		CachedObjects.PushMessage = null;
		return openHome(Robolectric.buildActivity(Splash.class).setup().get(), extras);
	}

	// lets Splash load the categories, then opens Home from the intent that Splash sent
	public static Home openHome(Splash splash, Intent extras) {
		// Splash finishes once it has started Home.
		idleUntil(splash::isFinishing);
		// Extras with the same key as Splash's replace them.
		Intent next = shadowOf(splash).getNextStartedActivity().putExtras(extras);
		Home home = Robolectric.buildActivity(Home.class, next).setup().get();
		idle();
		return home;
	}

	// runs the main looper, with short sleeps between, until the background threads' results hold
	public static void idleUntil(BooleanSupplier condition) {
		// At most 200 rounds: about 5 s of sleep plus 50 ms of looper time each round, after which
		// the assertion fails.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// One last pass lets callbacks posted by the awaited result run before checking.
		idle();
		assertTrue("the app did not reach the expected state", condition.getAsBoolean());
	}

	public static void idle() {
		// Advances the main looper's clock by 50 ms, running whatever falls due, including delayed
		// posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	public static AlertDialog dialog() {
		// This may be a dismissed dialog, which is why dialogMessage checks isShowing.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	// the message of the dialog that is showing, or null
	public static String dialogMessage() {
		AlertDialog dialog = dialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	public static Activity inCategoriesTab(String id) {
		return MainCategoryListing.RootCategoryListing.getLocalActivityManager().getActivity(id);
	}

	// the HorizontalPager that an activity put into the holder layout
	public static ViewGroup pager(Activity activity, int holderId) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(holderId)).getChildAt(0);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static Activity openTab(Home home, int tab, String tag) {
		home.getTabHost().setCurrentTab(tab);
		return home.getLocalActivityManager().getActivity(tag);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	// taps the view, then waits for the dialog that answers
	public static String tapAndAnswer(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Messages ending in ".." are the loading messages, so this waits past them for the
		// answer.
		idleUntil(() -> dialogMessage() != null && !dialogMessage().endsWith(".."));
		return dialogMessage();
	}

	// presses a button of the dialog that is showing
	public static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	// the links in a text view
	public static int links(View parent, int id) {
		TextView view = (TextView) parent.findViewById(id);
		// The text must be Spanned; only URLSpan links are counted.
		return ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class).length;
	}

	// the message that an activity added to a message holder, or null
	public static String message(Activity activity, int holderId) {
		ViewGroup holder = (ViewGroup) activity.findViewById(holderId);
		return holder.getChildCount() == 0 ? null : ((TextView) holder.getChildAt(0)).getText().toString();
	}
}
