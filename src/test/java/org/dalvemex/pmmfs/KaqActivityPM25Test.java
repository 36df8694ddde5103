/*
 * Tests the KaqActivityPM25 forecast screen and its PM10 and NO2 subclasses against frames served
 * by StandInWebServer from a temporary folder. Each test creates its own server, which tearDown
 * stops after finishing background work and before restoring the time zone. The tests cover the
 * frame and seek-bar position picked from the local hour and the step bounds; the toast for a
 * frame the server lacks; the dialog closing when the screen is torn down mid-download; zoom and
 * pan saved in preferences and restored on reopen; and the frames each product shows.
 */
package org.dalvemex.pmmfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import standin.StandInWebServer;

@RunWith(RobolectricTestRunner.class)
public class KaqActivityPM25Test {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The default zone at construction, put back in tearDown after tests that set a local hour.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private StandInWebServer server;

	@Before
	public void setUp() {
		TestSupport.startBackgroundWork();
	}

	@After
	public void tearDown() throws InterruptedException {
		TestSupport.finishBackgroundWork();
		server.stop();
		TimeZone.setDefault(zone);
	}

	/**
	 * Builds and sets up the screen, then waits until blnFirst is false, which the tests take as
	 * the first frame shown.
	 */
	private static <T extends KaqActivityPM25> T openWithFrame(Class<T> screen) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen).setup().get();
		TestSupport.waitUntil(() -> !activity.blnFirst);
		return activity;
	}

	/** The frame the screen shows, by its size (the sample frame for step NNN is 24+NNN wide). */
	private static Bitmap shown(KaqActivityPM25 activity) {
		return ((BitmapDrawable) activity.iv1.getDrawable()).getBitmap();
	}

	@Test
	public void opensOnTheFrameForTheLocalHourAndStepsWithinBounds() throws Exception {
		server = TestSupport.serve(dir.getRoot(), "", TestSupport.SAMPLE_FRAMES);
		TestSupport.setLocalHour(14);
		KaqActivityPM25 activity = openWithFrame(KaqActivityPM25.class);

		// At local hour 14 the seek bar opens at 10 and the frame is 24 + 30 wide, step 030; one
		// forward click shows step 033, so each progress step moves three steps of the sample
		// frames.
		assertEquals(10, activity.seekBar.getProgress());
		assertEquals(24 + 30, shown(activity).getWidth());
		assertFalse(activity.pd.isShowing());
		// The container holds exactly one child after the first frame.
		assertEquals(1, activity.viewerContainer.getChildCount());

		activity.findViewById(R.id.button2).performClick();
		TestSupport.waitUntil(() -> shown(activity).getWidth() == 24 + 33);
		assertEquals(24 + 33, shown(activity).getWidth());

		// Forty more forward clicks would pass 45, but progress stops there with the end toast; 46
		// backward clicks then reach 0 with the start toast.
		for (int i = 0; i < 40; i++) {
			activity.findViewById(R.id.button2).performClick();
		}
		assertEquals(45, activity.seekBar.getProgress());
		assertEquals("end point", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 46; i++) {
			activity.findViewById(R.id.button4).performClick();
		}
		assertEquals(0, activity.seekBar.getProgress());
		assertEquals("start point", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFrameTheServerLacksShowsDataIsNotReady() throws Exception {
		// An empty frames folder makes every frame request fail, which must give the toast and a
		// closed dialog.
		server = TestSupport.serve(dir.getRoot(), "", dir.newFolder("frames"));
		KaqActivityPM25 activity = Robolectric.buildActivity(KaqActivityPM25.class).setup().get();
		TestSupport.waitUntil(() -> "Data is not ready.".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("Data is not ready.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.pd.isShowing());
	}

	@Test
	public void leavingTheScreenDuringADownloadClosesItsDialog() throws Exception {
		server = TestSupport.serve(dir.getRoot(), "", TestSupport.SAMPLE_FRAMES);
		List<Runnable> downloads = new ArrayList<>();
		// The executor only collects AsyncTask runnables, so the download is still pending while
		// the screen is torn down.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		ActivityController<KaqActivityPM25> screen = Robolectric.buildActivity(KaqActivityPM25.class).setup();
		assertTrue(screen.get().pd.isShowing());

		screen.pause().stop().destroy();
		assertFalse(screen.get().pd.isShowing());
		// The collected download runs only after destroy, and the test passes only if it and the
		// posts it makes throw nothing.
		downloads.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void zoomAndPanAreKeptAcrossAReopen() throws Exception {
		server = TestSupport.serve(dir.getRoot(), "", TestSupport.SAMPLE_FRAMES);
		TestSupport.setLocalHour(14);
		ActivityController<KaqActivityPM25> first = Robolectric.buildActivity(KaqActivityPM25.class).setup();
		TestSupport.waitUntil(() -> !first.get().blnFirst);
		ImageDisplayView2 view = first.get().displayView;
		// Two button3 clicks and one button1 give the saved scale 1.1 × 1.1 × 0.9, about 1.089.
		first.get().findViewById(R.id.button3).performClick();
		first.get().findViewById(R.id.button3).performClick();
		first.get().findViewById(R.id.button1).performClick();
		long now = SystemClock.uptimeMillis();
		// The drag from (100, 100) to (130, 80) is a move of (+30, −20); moveImagePublic subtracts
		// it from the offsets, giving the saved (−30, 20), and the exact values show that the zoom
		// clicks added no offset.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 80, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 130, 80, 0));
		float centerX = view.bitmapCenterX;
		first.pause().stop().destroy();

		// The preferences are read after destroy, under the name "KaqActivityPM25".
		SharedPreferences prefs = first.get().getSharedPreferences("KaqActivityPM25", 0);
		assertEquals(1.1f * 1.1f * 0.9f, prefs.getFloat(KaqActivityPM25.PROPERTY_TOTALSCALERATIO, 0f), 1e-5f);
		assertEquals(-30f, prefs.getFloat(KaqActivityPM25.PROPERTY_MOVECX, 0f), 0f);
		assertEquals(20f, prefs.getFloat(KaqActivityPM25.PROPERTY_MOVECY, 0f), 0f);
		float scale = prefs.getFloat(KaqActivityPM25.PROPERTY_TOTALSCALERATIO, 0f);

		ActivityController<KaqActivityPM25> second = Robolectric.buildActivity(KaqActivityPM25.class).setup();
		TestSupport.waitUntil(() -> !second.get().blnFirst);
		// The reopened view puts the bitmap centre where it was, since newImage computes it as
		// half the width minus the restored totOffset_X.
		assertEquals(centerX, second.get().displayView.bitmapCenterX, 0f);
		// Pausing the second instance must save the same scale and offsets it restored, so a
		// reopen keeps them unchanged.
		second.pause();
		assertEquals(scale, prefs.getFloat(KaqActivityPM25.PROPERTY_TOTALSCALERATIO, 0f), 0f);
		assertEquals(-30f, prefs.getFloat(KaqActivityPM25.PROPERTY_MOVECX, 0f), 0f);
		assertEquals(20f, prefs.getFloat(KaqActivityPM25.PROPERTY_MOVECY, 0f), 0f);
	}

	@Test
	public void thePm10ButtonOpensPm10AndEachProductShowsItsOwnFrames() throws Exception {
		server = TestSupport.serve(dir.getRoot(), "", TestSupport.SAMPLE_FRAMES);
		TestSupport.setLocalHour(14);
		KaqActivityPM25 pm25 = openWithFrame(KaqActivityPM25.class);
		// btnNext must start KaqActivityPM10.
		pm25.findViewById(R.id.btnNext).performClick();
		assertEquals(KaqActivityPM10.class.getName(), shadowOf(pm25).getNextStartedActivity().getComponent().getClassName());

		KaqActivityPM10 pm10 = openWithFrame(KaqActivityPM10.class);
		// The sample frames differ in height by product, 16 + 1 for PM10 and 16 + 2 for NO2, so
		// each screen is shown fetching its own product's frames.
		assertEquals(16 + 1, shown(pm10).getHeight());
		assertEquals(16 + 2, shown(openWithFrame(KaqActivityNO2.class)).getHeight());
	}
}
