/*
 * Listens to the banner ad in EWMap01, and only the callback for leaving the app does anything.
 * When an ad click takes the user out of the app, it saves today's date as yyyyMMdd under
 * "adtdate" in the "prefAdT" preferences and clears MainActivity.blnAdV.
 */
package org.dalvemex.pmmfs;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

class EWMap01AdListener extends AdListener {
	final EWMap01 activity;
	
	EWMap01AdListener(EWMap01 act){
		activity = act;
	}

    @Override
    public void onAdClosed() {
    }
    
    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

	@Override
	public void onAdLeftApplication() {
    	Date currentTime = new Date();
		Format formatter = new SimpleDateFormat("yyyyMMdd");
		String dateString = formatter.format(currentTime);

    	SharedPreferences PmAdTime = activity.getSharedPreferences("prefAdT", Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = PmAdTime.edit();
    	editor.putString("adtdate", dateString);
    	// commit writes the date before the flag is cleared on the next line.
    	editor.commit();
    	
    	MainActivity.blnAdV = false;
	}

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }
}
