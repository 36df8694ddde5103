/*
 * Drives the home-screen widget under Robolectric against a JSON file named by
 * FirebaseDatabase.FILE_PROPERTY and a local web server that answers the app's http requests from
 * a readings file. Each test picks a region in the preferences, places or updates widget 1, and
 * polls the main looper until the text leaves "wait...". It then checks the text, the text colour
 * and the background's top-left pixel. setUp must run before any update, and tearDown drains the
 * background work before the server stops, so no request goes unanswered.
 */
package org.dalvemex.pmmfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.StandInWebServer;

@RunWith(RobolectricTestRunner.class)
public class MyCustomWidgetTest {

	/**
	 * A fresh folder for each test holds readings.txt and every database file.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private StandInWebServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackgroundWork();
		// A readings line is region, pm10, pm25, so this district has pm10 60 and pm25 30.
		server = TestSupport.serve(dir.getRoot(), "강남구 60 30\n", TestSupport.SAMPLE_FRAMES);
		// Tests compare the widget's time with TestSupport.minute(), so a minute must not end
		// partway through a test.
		TestSupport.awayFromMinuteEnd();
	}

	@After
	public void tearDown() throws InterruptedException {
		TestSupport.finishBackgroundWork();
		server.stop();
		// Without this, the next test would read this test's file, not the "not set" error.
		System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
	}

	/**
	 * The arguments are raw JSON, so a string value needs its own quotes. Each call writes a new
	 * file, which the next read of the database picks up.
	 */
	private void database(String pm25, String pm10) throws Exception {
		File file = dir.newFile();
		Files.write(file.toPath(), ("{\"Measured Data\": {\"PM25\": " + pm25 + ", \"PM10\": " + pm10 + "}}")
				.getBytes(StandardCharsets.UTF_8));
		System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
	}

