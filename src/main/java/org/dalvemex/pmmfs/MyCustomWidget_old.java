/*
 * A home-screen widget provider that fetches fine-dust readings (PM2.5 and PM10) for a saved
 * region and shows them as coloured text. An update broadcast schedules the next one-shot alarm
 * and resets the widget's layout, while onUpdate starts a background RetrieveFeedTask. That task
 * scrapes a city or national page, stores the numbers in static fields, and on success calls
 * popupPm25 to draw the grade. Tapping the title sends ACTION_CALL_ACTIVITY, which refreshes the
 * data, and a second tap within the same clock minute opens an activity. Static fields carry the
 * alarm, the first update context and intent, and the last tap minute across provider instances.
 */
package org.dalvemex.pmmfs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCustomWidget_old extends AppWidgetProvider {

	static final String TAG = "PmMfs";

	/**
	 * 1000*60*30 = 1,800,000 ms, added to the current time to get the next alarm's trigger time.
	 */
	private static final int WIDGET_UPDATE_INTERVAL = 1000*60*30;  // 30min

	/**
	 * Set by every callback and read later by popupPm25 and by the background task, so those must
	 * only run after a callback has stored it.
	 */
	private Context context;
	/**
	 * Static so that removePreviousAlarm, in a later broadcast, can cancel the alarm scheduled by
	 * an earlier one.
	 */
	private static AlarmManager mManager;
	private static PendingIntent mSender;

	/**
	 * The first non-null context and update intent seen by onReceive, kept for the process
	 * lifetime and reused to build the repeating alarm and the widget lookup.
	 */
	private static Context contextAWU;
	private static Intent intentAWU;

	/**
	 * Set to -1 by the task before each fetch, meaning no reading; popupPm25 grades on these
	 * values.
	 */
	private static int pm25, pm10;

	private static final String PROPERTY_REGION = "region";
	/**
	 * Default region, replaced by the saved preference inside the task.
	 */
	String sRegion = "서울평균";
	String sTmpStr = "";

	private static String sHHMMSS = "00:00:00";
	/**
	 * The current minute, stamped on every broadcast, compared with sHHMM_Stored to detect a
	 * second tap within the same minute.
	 */
	private static String sHHMM = "00:00";
	private static String sHHMM_Stored = "00:00";
	private static String spm25, spm10;
	/**
	 * Despite the name, onUpdate fills this with HH:mm, and popupPm25 prefixes it to the displayed
	 * text.
	 */
	private static String sMMddHH = "0/0\n00:00";
	/**
	 * Display text: built by the task as region plus values, then prefixed with the time and
	 * suffixed with a grade label by popupPm25.
	 */
	private static String seoul;
	private static String content;
	private static String color;
	private static String sMM = "00";

	@Override
	public void onEnabled(Context context) {
		Log.i(TAG, "======================= onEnabled() =======================");
		super.onEnabled(context);
		this.context = context;
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.i(TAG, "======================= onDeleted() =======================");
		super.onDeleted(context, appWidgetIds);
		this.context = context;
	}
	
	@Override
	public void onDisabled(Context context) {
		Log.i(TAG, "======================= onDisabled() =======================");
		super.onDisabled(context);
		this.context = context;
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.i(TAG, "======================= onUpdate() =======================");

		Date date = new Date( );
		SimpleDateFormat ft = new SimpleDateFormat ("HH:mm");
		sMMddHH = ft.format(date);

		SimpleDateFormat ftMM = new SimpleDateFormat ("mm");
		sMM = ftMM.format(date);

		SimpleDateFormat ftHHMMSS = new SimpleDateFormat ("HH:mm:ss");
		sHHMMSS = ftHHMMSS.format(date);

    	this.context = context;

        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Only the first widget id is used, and it throws if no widget of this class exists; the 0
        // travels through the task as its success marker.
        update_AppWidget( context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()))[0], 0);
	}
 
    /**
     * The widget id is not used here; i is passed to the task as a string and comes back as its
     * result when the fetch succeeds.
     */
    public void update_AppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int i) {
    	this.context = context;
    	String locale = context.getResources().getConfiguration().locale.getLanguage();
    	Log.d(TAG, "locale="+locale);
    	Log.i(TAG, "======================= update_AppWidget() ======================= i="+i);
    	
    	// the data sources only cover Korea, so only the Korean locale fetches
    	if(locale.equals("ko"))
    		new RetrieveFeedTask().execute(Integer.toString(i));
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "======================= onReceive() =======================");
		super.onReceive(context, intent);

        this.context = context;

		String action = intent.getAction();
		Log.d(TAG, "===onReceive() action = "+action);

			// Stamped for every action, so the tap branch below compares against the minute of
			// this broadcast.
			Date date = new Date( );
	        SimpleDateFormat ft = new SimpleDateFormat ("HH:mm");
	        sHHMM = ft.format(date);

		if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
			Log.d(TAG, "onReceive() ACTION_APPWIDGET_ENABLED ");
		}
		else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			Log.d(TAG, "******************************************************************onReceive() ACTION_APPWIDGET_UPDATE" );
			// Keeps the first context and intent ever seen and never replaces them; later update
			// broadcasts only fill whichever is still null.
			if(contextAWU==null && intentAWU==null && context != null && intent != null)
			{
				Log.d(TAG, "Yes : (contextAWU==null && intentAWU==null && context != null && intent != null)" );
				contextAWU = context;
				intentAWU = intent;
			}
			else if(contextAWU==null && context != null)
			{
				Log.d(TAG, "Yes : (contextAWU==null && context != null)" );
				contextAWU = context;
			}
			else if(intentAWU==null && intent != null)
			{
				Log.d(TAG, "Yes : (intentAWU==null && intent != null)" );
				intentAWU = intent;
			}
			else
			{
				Log.d(TAG, "Not : (contextAWU==null && intentAWU==null && context != null && intent != null)" );
			}
			Log.d(TAG, "ACTION_APPWIDGET_UPDATE contextAWU : "+contextAWU.toString());
			Log.d(TAG, "ACTION_APPWIDGET_UPDATE intentAWU : "+intentAWU.getAction());

			// Cancelling first leaves at most one pending alarm, since every update broadcast
			// schedules a new one.
			removePreviousAlarm();
			
			// For example, an update at 10:00:00 schedules the next one for 10:30:00.
			long firstTime = System.currentTimeMillis();
			firstTime += WIDGET_UPDATE_INTERVAL;

			// re-broadcast the stored update intent after the interval
			mSender = PendingIntent.getBroadcast(contextAWU, 0, intentAWU, 0);  
			mManager = (AlarmManager)contextAWU.getSystemService(Context.ALARM_SERVICE);

			// A one-shot RTC alarm that re-sends the stored update intent, which reaches this
			// branch again and schedules the following alarm, forming the 30-minute chain.
			mManager.set(AlarmManager.RTC, firstTime,  mSender);
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(contextAWU);
			int[] appWidgetIdsRegion = appWidgetManager.getAppWidgetIds(new ComponentName(contextAWU, getClass()));
			initUI(contextAWU, appWidgetManager, appWidgetIdsRegion);

			// Recording the minute means a tap in the same minute as an automatic update already
			// counts as the second tap.
			sHHMM_Stored = sHHMM;
		} 
		else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			Log.d(TAG, "onReceive() ACTION_APPWIDGET_DELETED ");
		}
		else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
			Log.d(TAG, "onReceive() ACTION_APPWIDGET_DISABLED ");
			removePreviousAlarm();
		}
		else if (Const.ACTION_CALL_ACTIVITY.equals(action)) {
			Log.d(TAG, "onReceive() ACTION_CALL_ACTIVITY .. ");
			try { 
					if (intentAWU!=null)
					{
						Log.d(TAG, "+++intentAWU.getAction() = "+intentAWU.getAction() );
					}
					if(sHHMM_Stored==null) sHHMM_Stored = "";  
					
					if(contextAWU!=null && intentAWU!=null)
					{
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
						onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));

						MainActivity.sDot = "";
						// a second tap within the same minute opens the activity
						if(sHHMM.equals(sHHMM_Stored)) 
						{
							callActivity(context);
							sHHMM_Stored = sHHMM;
						}
						else
						{
							sHHMM_Stored = sHHMM;
						}
					}
					else if(intentAWU==null)
					{
						if(contextAWU==null) contextAWU = context;

						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
						onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));

						MainActivity.sDot = ".";
						if(sHHMM.equals(sHHMM_Stored)) 
						{
							callActivity(context);
							sHHMM_Stored = sHHMM;
						}
						else
						{
							sHHMM_Stored = sHHMM;
						}
					}
					else
					{
						if(contextAWU==null) contextAWU = context;

						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
						onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));

						MainActivity.sDot = ".";
						if(sHHMM.equals(sHHMM_Stored)) 
						{
							callActivity(context);
							sHHMM_Stored = sHHMM;
						}
						else
						{
							sHHMM_Stored = sHHMM;
						}
					}
			 
				  } catch (Exception e) { 
				      Log.d(TAG, "Exception ex = "+e);
				}
			// Runs even after an exception, so the next tap is always measured from this
			// broadcast's minute.
			sHHMM_Stored = sHHMM;
		}
	}

	/**
	 * Sends a fresh layout with only the click handler set, so any text drawn earlier is replaced
	 * by the layout's defaults until popupPm25 redraws it.
	 */
	public void initUI(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIdsRegion) {
		Log.i(TAG, "======================= initUI() =======================");
		// the same title tap that popupPm25 sets, so it works before the first reading arrives
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mycustomwidget);
		views.setOnClickPendingIntent(R.id.title, PendingIntent.getBroadcast(context, 0, new Intent(Const.ACTION_CALL_ACTIVITY), 0));
		appWidgetManager.updateAppWidget(appWidgetIdsRegion, views);
	}

	/**
	 * Starts whichever activity declares this action; FLAG_ACTIVITY_NEW_TASK is required when
	 * starting an activity from a non-activity context such as a broadcast receiver.
	 */
	private void callActivity(Context context) {
		Log.d(TAG, "callActivity()");
		this.context = context;
		Intent intent = new Intent("org.dalvemex.pmmfs.widget.CALL_ACTIVITY");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Draws the text built by the task onto every widget of this class; i is only logged.
	 */
	private void popupPm25(int i) {
		Log.i(TAG, "======================= popupPm25() ======================= i="+i);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mycustomwidget);

        Intent active = new Intent(Const.ACTION_CALL_ACTIVITY);
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, 0);  
        views.setOnClickPendingIntent(R.id.title, actionPendingIntent);  
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));

        try {
			// An empty result means no matching line was found, so a grey placeholder is shown and
			// the grading below is skipped.
			if(seoul.trim().equals(""))
			{
				seoul = "점검중";
				content=seoul;
				views.setTextViewText(R.id.title, content);
				color = "grey";
				views.setTextColor(R.id.title, Color.parseColor(color));
				
				// Instruct the widget manager to update the widget
				for(int wid : appWidgetIds)
				{
					Log.d(TAG, " --- popupPm25() err --- Widget Updated: widgetid="+wid);
					Log.d(TAG, "sRegion="+sRegion);
					appWidgetManager.updateAppWidget(wid, views);
				}

				return;
			}
			// For example, "10:15" plus "\n" plus "<region>\n12(30)" gives a three-line label.
			seoul = sMMddHH +"\n"+seoul;


	        // The time prefix alone is six characters, so this requires some region text after it.
	        if(seoul.length()>10)
	        {
	        // The grade is the worst band either value falls into, because each level requires
	        // both values to be within its limits. For example, pm25=12 and pm10=45 pass 35/70 and
	        // 25/50 but fail 15/30 on pm10, giving yellow. Both at -1 pass every test and get the
	        // grey placeholder, while a single -1 grades on the other value alone.
	        if(pm25<=35 && pm10<=70)
	        {
	        	if(pm25<=25 && pm10<=50)
	        	{
		        	if(pm25<=15 && pm10<=30)
		        	{
			        	if(pm25<=10 && pm10<=20)
			        	{
				        	if(pm25==-1 && pm10==-1)
				        	{
				        		color = "grey";
				        		seoul += "\n-...-";
				        		content = seoul;
				        	}
				        	else if(pm25<=10 && pm10<=20)
				        	{
				        		color = "cyan";
				        		seoul += "\n-아주좋음-";
				        	}
			        	}
			        	else
			        	{
			        		color = "green";
			        		seoul += "\n-좋음-";
			        	}
		        	}
		        	else
		        	{
		        		color = "yellow";
		        		seoul += "\n-보통-";
		        	}
	        	}
	        	else
	        	{
	        		color = "magenta";
	        		seoul += "\n-나쁨-";
	        	}
	        }
	        else
	        {
        		color = "red";
        		seoul += "\n-매우나쁨-";
	        }
	
	        // Each branch copies seoul, so content equals seoul whenever a grade label was
	        // appended.
	        if(seoul.indexOf("-매우나쁨-")>=0)
	        	content = seoul;
	        else if(seoul.indexOf("-나쁨-")>=0)
	        	content = seoul;
	        else if(seoul.indexOf("-보통-")>=0)
	        	content = seoul;
	        else if(seoul.indexOf("-좋음-")>=0)
	        	content = seoul;
	        else if(seoul.indexOf("-아주좋음-")>=0)	        
	        	content = seoul;
	
	        // When both values are missing, content is the grey placeholder text set above.
	        if(pm25==-1 && pm10==-1)
	        {
		        // content is static and can still be null if no earlier pass assigned it.
		        if(content==null) content="";
		        if(content.equals(""))
		        	views.setTextViewText(R.id.title, seoul);
		        else
		        	views.setTextViewText(R.id.title, content);
	        }
	        else
	        {
				views.setTextViewText(R.id.title, seoul);
	        }
			// Color.parseColor accepts these lowercase colour names; color is always set by one of
			// the branches above before this point.
			views.setTextColor(R.id.title, Color.parseColor(color));
	        
			// Instruct the widget manager to update the widget
			for(int wid : appWidgetIds)
			{
				Log.d(TAG, "call popupPm25()-updateAppWidget(): wid="+wid);
				appWidgetManager.updateAppWidget(wid, views);
			}
	        }
        } catch (Exception e) {
        	Log.d(TAG, "Exception ex. = "+e);
        }
	}

	/**
	 * Cancelling on the manager removes the scheduled alarm, and cancelling the PendingIntent
	 * invalidates it so the next getBroadcast creates a new one. The fields are not cleared, and
	 * any exception is ignored.
	 */
	public void removePreviousAlarm() {
		try
		{
			Log.i(TAG, "=== removePreviousAlarm() s ===");
			if( mManager != null && mSender != null) {  
				mManager.cancel(mSender);
				mSender.cancel();
		    }
			if(mManager != null)
				mManager.cancel(mSender);
			if(mSender != null)
				mSender.cancel();
			Log.i(TAG, "=== removePreviousAlarm() e ===");
		     
		} catch (Exception e) {
		}
	}

	/**
	 * Runs the network fetch off the main thread and reports back through onPostExecute on the
	 * main thread. It returns its first argument on success and an empty string on any exception,
	 * which decides whether the widget is redrawn.
	 */
	class RetrieveFeedTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... i) {
			Log.i(TAG, "======================= RetrieveFeedTask-doInBackground() =======================");
			// Resets the shared readings so values from a previous fetch do not carry into this
			// one.
			seoul = "";

	        pm25 = -1;
			pm10 = -1;
			spm25="-"; spm10="-";
			
			try {
				SharedPreferences prefs = context.getSharedPreferences( "MyPrefs", Context.MODE_PRIVATE );
				sRegion = prefs.getString(PROPERTY_REGION, "서울평균");

				// District names with this suffix are looked up on the city page as table rows;
				// any other region goes to the two national pages.
				if(sRegion.endsWith("구"))
				{
					URL url = new URL("http://cleanair.seoul.go.kr/air_city.htm?method=measure");
		
		            URLConnection con = url.openConnection();
		            // Ten-second connect and read limits; a timeout ends in the
		            // SocketTimeoutException handler and returns an empty string.
		            con.setConnectTimeout(1000*10); 
		            con.setReadTimeout(1000*10);
		            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
		            
		            // Lines are trimmed and blank ones are dropped, so the offsets +2 and +4 below
		            // count only non-empty lines.
		            List<String> list = new ArrayList<String>();
		    		String line;
		            try {
		            while((line = in.readLine()) != null)
		            {
		                line = line.trim();
		                if ( line.length() > 0 ) {
		                    list.add(line);
		                }
		            }
		            } finally { in.close(); }
		            
		            for(int z = 0;z < list.size();z++)
		            {
		    			  // the district name cell is followed by the PM10 and PM2.5 cells
		    			  if(sRegion.equals( list.get(z).replace("<td style=\"text-align:left;text-indent:5px;\">", "").replace("</td>", "") ))
		    			  {
		    				  try {
		    					  spm10 = list.get(z+2).replace("</td>", "");

		    				      spm25 = list.get(z+4).replace("</td>", "");
		    	  				   // isNum accepts decimals such as "12.5"; the whole part is kept.
		    	  				   if(isNum(spm25)) pm25 = (int) Double.parseDouble(spm25);
		    	  				   else spm25="-";

		    	  				   if(isNum(spm10)) pm10 = (int) Double.parseDouble(spm10);
		    	  				   else spm10="-";
		    	  				   
		    	  				   // Example result: "<district>\n18(42)", with PM2.5 first and
		    	  				   // PM10 in brackets, and "-" for a value that did not parse.
		    	  				   seoul = sRegion + "\n" + spm25 + "(" + spm10 + ")";
		    	  				   
									break;
		    	  			  } catch (Exception e) {
		    	  				// Reading past the end of the list lands here; the readings stay
		    	  				// at -1, so popupPm25 shows the grey placeholder.
		    	  				seoul = sRegion + "\nexception";
		    	  				color = "grey";
		    	  				break;
		    			  }
		    		  }
		    	  }
			}
			else
			{
				Log.d(TAG, "** Widget here** = "+sRegion);

				URL url = new URL("http://m.airkorea.or.kr/air/quality/pm10");

				URLConnection con = url.openConnection();
				con.setConnectTimeout(1000*10); 
				con.setReadTimeout(1000*10);
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            
	            List<String> list = new ArrayList<String>();
	    		String line;
	            try {
	            while((line = in.readLine()) != null)
	            {
	                line = line.trim();
	                if ( line.length() > 0 ) list.add(line);
	            }
	            } finally { in.close(); }

	            for(int z = 0;z < list.size();z++)
	            {
	    			  // Only lines where the value tag appears after the first character are
	    			  // considered, and the first line whose name matches ends the scan.
	    			  if(list.get(z).indexOf("<em class=") > 0)
	    			  {
	    				   int nTmpIdx = list.get(z).indexOf("<em class=");
	    				   sTmpStr = list.get(z).substring(nTmpIdx);

				    	  // the two characters before the value tag are the region name
				    	  if(sRegion.replace("평균","").equals( list.get(z).substring(nTmpIdx-3, nTmpIdx-1) ))
				    	  {
	    	    			  // Strips the four colour variants of the tag and the closing tag,
	    	    			  // leaving only the number text.
	    	    			  spm10 = sTmpStr.replace("<em class=\"blue\">", "").replace("<em class=\"green\">", "").replace("<em class=\"yellow\">", "").replace("<em class=\"red\">", "").replace("</em>","");

		    	  			  try {  
	    		    			  if(spm10.length()>0)
	    		    			  {      
	    		    				  // A decimal value passes isNum, and its whole part is kept.
	    		    				  if(isNum(spm10)) pm10 = (int) Double.parseDouble(spm10);
	    		    				  else spm10="-";
	    		    			  }
								  
								  break;
		    	  			  } catch (Exception e) {
		    	  				 break;
		    			  }
				    	  }
	    			  }
	            }

	            {   

	    			// The PM2.5 page is parsed the same way, reusing the url, connection, reader
	    			// and list variables from the PM10 pass.
	    			url = new URL("http://m.airkorea.or.kr/air/quality/pm25");
					con = url.openConnection();
		            con.setConnectTimeout(1000*10); 
		            con.setReadTimeout(1000*10);
		            in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
		               
		            list = new ArrayList<String>();
		            try {
		            while((line = in.readLine()) != null)
		            {
		                line = line.trim();
		                if ( line.length() > 0 ) list.add(line);
		            }
		            } finally { in.close(); }

		            for(int z = 0;z < list.size();z++)
		            {
		    			  if(list.get(z).indexOf("<em class=") > 0)
		    			  {
		    				   int nTmpIdx = list.get(z).indexOf("<em class=");
		    				   sTmpStr = list.get(z).substring(nTmpIdx);

						    	  if(sRegion.replace("평균","").equals( list.get(z).substring(nTmpIdx-3, nTmpIdx-1)))
						    	  {
			    					  spm25 = sTmpStr.replace("<em class=\"blue\">", "").replace("<em class=\"green\">", "").replace("<em class=\"yellow\">", "").replace("<em class=\"red\">", "").replace("</em>","");

			    	  		  		try {  
					    			  if(spm25.length()>0) 
					    			  {
					    				  if(isNum(spm25)) pm25 = (int) Double.parseDouble(spm25);
					    				  else spm25="-";
					    			  }
					    				
									break;
			    	  			  } catch (Exception e) {
			    	  				break;
			        		  }
			    		  }
		    	  }
	            }
	            }
	            
		        // The same format as the district path, but with the averaging suffix removed from
		        // the name.
		        seoul = sRegion.replace("평균","") + "\n" + spm25 + "(" + spm10 + ")";    
		       
			}				

			// Returns the caller's marker, "0" from update_AppWidget, which onPostExecute treats
			// as success.
			return i[0];
			
		} catch (SocketTimeoutException e) {
			Log.d(TAG, "SocketTimeoutException ex = "+e);
			return "";
		} catch (Exception e) {
			Log.d(TAG, "Exception ex = "+e);
			return "";
		}
		}
	
		@Override
		protected void onPostExecute(String feed) {
			Log.i(TAG, "======================= RetrieveFeedTask-onPostExecute() =======================");
			super.onPostExecute(feed);

			// An empty result means the fetch threw, so the widget is left as it was rather than
			// redrawn.
			if(!feed.equals(""))
			{
				popupPm25(0);
			}
		}

	}
	
    /**
     * Anything Double.parseDouble accepts counts, including decimals and exponents; callers keep
     * the whole part.
     */
    public static boolean isNum(String s)
	{
		// Used to decide between keeping a parsed value and replacing the text with "-".
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}		
}
