/*
 * Shows PM2.5 and PM10 readings for a region stored in the "MyPrefs" preferences on a home-screen
 * widget, colouring and labelling them by grade. A refresh runs onUpdate, then update_AppWidget,
 * which picks a source by the region name: names ending in "구" are scraped from a web page by
 * RetrieveFeedTask, and other names are read once from the Firebase Realtime Database by
 * initializeData. Both sources write the shared static fields seoul, spm10/spm25 and pm10/pm25,
 * then call popupPm25, which grades them and redraws every instance. Taps come back through
 * onReceive as SYNC_CLICKED. A tap in the same minute as the last drawn reading opens an activity,
 * and any other tap refreshes.
 */
package org.dalvemex.pmmfs;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyCustomWidget extends AppWidgetProvider {

    private static final String PROPERTY_REGION = "region";

    /**
     * Text of the reading being built, region then a newline then PM2.5(PM10), for example
     * "서울\n12(30)"; popupPm25 prefixes the time and appends a grade line, and an empty string
     * means no reading was found.
     */
    private static String seoul;
    private static String spm10;
    private static String spm25;
    /**
     * Whole-number readings; -1 means none or non-numeric, and -1 passes every grade threshold in
     * popupPm25.
     */
    private static int pm25;
    private static int pm10;
    /**
     * Colour name passed to Color.parseColor for the widget text.
     */
    private static String color;
    private static String content;



    static final String TAG = "PmMfs.MCW";

    boolean blnConnected;
    boolean blnRunRealtimeDB;

    /**
     * Set by each entry point before a fetch starts; popupPm25 reads it later from the Firebase or
     * AsyncTask callback, which holds this instance.
     */
    private Context context;
    static String sTmpStr = "";
    /**
     * Overwritten from preferences on each refresh or tap; a name ending in "구" selects the web
     * page, and any other name selects the Firebase tree after "평균" is removed.
     */
    static String sRegion="서울평균";
    /**
     * Action of the self-broadcast attached to the widget text, so a tap arrives in onReceive.
     */
    public static final String SYNC_CLICKED = "widgetsynced";

    private static final int WIDGET_UPDATE_INTERVAL = 1800000;

    /**
     * sHHMM is the minute of the latest refresh, and sHHMM_Stored is the minute popupPm25 last
     * drew a reading; writing "00:00" makes the next tap refresh. For example, a reading drawn at
     * 12:34 makes a tap at 12:34 open the activity, while a tap at 12:35 refreshes.
     */
    private static String sHHMM="99:99";
    private static String sHHMM_Stored="00:00";

     /**
      * Starts at 8 dp for the "wait..." text; popupPm25 replaces it with a size derived from the
      * widget width.
      */
     float fFontsize = 8;

    static boolean blnFirst;

    /**
     * Runs when the first instance is placed: every instance shows a white "wait..." with the tap
     * broadcast attached, and the stored minute is reset so the first tap refreshes rather than
     * opening the activity.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Log.i(TAG, "=======================" + " onEnabled() " + "=======================");

        this.context = context;
        blnFirst=true;

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));

        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.mycustomwidget);
        updateViews.setOnClickPendingIntent(R.id.widgettext, getPendingSelfIntent(context, SYNC_CLICKED));


        updateViews.setTextViewText(R.id.widgettext , "wait..." );

        updateViews.setTextColor(R.id.widgettext, Color.parseColor("white"));
        updateViews.setTextViewTextSize(R.id.widgettext,TypedValue.COMPLEX_UNIT_DIP, fFontsize);

        for (int widgetId : ids) {
            widgetManager.updateAppWidget(widgetId, updateViews);
        }
        sHHMM_Stored="00:00";
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {

        Log.i(TAG, "=======================" + " onDisabled() " + "=======================");
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget actions first, so an update broadcast has
        // already run onUpdate and started a fetch before the branches below.
        super.onReceive(context, intent);

        if (intent.getAction().equals(SYNC_CLICKED)) {

            Log.i(TAG, "=======================" + " onReceive() " + " ======================= " + "SYNC_CLICKED");

            this.context = context;

            SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            sRegion = prefs.getString(PROPERTY_REGION, "서울평균");
            Date date = new Date();
            sHHMM = new SimpleDateFormat("HH:mm").format(date);

            // Same minute as the last drawn reading: the shown data counts as current, so the tap
            // opens the activity instead of fetching again.
            if (sHHMM.equals(sHHMM_Stored)) {

                callActivity(context);

            }else {


                // Otherwise all instances show "wait..." and the refresh runs through onUpdate
                // directly, which re-reads the region and the minute.
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

                int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));

                RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.mycustomwidget);
                updateViews.setOnClickPendingIntent(R.id.widgettext, getPendingSelfIntent(context, SYNC_CLICKED));

                updateViews.setTextViewText(R.id.widgettext , "wait..." );
                updateViews.setTextColor(R.id.widgettext, Color.parseColor("white"));
                updateViews.setTextViewTextSize(R.id.widgettext,TypedValue.COMPLEX_UNIT_DIP, fFontsize);

                for (int widgetId : ids) {
                    widgetManager.updateAppWidget(widgetId, updateViews);
                }

                onUpdate(context, widgetManager, ids);

            }

        } else {

            // Any other action, including update broadcasts already handled by super.onReceive.
            // The fetch result arrives through a main-thread callback after this method returns,
            // so popupPm25 replaces the placeholder written here.
            Log.i(TAG, "=======================" + " onReceive() " + " ======================= " + "Not SYNC_CLICKED");

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

            int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));

            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.mycustomwidget);
            updateViews.setOnClickPendingIntent(R.id.widgettext, getPendingSelfIntent(context, SYNC_CLICKED));


            updateViews.setTextViewText(R.id.widgettext, "wait..." );

            updateViews.setTextColor(R.id.widgettext, Color.parseColor("white"));
            updateViews.setTextViewTextSize(R.id.widgettext,TypedValue.COMPLEX_UNIT_DIP, fFontsize);

            for (int widgetId : ids) {
                widgetManager.updateAppWidget(widgetId, updateViews);
            }

            // Makes the next tap refresh instead of opening the activity.
            sHHMM_Stored= "00:00";

        }

    }

    /**
     * Attaches the tap broadcast to the given instances, reads the region and current minute, and
     * starts a fetch for the first placed instance; index 0 is read, so at least one instance must
     * exist.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // The Firebase listener below hears the tree once and is then removed. This flag lets only
        // the first callback after this refresh update the widget.
        blnRunRealtimeDB = true;

        Log.i(TAG, "=======================" + " onUpdate() " + "=======================");

        Log.i(TAG, "=======================" + " onUpdate() " + "======================="
                + " false");

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.mycustomwidget);


        Log.i(TAG, "android.os.Build.VERSION=" + android.os.Build.VERSION.SDK_INT);

        // Both branches attach the same SYNC_CLICKED broadcast.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {


            Log.i(TAG, ">= Oreo");

            remoteViews.setOnClickPendingIntent(R.id.widgettext, getPendingSelfIntent(context, SYNC_CLICKED));

        }else{

            Log.i(TAG, "< Oreo");
            remoteViews.setOnClickPendingIntent(R.id.widgettext, getPendingSelfIntent(context, SYNC_CLICKED));

        }

        for (int widgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }


        this.context = context;

        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        sRegion = prefs.getString(PROPERTY_REGION, "서울평균");
        Date date = new Date();
        // popupPm25 prefixes this minute to the reading and stores it as the last drawn minute.
        sHHMM = new SimpleDateFormat("HH:mm").format(date);

        ComponentName thisWidget = new ComponentName(context, getClass());

        update_AppWidget(context, appWidgetManager, appWidgetManager.getAppWidgetIds(thisWidget)[0], 0);
    }

    /**
     * Chooses the source by the region suffix; both paths finish asynchronously in popupPm25, and
     * times reaches RetrieveFeedTask as its single parameter.
     */
    public void update_AppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int times) {

        Log.i(TAG, "=======================" + " update_AppWidget() " + "======================= ");

        this.context = context;

        Log.i(TAG, "=======================" + " here " + "======================= ");

        if(sRegion.endsWith("구")) {

            new RetrieveFeedTask().execute(Integer.toString(times));

        }else {

            initializeData();
        }
    }

    /**
     * Reads the whole database tree once; the callback runs later and relies on this instance's
     * flag and context being set by onUpdate.
     */
    private void initializeData() throws NullPointerException{

        Log.i(TAG, "=======================" + " initializeData() " + "======================= ");

        try {

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference();

            // Read from the database
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // This method is called once, with the value at the time of the call.


                    if (blnRunRealtimeDB){


                        // The child key is the region without "평균", for example "서울평균" becomes
                        // "서울". getValue() gives null for a missing child, which reads as "null"
                        // and counts as no reading. The surrounding try only covers registering
                        // the listener.
                        spm25 = String.valueOf(dataSnapshot .child("Measured Data").child("PM25")
                                .child( sRegion .replace("평균","")).getValue());

                        spm10 = String.valueOf(dataSnapshot .child("Measured Data").child("PM10")
                                .child( sRegion .replace("평균","")).getValue());

                        // For example, the strings "12" and "30" for 서울평균 give "서울\n12(30)".
                        seoul =  sRegion .replace("평균","")
                                + "\n" + spm25 + "(" + spm10 + ")";


                        // A non-numeric value is shown as "-", and its number stays -1, as in
                        // RetrieveFeedTask.
                        pm10 = -1;
                        pm25 = -1;
                        // An empty string skips parsing and keeps -1.
                        if(spm10.length()>0){
                            // 하이픈으로 넘어와서 숫자형 변환 에러 체크
                            if(isNum(spm10)) {

                                // The cast drops any fraction, so "12.7" gives 12.
                                pm10 = (int) Double.parseDouble(spm10);

                            }
                            else{

                                spm10 ="-";

                            }

                        }

                        if(spm25.length()>0){

                            if(isNum(spm25)) {

                                pm25 = (int) Double.parseDouble(spm25);
                            }
                            else{
                                spm25 ="-";

                            }

                        }

                        // popupPm25 reads the static fields set just above.
                        popupPm25(0);

                        blnRunRealtimeDB = false;

                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            });

        } catch (Exception e) {

            Log.d(TAG, "Exception e = " + e);
        }

    }



    /**
     * Broadcast back to this provider carrying the given action; the request code is 0 and the
     * intent is the same on every call, so the system can hand back one matching PendingIntent.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }


    /**
     * Opens an activity through an implicit action; FLAG_ACTIVITY_NEW_TASK is needed because a
     * receiver's context is not an activity.
     */
    private void callActivity(Context context) {

        Log.d(TAG, "callActivity()");

        Intent dialogIntent = new Intent("org.dalvemex.pmmfs2.widget.CALL_ACTIVITY");

        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(dialogIntent);
    }

    /**
     * Fetches the district reading on a background thread and draws it from onPostExecute on the
     * main thread, sharing the static fields with the Firebase path.
     */
    class RetrieveFeedTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.d(TAG, "doInBackground()");

            // Resets the shared fields, so a failed or unmatched fetch leaves seoul empty and both
            // numbers at -1, which popupPm25 shows as the "touch" prompt.
            seoul="";
            pm25=-1;
            pm10=-1;

            spm25 = "-";
            spm10 = "-";

            URL url = null;

            try {


            if(sRegion.endsWith("구")) {

                url = new URL("http://cleanair.seoul.go.kr/air_city.htm?method=measure");

                URLConnection con = url.openConnection();
                // Ten-second limits for connecting and for each read; a timeout lands in the
                // SocketTimeoutException handler.
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);

                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));

                ArrayList<String> aString = new ArrayList<String>();


                String sTmpStr = "";

                try {
                // Keeps only trimmed non-empty lines, so the offsets below count content lines and
                // skip blank ones.
                while ((sTmpStr = br.readLine()) != null) {

                    sTmpStr = sTmpStr.trim();
                    if (sTmpStr.length() > 0) {

                        aString.add(sTmpStr);

                    }

                }

                } finally { br.close(); }

                for (int ii = 0; ii < aString.size(); ii++) {


                    // A line matches when, after removing this exact styled cell opening and
                    // "</td>", it equals the region, so a styled cell holding "강남구" matches 강남구;
                    // the loop stops at the first match.
                    if (sRegion.equals(aString.get(ii).replace("<td style=\"text-align:left;text-indent:5px;\">", "").replace("</td>", ""))) {

// An index past the end of the list lands here and shows "exception" in grey.
try {


                        // PM10 is taken two lines after the name and PM2.5 four lines after. Only
                        // "</td>" is stripped, so "45</td>" gives 45, while a line keeping any
                        // other markup fails isNum and becomes "-".
                        spm10 = aString.get(ii+2).replace("</td>", "");
                        spm25 = aString.get(ii+4).replace("</td>", "");

                        if (isNum(spm25)) {

                            pm25 = (int) Double.parseDouble(spm25);
                        } else {

                            spm25 = "-";
                        }

                        if (isNum(spm10)) {

                            pm10 = (int) Double.parseDouble(spm10);
                        } else {

                            spm10 = "-";

                        }

                        seoul = sRegion + "\n" + spm25 + "(" + spm10 + ")";

                } catch (Exception ex) {

                        // Both numbers stay -1 here, so popupPm25 grades this grey.
                        seoul = sRegion + "\n" + "exception";
                        color = "grey";

                        Log.d(TAG, "Exception ex = " + ex);

                    }

                        break;
                    }

                }


            } else{

                spm10 = "-";
                spm25 = "-";

                seoul =  sRegion .replace("평균","")
                        + "\n" + spm25 + "(" + spm10 + ")";

        }

            } catch (SocketTimeoutException ex) {

                // The fields keep their reset values; onPostExecute still runs and draws the
                // "touch" prompt.
                Log.d(TAG, "SocketTimeoutException ex =.. " + ex);

                return "";

            } catch (Exception ex) {

                Log.d(TAG, "Exception ex =.. " + ex);


                Log.d(TAG, "url=.. " + url.toString());

                Log.d(TAG, "urls[0]=.. " + urls[0]);

                return "";

            }

            return urls[0];

        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs whatever the result; popupPm25 reads only the static fields.
            popupPm25(0);

        }

    }

    /**
     * Prefixes the time, grades the two readings into a text colour, label and background image,
     * and pushes one RemoteViews to every instance. More than 11 characters means a region and
     * reading are present: an empty reading gives "12:34\n" (6 characters) and falls through to
     * the "touch" prompt, while "12:34\n서울\n12(30)" (15 characters) is graded.
     */
    private void popupPm25(int times) {

        AssetManager manager = context.getResources().getAssets();

        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.mycustomwidget);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        ComponentName watchWidget = new ComponentName(context, MyCustomWidget.class);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(watchWidget);

        updateViews.setOnClickPendingIntent(R.id.widgettext, getPendingSelfIntent(context, SYNC_CLICKED));

        // The font size follows the first instance's minimum width in dp divided by 6 with integer
        // division, so 110 gives 18.
        Bundle appWidgetOptions = widgetManager.getAppWidgetOptions(appWidgetIds[0]);
        int minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        Log.d(TAG, "minWidth =" + minWidth);

        fFontsize = minWidth/6;

        Log.d(TAG, "fFontsize =" + fFontsize);

        try {
            InputStream stream = null;

            seoul = sHHMM
                    + "\n"
                    + seoul;

            // Records this minute as drawn, so a tap within it opens the activity; the short-text
            // branch below resets it.
            sHHMM_Stored=sHHMM;

            Log.i(TAG, "seoul=." + seoul + ".");
            if (seoul.trim().equals("")) {

                seoul="점검중";

                content = seoul;

                updateViews.setTextViewText(R.id.widgettext, content );

                color="grey";


                updateViews.setTextColor(R.id.widgettext, Color.parseColor(color));
                updateViews.setTextViewTextSize(R.id.widgettext,TypedValue.COMPLEX_UNIT_DIP, fFontsize);


                for (int widgetId : appWidgetIds) {
                    widgetManager.updateAppWidget(widgetId, updateViews);

                }


            } else if (seoul.length()>11) {
                Log.i(TAG, "======================= " + "popupPm25()" + " =======================" + "222\n");

                // Each level requires both PM2.5 and PM10 to be within its limits, so the worse
                // value decides. For example, pm25 12 with pm10 45 passes 35/70 and 25/50 but
                // fails 15/30, giving yellow "-보통-". Since -1 passes every check, a single missing
                // value is graded by the other alone, and both -1 reach the innermost level as
                // grey "-...-".
                if ((pm25 <= 35 && pm10 <=70)){

                    if ((pm25 <= 25 && pm10 <=50)){

                        if ((pm25 <= 15 && pm10 <=30)){

                            if ((pm25 <= 10 && pm10 <=20)){

                            if((pm25==-1 && pm10==-1)){

                                color="grey";

                                seoul = seoul + "\n-...-";

                                content = seoul;

                            }else if((pm25 <= 10 && pm10 <=20)){

                                    // Reached for every pair within 10/20 that is not both -1.
                                    color="cyan";

                                    seoul = seoul + "\n-아주좋음-";

                                }

                            }else {

                                color = "green";

                                seoul = seoul + "\n-좋음-";

                            }

                        }else{

                            color="yellow";

                            seoul = seoul + "\n-보통-";

                        }

                }else{

                    color="magenta";

                        seoul = seoul + "\n-나쁨-";

                    }

                }else{

                    color="red";

                    seoul = seoul + "\n-매우나쁨-";

                }


                // Any graded label makes content the full text, as the grey "-...-" case did above.
                if (seoul.indexOf("-매우나쁨-") >= 0) {

                    content = seoul;

                } else if (seoul.indexOf("-나쁨-") >= 0) {

                    content = seoul;

                } else if (seoul.indexOf("-보통-") >= 0) {

                    content = seoul;

                } else if (seoul.indexOf("-좋음-") >= 0) {

                    content = seoul;

                } else if (seoul.indexOf("-아주좋음-") >= 0) {

                    content = seoul;

                }

                // With both readings missing, the full text including "-...-" is shown. Otherwise
                // the grade line is removed and the grade shows only by colour and image, so
                // "12:34\n서울\n12(30)\n-좋음-" displays "12:34\n서울\n12(30)".
                if((pm25==-1 && pm10==-1)) {
                    if (content==null) {content="";}
                    if (content.equals("")){

                        updateViews.setTextViewText(R.id.widgettext,
                                seoul.replace("\n-매우나쁨-", "").replace("\n-나쁨-", "").replace("\n-보통-", "")
                                        .replace("\n-좋음-", "").replace("\n-아주좋음-", ""));

                        }else{

                        updateViews.setTextViewText(R.id.widgettext, content);

                    }

                }else {

                    updateViews.setTextViewText(R.id.widgettext,
                            seoul.replace("\n-매우나쁨-", "").replace("\n-나쁨-", "").replace("\n-보통-", "")
                                    .replace("\n-좋음-", "").replace("\n-아주좋음-", ""));

                }

                    updateViews.setTextColor(R.id.widgettext, Color.parseColor(color));

                    updateViews.setTextViewTextSize(R.id.widgettext,TypedValue.COMPLEX_UNIT_DIP, fFontsize);


                manager = context.getResources().getAssets();

                // Background image by grade; the "-...-" text matches none of these, so stream
                // stays null.
                if (seoul.indexOf("-매우나쁨-") >= 0) {

                    stream = manager.open("widgetred.png");

                }else if (seoul.indexOf("-나쁨-") >= 0) {

                    stream = manager.open("widgetpurple.png");

                } else if (seoul.indexOf("-보통-") >= 0) {

                    stream = manager.open("widgetyellow.png");

                } else if (seoul.indexOf("-좋음-") >= 0) {

                    stream = manager.open("widgetgreen.png");

                } else if (seoul.indexOf("-아주좋음-") >= 0) {

                    stream = manager.open("widgetblue.png");

                }



                updateViews.setImageViewBitmap(R.id.widgetImageView, BitmapFactory.decodeStream(stream));
                if (stream != null) stream.close();

                for (int widgetId : appWidgetIds) {
                    widgetManager.updateAppWidget(widgetId, updateViews);

                }

            }else{

                // No reading: resetting the stored minute makes the next tap retry instead of
                // opening the activity.
                sHHMM_Stored="00:00";

                content = "touch\n" +
                        "please....";

                updateViews.setTextViewText(R.id.widgettext, content );

                updateViews.setTextViewTextSize(R.id.widgettext,TypedValue.COMPLEX_UNIT_DIP, fFontsize);
                color="grey";

                updateViews.setTextColor(R.id.widgettext, Color.parseColor("white"));

                updateViews.setOnClickPendingIntent(R.id.widgettext, getPendingSelfIntent(context, SYNC_CLICKED));

                // Instruct the widget manager to update the widget

                for (int widgetId : appWidgetIds) {
                    widgetManager.updateAppWidget(widgetId, updateViews);

                }
            }

        } catch (Exception ex) {

            // An asset that fails to open ends up here before any instance is updated, leaving the
            // widget as it was.
            Log.d(TAG, "Exception ex. = " + ex);

            return;

        }
    }

    /**
     * Anything Double.parseDouble accepts passes, for example "12.5". Callers keep its whole part.
     */
    public static boolean isNum(String str){

        // Also passes forms such as " 7 " with surrounding spaces or "NaN", while a lone "-"
        // fails; only NumberFormatException is caught.
        boolean rtnValue = false;

        try{
            // String -> double 변환
            Double.parseDouble(str);

            // 성공했을 경우 숫자
            rtnValue = true;

        }catch(NumberFormatException e){

            // 예외 발생시 숫자 아님
            rtnValue = false;
        }

        return rtnValue;
    }

}
