/*
 * Shows an earth.nullschool.net particulate map in a WebView. The user can switch between PM1,
 * PM2.5 and PM10, zoom, and step through time in 3-hour steps. Each control first updates the
 * shared fields sPm, iScale, sDateTime and sDateTimeUTC, then calls getUrl, which builds the URL
 * from those fields and rewrites the title and date labels before the page reloads. After each
 * load, onPageFinished reads the map centre and scale back out of the page URL, so a pan or zoom
 * made inside the page carries into the next reload. onPause saves these three values and onCreate
 * restores them before the first load. The activity also hosts a banner ad and logs one analytics
 * event when it is created.
 */
package org.dalvemex.pmmfs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EWMap01 extends Activity {
	
	public static String other = "",seoul = "",today = "";
	Bitmap mBitmap;
	ProgressDialog pd;
	BitmapDrawable drawable;
	Context context;
	TextView textView;
	SeekBar seekBar;
	int i = 13;
	/**
	 * j follows the seek bar position, from 0 to jMax, and step 16 stands for the hour the
	 * activity was created.
	 */
	int j=0,jMax = 0;
	SimpleDateFormat sdf;
	String[] strArray = new String[46];
	ImageView ivNE;
	WebView webView;
	ImageDisplayView2 displayView;
	LinearLayout viewerContainer;
	LinearLayout.LayoutParams params = null;
	Bitmap newBitmap1,newBitmap2;
	float movex,movey;
	float totalscaleratio = 1.0f;
	/**
	 * sDateTime holds local time and is shown on screen, while sDateTimeUTC goes into the URL. The
	 * _now copies keep the creation-time values that every seek step is offset from.
	 */
	String sDateTime = "",sDateTimeMove="",sDateTimeUTC="", sDateTimeUTCMove="",sPm = "pm2.5",sDateTime_now="",sDateTimeUTC_now="";
	String locale;
	Date d,dMove;
	long lTime;
	private AdView adView;
	static final String TAG = "PmMfs2.nullschool";
	/**
	 * These defaults hold only until getImageSetting loads saved values, and the defaults there
	 * are the same numbers.
	 */
	float	fLongitude = 127.05f, fLatitude = 38.10f;
	int		iScale = 1500;
	
	public static final String PROPERTY_MOVECX = "movecx2";
	public static final String PROPERTY_MOVECY = "movecy2";
	public static final String PROPERTY_TOTALSCALERATIO = "totalscaleratio2";
	public static final String PROPERTY_REGION = "region";
	private FirebaseAnalytics mFirebaseAnalytics;
	
	/** Called when the activity is first created. 	 */
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getApplicationContext();
		Log.d(TAG, "Kpm25.onCreate()====================================== " );
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		setContentView(R.layout.earth_wind_map01);
		displayView = new ImageDisplayView2(this);
		LinearLayout mainLayout = findViewById(R.id.linearLayout);
		adView = new AdView(this);
		adView.setAdUnitId("your_pub_id");
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdListener(new EWMap01AdListener(this));
		mainLayout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());

		viewerContainer = findViewById(R.id.viewerContainer);
		
		params = new LinearLayout.LayoutParams(  
	            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );
		locale = context.getResources().getConfiguration().locale.getLanguage();
        Log.w("locale", locale);

		setTitle("PM2.5(Kaq)");

		// Setting
		getImageSetting(context);
		
		// getImageSetting has already loaded the saved centre and scale by this point, so the
		// first getUrl below uses them.
		pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		pd.setMessage("downloading image...");

		webView = findViewById(R.id.imageView1);

		Date date = new Date();
		int hhInt = Integer.parseInt(new SimpleDateFormat("HH").format(date));
		int mmInt = Integer.parseInt(new SimpleDateFormat("mm").format(date));
		
		d = new Date();
		// Hour precision is all the map needs, and it matches the "HH" slot that getUrl follows
		// with "00Z".
		sdf = new SimpleDateFormat("yyyy/MM/dd/HH");
		sDateTime = sdf.format(d);
		Log.d(TAG, "sDateTime: " + sDateTime);
		sDateTimeUTC = getCurrentUTC();
		Log.d(TAG, "sDateTimeUTC: " + sDateTimeUTC);
		// Snapshot the starting times so that each seek step counts from them and offsets never
		// add up.
		sDateTime_now = sDateTime;
		sDateTimeUTC_now = sDateTimeUTC;
		webView.getSettings().setJavaScriptEnabled(true);
		// getUrl also writes txtTitle and txtDate, so it must run after setContentView.
		webView.loadUrl(getUrl());
		webView.setWebChromeClient(new WebChromeClient());
		Log.d(TAG, "url : " + webView.getUrl());

		Button btnZoomIn = findViewById(R.id.button3);			
		Button	btnZoomOut = findViewById(R.id.button1);			
		Button	pre = findViewById(R.id.button4);
        Button	next = findViewById(R.id.button2);
		Button	end = findViewById(R.id.button5);
		Button	btnPm1 = findViewById(R.id.btnPm1);
		Button	btnPm25 = findViewById(R.id.btnPm25);
		Button	btnPm10 = findViewById(R.id.btnPm10);

		ivNE = findViewById(R.id.ivNE);
		seekBar = findViewById(R.id.seekBar2);
		
		// With 3 hours per step, positions 0..56 around 16 reach 16×3 = 48 hours back and 40×3 =
		// 120 hours ahead. The listener is attached further down, so setting progress here does
		// not trigger a reload.
		jMax = 56;
		seekBar.setMax(jMax);
		j = 16;
		seekBar.setProgress(j);
		
		// Keep the map position and scale the user navigated to inside the page
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					Log.d(TAG, "reload------------------");
					String	sUrl = webView.getUrl();
					String	sParam = "";
					Log.d(TAG, "sUrl = " + sUrl);
					// "orthographic=" has 13 characters, so +13 lands on the values. For example,
					// "...orthographic=127.05,38.1,1500" splits into 127.05, 38.1 and 1500. If the
					// marker is missing or a value will not parse, the exception is caught and the
					// fields keep their earlier values.
					int ixIndex = sUrl.indexOf("orthographic=");
					sParam = sUrl.substring(ixIndex + 13);
					String[] sTmp = sParam.split(",");
					fLongitude	= Float.parseFloat(sTmp[0]);
					fLatitude	= Float.parseFloat(sTmp[1]);
					// The fields are set one at a time, so a failure on a later value leaves the
					// earlier ones already updated.
					iScale		= Integer.parseInt(sTmp[2]);
				} catch (Exception e) {
					Log.d(TAG, "e=" + e);
				}
			}
		});
		

		 ivNE.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {

                 // Opens the site's home page in an outside app, apart from the embedded map.
                 Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);                 

                 String	sUrl = "https://earth.nullschool.net/";
                 myWebLink.setData(Uri.parse(sUrl));
                 startActivity(myWebLink);
             }
         });
		
		 end.setOnClickListener(new OnClickListener() {
				 
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		 btnPm1.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					// Reloads only when the pollutant actually changes, so tapping the current one
					// again does nothing.
					if (!sPm.equals("pm1")) {
						sPm = "pm1";
						webView.getSettings().setJavaScriptEnabled(true);
						webView.loadUrl(getUrl());
						webView.setWebChromeClient(new WebChromeClient());
						Log.d(TAG, "url : " + webView.getUrl());
					}
				}
			});
		
		 btnPm25.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					if (!sPm.equals("pm2.5")) {
						sPm = "pm2.5";
						webView.getSettings().setJavaScriptEnabled(true);
						webView.loadUrl(getUrl());
						webView.setWebChromeClient(new WebChromeClient());
						Log.d(TAG, "url : " + webView.getUrl());
					}
				}
			});
		 
		 btnPm10.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					if (!sPm.equals("pm10")) {
						sPm = "pm10";
						webView.getSettings().setJavaScriptEnabled(true);
						webView.loadUrl(getUrl());
						webView.setWebChromeClient(new WebChromeClient());
						Log.d(TAG, "url : " + webView.getUrl());
					}
				}
			});
		 
		btnZoomIn.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
            	 // btnZoomIn adds 100 and btnZoomOut subtracts 100, keeping iScale at 100 or more.
            	 iScale +=100;
            	 // The new iScale goes into the orthographic scale in the URL, so the map reloads
            	 // at the new zoom.
            	 webView.getSettings().setJavaScriptEnabled(true);
        		 webView.loadUrl(getUrl());
        		 webView.setWebChromeClient(new WebChromeClient());
        		 Log.d(TAG, "url : " + webView.getUrl());
             }
         });

		btnZoomOut.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
        		if (iScale > 100) iScale -=100;
			webView.getSettings().setJavaScriptEnabled(true);
       		webView.loadUrl(getUrl());
       		webView.setWebChromeClient(new WebChromeClient());
       		Log.d(TAG, "url : " + webView.getUrl());
          }
          });
		 
		 pre.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// At the lower bound the position is clamped to 0 and no reload happens.
					// Otherwise setProgress fires onProgressChanged, which shifts the time and
					// reloads.
					j--;
					if (j<0) {
						j = 0;
						Toast.makeText(context, "start point",Toast.LENGTH_SHORT).show();
						} else {
						seekBar.setProgress(j);
						}
		         }
		       });
	    
	       next.setOnClickListener(new OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 // This mirrors pre at the upper bound jMax. Only setProgress leads on to the
	        	 // reload.
	        	 j++;
	        	 if (j>jMax) {
					j = jMax;
					Toast.makeText(context, "end point",Toast.LENGTH_SHORT).show();
				    } else {
					seekBar.setProgress(j);
				    }
		         }
		       });	
	       
	       // Each seek step moves the map time by 3 hours relative to now (step 16)
	       seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	    	    public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
	    	    	j = progress;
	    	    	Log.d(TAG, "j = " + j);
	    	    	// k is the offset from the starting step. For example, j = 18 gives k = 2,
	    	    	// which moves the time 6 hours ahead, and j = 0 gives k = −16, which moves it
	    	    	// 48 hours back.
	    	    	int		k = j - 16;
	    	    	Log.d(TAG, ".k = " + k);
	    	    	
	    	    	try {
	    	    		Log.d(TAG, "1.sDateTime_now: " + sDateTime_now);
		    	    	// The time is always parsed from the creation-time snapshot, so each
		    	    	// position maps to a fixed time however the user arrived there.
		    	    	dMove = sdf.parse(sDateTime_now);
		    	    	lTime = dMove.getTime();
		    	    	// This is int arithmetic, and the largest value, 40×3×3600000 =
		    	    	// 432,000,000, fits in an int.
		    	    	lTime += k * 3 * 3600000;
		    	    	dMove = new Date(lTime);
		    	    	sDateTime = sdf.format(dMove);
		    	    	Log.d(TAG, "2.sDateTime: " + sDateTime);

		    	    	Log.d(TAG, "1.sDateTimeUTC_now: " + sDateTimeUTC_now);
		    	    	// The UTC string is parsed and formatted with the same local-zone
		    	    	// formatter, so the shift acts on its text alone. For example, hour 21
		    	    	// plus 3 hours becomes hour 00 of the next day.
		    	    	dMove = sdf.parse(sDateTimeUTC_now);
		    	    	lTime = dMove.getTime();
		    	    	lTime += k * 3 * 3600000;
		    	    	dMove = new Date(lTime);
		    	    	sDateTimeUTC = sdf.format(dMove);
		    	    	Log.d(TAG, "2.sDateTimeUTC: " + sDateTimeUTC);
	    	    	} catch (Exception e) {
	    	    		Log.d(TAG, "e=" + e);
	    	    	}
		       		// The page reloads even if parsing failed, and then it uses the previous time
		       		// strings.
		       		webView.getSettings().setJavaScriptEnabled(true);
		       		webView.loadUrl(getUrl());
		       		webView.setWebChromeClient(new WebChromeClient());
		       		Log.d(TAG, "url : " + webView.getUrl());
	    	    }

	    	    public void onStartTrackingTouch (SeekBar seekBar) {

	    	    }

	    	    public void onStopTrackingTouch (SeekBar seekBar) {

	    	    }
	    	});

	    // Logs one select_content event each time the activity is created.
	    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	    Bundle bundle = new Bundle();
	    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "earth");
	    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "EARTH");
	    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
	    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}
	
	public void onStart() {
		super.onStart();
		Log.d(TAG, "MA2.onStart()====================================== " );
		
	}
	public void onStop() {
		super.onStop();
		Log.d(TAG, "MA2.onStop()====================================== " );
	}

	///////////////////////////////////////////////////////////////
	// image Setting
	///////////////////////////////////////////////////////////////
	private void getImageSetting(Context context) {
		final SharedPreferences prefs = getImgPreferences(context);
		fLongitude		= prefs.getFloat("LONGITUDE", 127.05f);
		fLatitude = prefs.getFloat("LATITUDE", 38.10f);
		iScale          = prefs.getInt("SCALE", 1500);
	
        Log.d(TAG, "getImageSetting()");
	}
	private void storeImageSetting(Context context) {
		final SharedPreferences prefs = getImgPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("LONGITUDE", fLongitude);
		editor.putFloat("LATITUDE", fLatitude);
		editor.putInt("SCALE", iScale);
		
        Log.d(TAG, "storeImageSetting()");
        // commit writes to storage before returning, so the values are saved before the activity
        // leaves the foreground.
        editor.commit();

	}
	private SharedPreferences getImgPreferences(Context context) {
        // The file is named after another class's simple name, so any code that opens that same
        // name reads these keys.
        return getSharedPreferences(
        		KaqActivityPM25.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	public void sendMessage(View view) {
		Intent intent = new Intent(this, KaqActivityNO2.class);
		startActivity(intent);
	}

	
	/**
	 * Downloads a bitmap from the first URL argument on a background thread. A failure to open or
	 * decode it is logged, and the task returns null.
	 */
	class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// pd is dismissed whether or not the download succeeded.
			pd.dismiss();
		}
	}
	
	public void onDestroy() {
		Log.d(TAG, "MA2.onDestroy()====================================== " );
		adView.destroy();
		super.onDestroy();
	}
	public void onPause() {
		// This saves the centre and scale that were last read back from the page, so the next
		// onCreate starts from the same view.
		storeImageSetting(context);
		adView.pause();
        super.onPause();
       
	}
	public void onResume() {
		Log.d(TAG, "MA2.onResume()====================================== " );

		super.onResume();
		adView.resume();
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void onGroupItemClick(MenuItem item) {
	}
	public void onGroupItemClick2(MenuItem item) {
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
	public String getCurrentUTC() {
	    ////////////////////get utc time //////////////////////
	    Date date = Calendar.getInstance().getTime();

	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd/HH");
	    // Setting the zone to UTC makes the hour match the Z-suffixed time that getUrl puts into
	    // the map URL.
	    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	    return formatter.format(date);
	}
	
	public String getUrl() {
		// The hour string plus "00Z" gives, for example, ".../06" + "00Z" = ".../0600Z". With
		// pm2.5 and the default position, the URL ends in
		// "overlay=pm2.5/orthographic=127.05,38.1,1500".
		String  sUrl = "https://earth.nullschool.net/ko/#" + sDateTimeUTC + "00Z/particulates/surface/level/overlay=";
		sUrl += sPm + "/orthographic=" + fLongitude + "," + fLatitude + "," + iScale ;
		TextView titlePm = findViewById(R.id.txtTitle);
		titlePm.setText(sPm.toUpperCase());
		TextView txtPm = findViewById(R.id.txtDate);
		// "yyyy/MM/dd/HH" becomes "yyyy-MM-dd  HH:00 ": the first 10 characters are the date with
		// dashes, and everything from index 11 on is the hour.
		String sT = sDateTime.substring(0, 10).replace("/", "-") + "  " + sDateTime.substring(11) + ":00 ";
		txtPm.setText(sT);
		Log.d(TAG, "url.=" + sUrl);
		return sUrl;
	}
}