	private TextView text() {
		// Widget id 1 is the only one the tests place.
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1).findViewById(R.id.widgettext);
	}

	/** Places the widget, or updates it as the 30-minute update does, and waits for the reading. */
	private void update() throws Exception {
		if (AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, MyCustomWidget.class)).length == 0) {
			HomeScreen.place(app, MyCustomWidget.class, 1);
		} else {
			HomeScreen.update(app, MyCustomWidget.class, 1);
		}
		// The widget must show "wait..." at once. waitUntil gives up after 250 rounds of 20 ms,
		// about 5 s, and the callers' asserts then fail.
		assertEquals("wait...", text().getText().toString());
		TestSupport.waitUntil(() -> !text().getText().toString().equals("wait..."));
	}

	private int background() {
		ImageView image = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1).findViewById(R.id.widgetImageView);
		// Masking drops alpha, so the asserts compare 0xRRGGBB.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) & 0xFFFFFF;
	}

	@Test
	public void showsAProvinceFromTheDatabaseAndADistrictFromTheCleanairPage() throws Exception {
		// With no region saved, the widget shows 서울 from the database as time, region, then
		// "pm25(pm10)".
		database("{\"서울\": 8}", "{\"서울\": 18}");
		update();
		assertEquals(TestSupport.minute() + "\n서울\n8(18)", text().getText().toString());
		assertEquals(Color.CYAN, text().getCurrentTextColor());
		assertEquals(0x002040, background());
		// 110 / 6 is integer division, so the expected size is 18, within 0.5.
		assertEquals(110 / 6, text().getTextSize(), 0.5f);

		TestSupport.region(app, "강남구");
		update();
		// The district's line "강남구 60 30" reaches the widget as pm25 30 and pm10 60.
		assertEquals(TestSupport.minute() + "\n강남구\n30(60)", text().getText().toString());
		assertEquals(Color.MAGENTA, text().getCurrentTextColor());
		assertEquals(0x30003C, background());
	}

	@Test
	public void theWorseOfPm25AndPm10DecidesTheGrade() throws Exception {
		// Each region's grade turns on one value. b differs from a only in PM25, 11 against 10. f
		// reaches red through PM10 71 alone, with PM25 0.
		database("{\"a\": 10, \"b\": 11, \"c\": 5, \"d\": 30, \"e\": 36, \"f\": 0}",
				"{\"a\": 20, \"b\": 20, \"c\": 45, \"d\": 10, \"e\": 0, \"f\": 71}");
		String[] regions = {"a", "b", "c", "d", "e", "f"};
		int[] colours = {Color.CYAN, Color.GREEN, Color.YELLOW, Color.MAGENTA, Color.RED, Color.RED};
		int[] backgrounds = {0x002040, 0x003010, 0x383000, 0x30003C, 0x400000, 0x400000};
		for (int i = 0; i < regions.length; i++) {
			TestSupport.region(app, regions[i]);
			update();
			assertEquals(regions[i], colours[i], text().getCurrentTextColor());
			assertEquals(regions[i], backgrounds[i], background());
		}
	}

	@Test
	public void aDecimalCountsAndAValueThatIsNoNumberShowsGreyNotTheLastReading() throws Exception {
		// b has no PM10 key, so its text shows null.
		database("{\"a\": 40.5, \"b\": \"-\"}", "{\"a\": 80}");
		TestSupport.region(app, "a");
		update();
		assertEquals(TestSupport.minute() + "\na\n40.5(80)", text().getText().toString());
		assertEquals(Color.RED, text().getCurrentTextColor());

		TestSupport.region(app, "b");
		update();
		assertEquals(TestSupport.minute() + "\nb\n-(null)\n-...-", text().getText().toString());
		assertEquals(Color.GRAY, text().getCurrentTextColor());
	}

	@Test
	public void aMissingDistrictOrAnUnreadableDatabaseEndsInTheCodesOwnTexts() throws Exception {
		TestSupport.region(app, "종로구");
		update();
		// 종로구 has no readings line, so no reading is found.
		assertEquals("touch\nplease....", text().getText().toString());

		TestSupport.region(app, "서울평균");
		// The read fails, and the logged exception names the file. The widget keeps "wait..." and
		// does not go back to the last reading.
		System.setProperty(FirebaseDatabase.FILE_PROPERTY, new File(dir.getRoot(), "missing.json").getPath());
		HomeScreen.update(app, MyCustomWidget.class, 1);
		BooleanSupplier failed = () -> ShadowLog.getLogsForTag(MyCustomWidget.TAG).stream()
				.anyMatch(log -> log.msg.equals("Failed to read value.") && log.throwable.getMessage().contains("missing.json"));
		TestSupport.waitUntil(failed);
		assertTrue(failed.getAsBoolean());
		assertEquals("wait...", text().getText().toString());
	}

	@Test
	public void aTapRefreshesAndASecondTapInTheSameMinuteOpensTheApp() throws Exception {
		TestSupport.region(app, "종로구");
		update();
		// The server reads this file anew on each request, so the tap's refresh shows 10(20).
		TestSupport.readings(dir.getRoot(), "종로구 20 10\n");

		text().performClick();
		TestSupport.waitUntil(() -> text().getText().toString().contains("종로구"));
		assertEquals(TestSupport.minute() + "\n종로구\n10(20)", text().getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());

		text().performClick();
		// The second tap falls in the same minute, because setUp skipped the minute's last ten
		// seconds.
		TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), app.getPackageManager()
				.resolveActivity(open, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
	}

	@Test
	public void theAlarmBroadcastsWidgetsyncedEveryTenSecondsUntilStopped() throws Exception {
		update();
		// The database is written after placing the widget, so "서울" can only come from the alarm's
		// refresh.
		database("{\"서울\": 8}", "{\"서울\": 18}");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		new AppWidgetAlarm(app).startAlarm();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(10000, alarm.getIntervalMs());
		assertEquals(System.currentTimeMillis() + 10000, alarm.getTriggerAtMs(), 1000);
		// Sending the PendingIntent fires the broadcast without moving the clock.
		alarm.operation.send();
		TestSupport.waitUntil(() -> text().getText().toString().contains("서울"));
		assertEquals(TestSupport.minute() + "\n서울\n8(18)", text().getText().toString());

		new AppWidgetAlarm(app).stopAlarm();
		// Every alarm that was scheduled must have its PendingIntent cancelled.
		assertTrue(alarms.getScheduledAlarms().stream().allMatch(a -> shadowOf(a.operation).isCanceled()));
	}
}
