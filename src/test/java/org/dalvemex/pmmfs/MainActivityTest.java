/*
 * Checks that MainActivity's two buttons start the forecast and map screens, read through
 * getNextStartedActivity, and that the app's manifest, as Robolectric parses it, resolves both the
 * launcher intent and the two CALL_ACTIVITY actions used by the widgets to MainActivity.
 */
package org.dalvemex.pmmfs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachButtonOpensItsScreen() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

		home.findViewById(R.id.btnForecast).performClick();
		assertEquals(KaqActivityPM25.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btnMap).performClick();
		assertEquals(EWMap01.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launcherAndBothWidgetIntentsOpenMainActivity() {
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		// getLaunchIntentForPackage finds the activity with the MAIN action and LAUNCHER category.
		assertEquals(MainActivity.class.getName(),
				packages.getLaunchIntentForPackage("org.dalvemex.pmmfs").getComponent().getClassName());
		// With MATCH_DEFAULT_ONLY, each action resolves only if its intent filter also has the
		// DEFAULT category.
		for (String action : new String[] {"org.dalvemex.pmmfs2.widget.CALL_ACTIVITY", "org.dalvemex.pmmfs.widget.CALL_ACTIVITY"}) {
			assertEquals(MainActivity.class.getName(),
					packages.resolveActivity(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		}
	}
}
