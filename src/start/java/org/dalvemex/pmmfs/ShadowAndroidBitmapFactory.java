package org.dalvemex.pmmfs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.InputStream;

/**
 * Host fidelity for the start and the tests (named in robolectric.properties): on Android,
 * BitmapFactory.decodeStream(null) gives null, which MyCustomWidget relies on for a reading with no
 * grade; Robolectric's own shadow throws instead.
 */
@Implements(BitmapFactory.class)
public class ShadowAndroidBitmapFactory extends ShadowBitmapFactory {

	@Implementation
	protected static Bitmap decodeStream(InputStream is) {
		return is == null ? null : ShadowBitmapFactory.decodeStream(is);
	}
}
