/*
 * Tests MyCustomWidget_old under the "ko" qualifier, placed as widget id 1 through HomeScreen with
 * readings served by StandInWebServer. Before each test it clears four static fields by
 * reflection, starts background work and serves two reading lines; after each, background work
 * finishes and the server stops. The tests check the title's text and colour for a province, a
 * district and a reading without numbers; that nothing is fetched under another locale though the
 * tap is still set; that a title tap refreshes and opens the app; and the half-hour alarm.
 */
package org.dalvemex.pmmfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;


import standin.StandInWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class MyCustomWidgetOldTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private StandInWebServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackgroundWork();
		// the widget keeps these for the life of its process; each test is a new process
		for (String field : new String[] {"contextAWU", "intentAWU", "mManager", "mSender"}) {
			ReflectionHelpers.setStaticField(MyCustomWidget_old.class, field, null);
		}
		server = TestSupport.serve(dir.getRoot(), "서울 41 23\n강남구 10 5\n", TestSupport.SAMPLE_FRAMES);
		TestSupport.awayFromMinuteEnd();
	}

	@After
	public void tearDown() throws InterruptedException {
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	/**
	 * The title TextView inside the view the shadow manager holds for widget id 1.
	 */
	private TextView title() {
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1).findViewById(R.id.title);
	}

	private void placeAndRead() throws InterruptedException {
		HomeScreen.place(app, MyCustomWidget_old.class, 1);
		// A non-empty title is taken as the first reading shown.
		TestSupport.waitUntil(() -> title().getText().length() > 0);
	}

	@Test
	public void readsProvincesFromAirkoreaAndDistrictsFromCleanair() throws Exception {
		placeAndRead();
		// The line "서울 41 23" is shown as 23(41), the second number first and the first in
		// brackets, with a grade line below and the colour YELLOW.
		assertEquals(TestSupport.minute() + "\n서울\n23(41)\n-보통-", title().getText().toString());
		assertEquals(Color.YELLOW, title().getCurrentTextColor());

		// After the saved region changes, a title tap must read the new region: "강남구 10 5" gives
		// 5(10) and CYAN.
		TestSupport.region(app, "강남구");
		title().performClick();
		TestSupport.waitUntil(() -> title().getText().toString().contains("강남구"));
		assertEquals(TestSupport.minute() + "\n강남구\n5(10)\n-아주좋음-", title().getText().toString());
		assertEquals(Color.CYAN, title().getCurrentTextColor());
	}

	@Test
	public void aDistrictWithoutNumbersShowsTheGreyPlaceholderNotTheLastReading() throws Exception {
		TestSupport.region(app, "강남구");
		placeAndRead();
		// The readings are rewritten after placement with dashes for both numbers, so after the
		// tap the title must show -(-), -...- and GRAY, not the earlier 5(10).
		TestSupport.readings(dir.getRoot(), "강남구 - -\n");

		title().performClick();
		TestSupport.waitUntil(() -> title().getText().toString().contains("-(-)"));
		assertEquals(TestSupport.minute() + "\n강남구\n-(-)\n-...-", title().getText().toString());
		assertEquals(Color.GRAY, title().getCurrentTextColor());
	}

	@Test
	public void fetchesNothingUnderAnotherLocaleYetTheTitleTapIsSet() throws Exception {
		RuntimeEnvironment.setQualifiers("en");
		HomeScreen.place(app, MyCustomWidget_old.class, 1);
		// The condition never holds, so the test waits out TestSupport.waitUntil's bound before
		// checking that the title is still empty.
		TestSupport.waitUntil(() -> false);
		assertEquals("", title().getText().toString());
		assertTrue(title().hasOnClickListeners());
	}

	@Test
	public void aTitleTapRefreshesAndOneInTheMinuteOfTheLastUpdateOpensTheApp() throws Exception {
		placeAndRead();
		// Earlier starts are cleared so that getNextStartedActivity returns the one the tap
		// starts.
		shadowOf(app).clearNextStartedActivities();
		// New values 90 and 50 must show as 50(90) with the colour RED.
		TestSupport.readings(dir.getRoot(), "서울 90 50\n");

		title().performClick();
		TestSupport.waitUntil(() -> title().getText().toString().contains("50(90)"));
		assertEquals(TestSupport.minute() + "\n서울\n50(90)\n-매우나쁨-", title().getText().toString());
		assertEquals(Color.RED, title().getCurrentTextColor());
		// The started intent must resolve to MainActivity, since this tap comes in the same minute
		// as the last update.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), app.getPackageManager()
				.resolveActivity(open, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
	}

	@Test
	public void eachUpdateReArmsOneHalfHourAlarmThatDisablingRemoves() throws Exception {
		placeAndRead();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// A second update, with one alarm already set, must still leave exactly one scheduled.
		HomeScreen.update(app, MyCustomWidget_old.class, 1);

		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		// The alarm is RTC, due 30 minutes from now within 2 s, and its pending intent carries the
		// update action.
		assertEquals(System.currentTimeMillis() + 30 * 60 * 1000, alarm.triggerAtTime, 2000);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(alarm.operation).getSavedIntent().getAction());

		// Delivering DISABLED to this provider must remove its alarm.
		HomeScreen.deliver(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, MyCustomWidget_old.class));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
