package org.dalvemex.pmmfs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInWebServer;

/** What the tests share: the stand-in web server, the clock's local hour, waiting for background work. */
final class TestSupport {

	static final File SAMPLE_FRAMES = new File("stubs/sample/frames");

	private TestSupport() {
	}

	/** Starts the stand-in web server on these readings and frames and points the JVM's http proxy at it. */
	static StandInWebServer serve(File dir, String readings, File frames) throws IOException {
		StandInWebServer server = new StandInWebServer(readings(dir, readings), frames);
		server.useAsProxy();
		return server;
	}

	/** Writes the readings that a server started by serve on this folder gives from now on. */
	static File readings(File dir, String readings) throws IOException {
		File file = new File(dir, "readings.txt");
		Files.write(file.toPath(), readings.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Chooses the region that the widgets show, as the app's settings hold it. */
	static void region(Context context, String region) {
		context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("region", region).commit();
	}

	/** Picks a default time zone in which the local hour now is the given one. */
	static void setLocalHour(int hour) {
		int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
	}

	private static ExecutorService background;

	/** Runs the app's AsyncTasks on an executor of the test's own, so that finishBackgroundWork can wait for them. */
	static void startBackgroundWork() {
		background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Lets the background work that a test started finish, and its results reach the main thread, in that test. */
	static void finishBackgroundWork() throws InterruptedException {
		background.shutdown();
		background.awaitTermination(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a new minute when this one is about to end, so that a test's taps fall in one minute. */
	static void awayFromMinuteEnd() throws InterruptedException {
		int second = ZonedDateTime.now().getSecond();
		if (second >= 50) {
			Thread.sleep((61 - second) * 1000L);
		}
	}

	/** The minute that the widgets show a reading under. */
	static String minute() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	/** Runs the main looper until the condition holds, while downloads and readings go on in the background. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
