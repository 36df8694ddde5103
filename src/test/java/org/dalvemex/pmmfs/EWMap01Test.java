/*
 * Tests the EWMap01 screen under Robolectric with the default time zone fixed at GMT+09:00 for
 * each test and restored afterwards. The tests check the URL loaded in its WebView and the title
 * and date labels as the product, zoom and step buttons are clicked; the bounds of the seek bar
 * and their toasts; that a finished page's position is saved and used by the next instance; and
 * that an ad click stores today's date and clears MainActivity.blnAdV.
 */
package org.dalvemex.pmmfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EWMap01Test {

	private static final String SITE = "https://earth.nullschool.net/ko/#";
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		// With the zone fixed, the local hour in txtDate differs from the UTC hour in the URL by
		// nine, so the test tells the two apart.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Formats a time in the given zone rather than the default, so the same instant can be
	 * expected in UTC for the URL and in local time for the label.
	 */
	private static String format(String pattern, TimeZone zone, long time) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(zone);
		return format.format(new Date(time));
	}

	private static String text(EWMap01 map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	@Test
	public void urlAndLabelsFollowTypeZoomAndStep() {
		// The expected hour is taken from a time read just before the screen is built.
		long now = System.currentTimeMillis();
		EWMap01 map = Robolectric.buildActivity(EWMap01.class).setup().get();
		String utc = format("yyyy/MM/dd/HH", TimeZone.getTimeZone("UTC"), now);
		assertEquals(SITE + utc + "00Z/particulates/surface/level/overlay=pm2.5/orthographic=127.05,38.1,1500",
				shadowOf(map.webView).getLastLoadedUrl());
		assertEquals("PM2.5", text(map, R.id.txtTitle));
		assertEquals(format("yyyy-MM-dd  HH", TimeZone.getDefault(), now) + ":00 ", text(map, R.id.txtDate));
		// Opening the screen must log exactly one FirebaseAnalytics event, and it must be
		// select_content.
		assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("select_content"));

		// After PM10, button3 and button2, the URL changes from pm2.5 to pm10, its last number
		// from 1500 to 1600, and its time to three hours later, the label following in local time.
		map.findViewById(R.id.btnPm10).performClick();
		map.findViewById(R.id.button3).performClick();
		map.findViewById(R.id.button2).performClick();
		// 3 * 3600000L milliseconds is three hours; the L keeps the product in long.
		long later = now + 3 * 3600000L;
		assertEquals(SITE + format("yyyy/MM/dd/HH", TimeZone.getTimeZone("UTC"), later)
				+ "00Z/particulates/surface/level/overlay=pm10/orthographic=127.05,38.1,1600",
				shadowOf(map.webView).getLastLoadedUrl());
		assertEquals("PM10", text(map, R.id.txtTitle));
		assertEquals(format("yyyy-MM-dd  HH", TimeZone.getDefault(), later) + ":00 ", text(map, R.id.txtDate));

		// ivNE must send a VIEW intent for the site's root page.
		map.findViewById(R.id.ivNE).performClick();
		Intent browser = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://earth.nullschool.net/", browser.getDataString());
	}

	@Test
	public void stepsStopAtBothEndsWithAToast() {
		EWMap01 map = Robolectric.buildActivity(EWMap01.class).setup().get();
		// Seventeen backward clicks must end at progress 0 with the start toast, and 57 forward
		// clicks from there must end at 56 with the end toast, so 56 is the top.
		for (int i = 0; i < 17; i++) {
			map.findViewById(R.id.button4).performClick();
		}
		assertEquals(0, map.seekBar.getProgress());
		assertEquals("start point", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 57; i++) {
			map.findViewById(R.id.button2).performClick();
		}
		assertEquals(56, map.seekBar.getProgress());
		assertEquals("end point", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePositionAFinishedPageShowsIsSavedAndUsedOnTheNextOpen() {
		ActivityController<EWMap01> first = Robolectric.buildActivity(EWMap01.class).setup();
		EWMap01 map = first.get();
		// The first finished page has an orthographic part and is the position saved; the second,
		// finished without one, must not replace it, since the next instance still loads
		// 126.5,37.25,2100.
		String moved = SITE + "current/particulates/surface/level/overlay=pm2.5/orthographic=126.5,37.25,2100";
		map.webView.loadUrl(moved);
		shadowOf(map.webView).getWebViewClient().onPageFinished(map.webView, moved);
		map.webView.loadUrl(SITE + "current/particulates/surface/level/overlay=pm2.5");
		shadowOf(map.webView).getWebViewClient().onPageFinished(map.webView, map.webView.getUrl());
		// The full teardown runs before a new instance reads the saved position.
		first.pause().stop().destroy();

		EWMap01 next = Robolectric.buildActivity(EWMap01.class).setup().get();
		assertTrue(shadowOf(next.webView).getLastLoadedUrl().endsWith("/orthographic=126.5,37.25,2100"));
	}

	@Test
	public void anAdClickThatLeavesTheAppSavesTodayAndHidesAds() {
		// blnAdV is static, so it is reset here before the click is checked.
		MainActivity.blnAdV = true;
		EWMap01 map = Robolectric.buildActivity(EWMap01.class).setup().get();
		LinearLayout layout = map.findViewById(R.id.linearLayout);
		// The ad banner is taken to be the last child of linearLayout.
		AdView banner = (AdView) layout.getChildAt(layout.getChildCount() - 1);
		banner.performClick();

		// The stored date uses yyyyMMdd in the default zone, here GMT+09:00.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
				map.getSharedPreferences("prefAdT", 0).getString("adtdate", null));
		assertFalse(MainActivity.blnAdV);
	}
}
