/*
 * Builds CustomProgressDialog through its full lifecycle and checks the ProgressDialog it shows:
 * showing, its fixed message, not cancelable, in a window without a title. It then moves the
 * paused main looper's clock to 4.9 s, when the activity must still be open, and on to 5.1 s, when
 * the dialog must be gone and the activity finishing, pinning the close between those two times.
 */
package org.dalvemex.pmmfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomProgressDialogTest {

	@Test
	public void showsAFixedWaitDialogAndClosesAfterFiveSeconds() {
		CustomProgressDialog activity = Robolectric.buildActivity(CustomProgressDialog.class).setup().get();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("\uc7a0\uc2dc\ub9cc\uae30\ub2e4\ub824\uc8fc\uc138\uc694.", shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}
}
