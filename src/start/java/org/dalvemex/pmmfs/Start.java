/*
 * Reads "--name value" pairs from the command line into system properties prefixed "start.", then
 * runs this class's one JUnit test under Robolectric through JUnitCore, prints any failure traces
 * and exits with 0 or 1. The test serves readings and frames through StandInWebServer, points
 * FirebaseDatabase at a JSON file, and applies the optional locale and saved region. It then opens
 * the chosen activity and clicks each pressed id in turn, with the field front tracking the
 * activity in front so that each open pauses and stops the previous one. Finally it places both
 * widgets, prints what they show, advances the main looper six seconds and reports on the last
 * activity.
 */
package org.dalvemex.pmmfs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.StandInWebServer;

/**
 * The start (README): runs the app under Robolectric, its host here, with the stand-ins of stubs/,
 * launches an activity as the launcher does, places both widgets as a home screen does, and prints
 * what the screen and the widgets show. It is no test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * The option names main accepts after the dashes; any other name ends the run with the usage
	 * line and exit code 2.
	 */
	private static final List<String> OPTIONS =
			Arrays.asList("activity", "locale", "region", "readings", "frames", "db", "press");

	public static void main(String[] args) {
		// Arguments are taken in pairs, and the dashes are optional because replaceFirst strips
		// them only when present; for example {"--locale", "ko"} gives i = 0, name "locale" and
		// property start.locale = "ko", while a trailing name with no value fails the i + 1 check.
		for (int i = 0; i < args.length; i += 2) {
			String name = args[i].replaceFirst("^--", "");
			if (!OPTIONS.contains(name) || i + 1 >= args.length) {
				System.err.println("options: --activity NAME --locale ko --region 강남구 --readings FILE"
						+ " --frames DIR --db FILE --press ID[,ID...]");
				System.exit(2);
			}
			System.setProperty("start." + name, args[i + 1]);
		}
		// Properties set above are JVM-wide, so the test reads them back through option() inside
		// the Robolectric environment.
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Returns the command-line value, or otherwise when main set none; for the optional options
	 * otherwise is null, and the callers check for that.
	 */
	private static String option(String name, String otherwise) {
		return System.getProperty("start." + name, otherwise);
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private int toastsPrinted;
	/**
	 * Controller of the activity now in front, null until the first open, so the first open pauses
	 * and stops nothing.
	 */
	private ActivityController<? extends Activity> front;

	@Test
	public void run() throws Exception {
		StandInWebServer server = new StandInWebServer(new File(option("readings", "stubs/sample/readings.txt")),
				new File(option("frames", "stubs/sample/frames")));
		server.useAsProxy();
		System.setProperty(FirebaseDatabase.FILE_PROPERTY, option("db", "stubs/sample/database.json"));
		if (option("locale", null) != null) {
			// The leading "+" adds the locale qualifier to the current configuration instead of
			// replacing the whole set.
			RuntimeEnvironment.setQualifiers("+" + option("locale", null));
		}
		if (option("region", null) != null) {
			// commit writes the region synchronously, so it is stored before any activity or
			// widget is started below.
			app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
					.putString("region", option("region", null)).commit();
		}

		String name = option("activity", "MainActivity");
		// The activity option is a simple class name in this package; a name with no such class
		// makes Class.forName throw, and the run fails.
		Intent launch = new Intent(app, Class.forName("org.dalvemex.pmmfs." + name));
		if (name.equals("MainActivity")) {
			// Only MainActivity gets the MAIN action and LAUNCHER category, as the launcher would
			// send them.
			launch.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		}
		Activity activity = open(launch);
		// press is a comma-separated list of resource id names; splitting the empty default gives
		// one empty string, which the isEmpty check skips.
		for (String id : option("press", "").split(",")) {
			if (id.isEmpty()) {
				continue;
			}
			System.out.println("press " + id);
			activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
			settle();
			// A click that started an activity with an explicit component moves on to that screen;
			// an intent with no component, such as a view intent for a link, is only printed, and
			// the current screen is printed again.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = open(next);
			} else {
				if (next != null) {
					System.out.println("  starts " + next);
				}
				printScreen(activity);
			}
		}

		placeWidgets();

		// Advancing the main looper clock six seconds runs any delayed posts, such as a timed
		// finish, before the final report.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		System.out.println("6 s later: " + activity.getClass().getSimpleName()
				+ (activity.isFinishing() ? " has finished" : " is open") + dialogText());
		server.stop();
	}

	/** Opens the activity that the intent names, pausing and stopping the one in front. */
	private Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (front != null) {
			// The old activity pauses before the new one is set up and stops after it, the order
			// Android uses when one activity replaces another.
			front.pause();
		}
		ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
		if (front != null) {
			front.stop();
		}
		front = next;
		Activity activity = next.get();
		settle();
		printScreen(activity);
		return activity;
	}

	/** Lets background work (downloads, widget readings) finish and its results reach the screen. */
	private static void settle() throws InterruptedException {
		// Twenty rounds of idling and 100 ms sleeps, about two seconds, give background threads
		// time to post results, and each idle runs what was posted; the last idle catches posts
		// made during the final sleep.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void printScreen(Activity activity) {
		System.out.println("screen " + activity.getClass().getSimpleName() + dialogText());
		printViews(activity.getWindow().getDecorView(), "  ");
		// toastsPrinted holds the count already reported, so a toast is printed once and not again
		// on each later screen.
		if (ShadowToast.shownToastCount() > toastsPrinted) {
			toastsPrinted = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static String dialogText() {
		// Only a ProgressDialog that is still showing adds its message; any other dialog, or none,
		// gives an empty string.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof ProgressDialog && dialog.isShowing()) {
			return ", dialog: " + shadowOf((ProgressDialog) dialog).getMessage();
		}
		return "";
	}

	private void printViews(View view, String indent) {
		// Views without a positive id print no name, and "(hidden)" marks any visibility other
		// than VISIBLE.
		String id = (view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) + " " : "")
				+ (view.getVisibility() != View.VISIBLE ? "(hidden) " : "");
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Newlines are printed as \n to keep one line, and the mask drops alpha, so 0xFFFFFF00
			// prints as #FFFF00.
			System.out.printf("%s%s%s: \"%s\" colour #%06X%n", indent, id, view.getClass().getSimpleName(),
					text.getText().toString().replace("\n", "\\n"), text.getCurrentTextColor() & 0xFFFFFF);
		} else if (view instanceof WebView) {
			System.out.println(indent + id + "WebView: " + ((WebView) view).getUrl());
		} else if (view instanceof ImageDisplayView2) {
			ImageDisplayView2 image = (ImageDisplayView2) view;
			System.out.printf("%sImageDisplayView2: scale %.2f, offset (%.1f, %.1f)%n", indent, image.totalScaleRatio,
					image.totOffset_X, image.totOffset_Y);
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			android.graphics.Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			// Only images held as a BitmapDrawable are printed, with the colour of their top-left
			// pixel.
			if (bitmap == null) System.out.println(indent + id + "ImageView: no image");
			else System.out.printf("%s%sImageView: %dx%d image, pixel #%06X%n", indent, id, bitmap.getWidth(),
					bitmap.getHeight(), bitmap.getPixel(0, 0) & 0xFFFFFF);
		}
		// Children are printed with the same indent as their parent, so the output is a flat list
		// in tree order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	/** Places one of each widget as a home screen does. */
	private void placeWidgets() throws InterruptedException {
		Class<?>[] providers = {MyCustomWidget.class, MyCustomWidget_old.class};
		// Widget ids start at 1, so providers[id - 1] pairs id 1 with MyCustomWidget and id 2 with
		// MyCustomWidget_old.
		for (int id = 1; id <= providers.length; id++) {
			HomeScreen.place(app, providers[id - 1], id);
		}
		// One settle after both placements lets both widgets' background reads finish before
		// either is printed.
		settle();
		for (int id = 1; id <= providers.length; id++) {
			// The view the shadow manager holds for the id; null means the widget never set one,
			// which is reported as nothing shown.
			View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
			System.out.println("widget " + providers[id - 1].getSimpleName() + (view == null ? ": nothing shown" : ""));
			if (view != null) {
				printViews(view, "  ");
			}
		}
	}
}
