/*
 * Schedules and cancels a repeating broadcast with the action "widgetsynced", fired every 10
 * seconds. Both methods reach AlarmManager through the Context given to the constructor. Calling
 * startAlarm again replaces the earlier schedule instead of adding a second alarm, and stopAlarm
 * cancels whatever schedule startAlarm set.
 */
package org.dalvemex.pmmfs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class AppWidgetAlarm {
	
	static final String TAG = "PmMfs.MCW";
	
	private final int ALARM_ID = 0;
	private final int INTERVAL_MILLIS = 10000;
	private Context mContext;
	public AppWidgetAlarm(Context context) {
	      mContext = context;
    }
	
	public void startAlarm() {
		Calendar calendar = Calendar.getInstance();        
        // The first trigger is 10000 ms from now, and the same value is also the repeat period.
        calendar.add(Calendar.MILLISECOND, INTERVAL_MILLIS);
        
        Intent	iWidgetSynced = new Intent("widgetsynced");
    	PendingIntent pi = PendingIntent.getBroadcast(mContext, ALARM_ID, iWidgetSynced, PendingIntent.FLAG_CANCEL_CURRENT);
        // FLAG_CANCEL_CURRENT : if a alarm is exists, cancel and recreate.
        
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC counts in wall-clock time and does not wake a sleeping device, so a trigger that
        // falls due during sleep waits until the device wakes.
        am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), INTERVAL_MILLIS, pi);
        Log.i(TAG, "======================= startAlarm() =======================INTERVAL_MILLIS = " + INTERVAL_MILLIS); 
	}
	
	public void stopAlarm() {		
		
		// Must match startAlarm's action and request code ALARM_ID, or cancel() finds no alarm to remove.
		Intent	iWidgetSynced = new Intent("widgetsynced");
    	PendingIntent pi = PendingIntent.getBroadcast(mContext, ALARM_ID, iWidgetSynced, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
		Log.i(TAG,"======================= stopAlarm() =======================");    	
	}

}
