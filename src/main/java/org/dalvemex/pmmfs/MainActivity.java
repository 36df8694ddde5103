package org.dalvemex.pmmfs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher screen, also opened by both widgets. Holds the static fields that the other screens
 * and widgets set.
 */
public class MainActivity extends Activity {

	/** True until an ad click leaves the app (EWMap01AdListener). */
	public static boolean blnAdV = true;
	/** The screen last started, set by KaqActivityPM25.onStart. */
	public static String viewstep = "";
	/** Set by MyCustomWidget_old on each title tap. */
	public static String sDot = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.btnForecast).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, KaqActivityPM25.class));
			}
		});
		findViewById(R.id.btnMap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, EWMap01.class));
			}
		});
	}
}
