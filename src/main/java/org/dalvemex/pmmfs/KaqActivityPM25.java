/*
 * Shows a PM2.5 forecast map as 46 downloadable frames, three forecast hours apart, in a pannable
 * and zoomable ImageDisplayView2, with a banner ad added to the layout. onCreate builds the step
 * suffixes, picks a starting frame from the current hour, restores the saved scale and offset into
 * the display view, and starts the first DownloadImageTask. After that, the seek bar, the
 * previous/next buttons and the zoom buttons all work through the shared index j and the display
 * view. Each finished download puts the display view back into the container, and the saved offset
 * and scale are applied only to the first image. On every pause, the current scale and offset are
 * written back to this screen's private preferences.
 */
package org.dalvemex.pmmfs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KaqActivityPM25 extends Activity {
	
    static final String TAG = "PmMfs";
	Context context = null;
	ProgressDialog pd = null;
	Bitmap mBitmap = null;
	Bitmap newBitmap1 = null;
	Bitmap newBitmap2 = null;
	BitmapDrawable drawable = null;
    int i = 13;
    /**
     * Index into strArray of the frame being shown. The buttons clamp it and the seek bar's range
     * keeps it within 0..45.
     */
    int j = 0;
    ImageView iv1;
    ImageView iv2;
    ImageDisplayView2 displayView;
    String locale;
    TextView textView;
    SeekBar seekBar;
    /**
     * One three-digit forecast-hour suffix per seek bar position, filled in onCreate.
     */
    String[] strArray = new String[46];


	private AdView adView;
	public static String seoul = "";
	public static String other = "";
	public static String today = "";   
	
    LinearLayout viewerContainer;
    LinearLayout.LayoutParams params = null;
	float movex;
	float movey;
    /**
     * Stays true until a downloaded image has been placed, so the restored offset and scale go
     * onto the first image that actually decodes.
     */
    boolean blnFirst = true;
    /**
     * Preference keys shared by getImageSetting and storeImageSetting.
     */
    public static final String PROPERTY_TOTALSCALERATIO = "totalscaleratio2";
    public static final String PROPERTY_MOVECX = "movecx2";
    public static final String PROPERTY_MOVECY = "movecy2";
    public static final String PROPERTY_REGION = "region";
	float totalscaleratio = 1.0f;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Kpm25.onCreate()====================================== ");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.raq_activity_pm25);
        displayView = new ImageDisplayView2(this);
        
        // Admob
        adView = new AdView(this);
        adView.setAdUnitId("your_pub_id");
        adView.setAdSize(AdSize.SMART_BANNER);

        // Add the AdView to the view hierarchy.
        LinearLayout layout = findViewById(R.id.linearLayout);
        layout.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);	
        

        viewerContainer = findViewById(R.id.viewerContainer);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // Get the application context        
        context = getApplicationContext();
        // Get application's locale from default configuration
        Configuration config = context.getResources().getConfiguration();
        
        locale = config.locale.getLanguage();
    	Log.w("locale", locale);
        
        setTitle("PM2.5(Kaq)");
        
    	// Must run after displayView is created and locale is read, because it branches on locale
    	// and writes into displayView.
    	getImageSetting(context);
        
        // The first DownloadImageTask to finish dismisses this dialog, whether the download worked
        // or not.
        pd = new ProgressDialog(KaqActivityPM25.this,ProgressDialog.THEME_HOLO_DARK);
        pd.setMessage("downloading image...");
        pd.show();
        
        iv1 = findViewById(R.id.imageView1);
        
        Date currentTime = new Date();
        SimpleDateFormat format = new SimpleDateFormat("HH"); // 24HR
        SimpleDateFormat format2 = new SimpleDateFormat("mm");
        String hh = format.format(currentTime);
        String mm = format2.format(currentTime);
        int hhh=Integer.parseInt(hh);
        int mmm=Integer.parseInt(mm);
        
        // forecast step suffixes in 3-hour steps: "000", "003", ... "135"
        for(int ii=0;ii<strArray.length;ii++){
        	// The value is padded by its size: ii=3 gives "009", ii=4 gives "012", ii=34 gives
        	// "102", and ii=45 gives "135".
        	if(10>(ii*3)){
        		strArray[ii]="00"+Integer.toString(ii*3);
        	}else if(100>(ii*3)){
        		strArray[ii]="0"+Integer.toString(ii*3);
        	}else strArray[ii]=Integer.toString(ii*3);
        }
        // Maps the hour of day to a starting index. For example, 14:xx falls in the >=12 branch,
        // so j=10 and the suffix is "030"; 04:xx gives j=11, suffix "033".
        j=7;
        if(hhh >= 24){ j=10;
        }else if(hhh >= 21){ j=9;
        }else if(hhh >= 18){ j=8;
        }else if(hhh >= 15){ j=7;
        }else if(hhh >= 12){ j=10;
        }else if(hhh >= 9){ j=9;
        }else if(hhh >= 6){ j=8;
        }else if(hhh >= 3){ j=11;
        }else if(hhh >= 0){ j=10;
        }
        
		String url = getFrameUrl(j);
		
		// get image file
 		new DownloadImageTask(iv1).execute(url);

		Button btnZoomIn = findViewById(R.id.button3);
		Button btnZoomOut = findViewById(R.id.button1);
		Button pre = findViewById(R.id.button4);
		Button next = findViewById(R.id.button2);
		Button end = findViewById(R.id.button5);
		seekBar = findViewById(R.id.seekBar2);
		// 45 is the last strArray index. This setProgress runs before the listener is registered,
		// so it does not start a second download of the initial frame.
		seekBar.setMax(45); 
		seekBar.setProgress(j);
		
		end.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
				  Toast.makeText(getApplicationContext(), "exit pm2.5", Toast.LENGTH_SHORT).show();
				  finishAffinity();
			  }
		});
		
		btnZoomIn.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
		    	  // The display view is told the container's current size before each scale step.
		    	  // The zoom-in button scales by 1.1 around the bitmap centre, and the zoom-out
		    	  // button below uses 0.9.
		    	  displayView.newImage(viewerContainer.getWidth(),viewerContainer.getHeight());
				  displayView.scaleImagePublic(1.1f,displayView.bitmapCenterX,displayView.bitmapCenterY);
			  }
		});
		btnZoomOut.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
				  displayView.newImage(viewerContainer.getWidth(),viewerContainer.getHeight());
				  displayView.scaleImagePublic(0.9f,displayView.bitmapCenterX,displayView.bitmapCenterY);
			  }
		});
		
		
		pre.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
				  // Stops at 0. setProgress reaches onProgressChanged, and so a download, only
				  // when the value actually changes, so pressing at the start just shows the
				  // toast.
				  j--;
				  if (j < 0) {
					  j=0;
                      Toast.makeText(getApplicationContext(), "start point", Toast.LENGTH_SHORT).show();
				  }
		                seekBar.setProgress(j);
			  }
		});
		next.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
				  // Stops at 45, the last frame; at the end only the toast appears.
				  j++;
				  if (j > 45) {
					  j=45;
                      Toast.makeText(getApplicationContext(), "end point", Toast.LENGTH_SHORT).show();
				  }
		                seekBar.setProgress(j);
			  }
		});
         
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
 
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }
 
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }
 
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	                	// Every progress change, whether from dragging or from the buttons,
	                	// updates j and starts a new download. A drag starts one download per
	                	// value it passes through.
	                	j=progress;
	                	new DownloadImageTask(iv1).execute(getFrameUrl(j));
            }
        });    		
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "MA2.onStart()====================================== ");    
        MainActivity.viewstep="ma2";
    }    

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "MA2.onStop()====================================== ");    
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; returning true still reports the menu as handled.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    
    public void onGroupItemClick2(MenuItem item) {
   }

    public void onGroupItemClick(MenuItem item) {
   }
    
    private void getImageSetting(Context context)
    {
        // A stored value overrides the default. The scale default is 1 for every language. The
        // offset defaults differ for "ko", "ja" and "zh", while "en" and all other languages start
        // at zero.
        final SharedPreferences Prefs = getImgPreferences(context);
        
        if(locale.equals("ko")){
        totalscaleratio = Prefs.getFloat(PROPERTY_TOTALSCALERATIO, 1.f);
        movex = Prefs.getFloat(PROPERTY_MOVECX,-63.9f);
        movey = Prefs.getFloat(PROPERTY_MOVECY,-53.8f);
        }else if(locale.equals("ja")){
        totalscaleratio = Prefs.getFloat(PROPERTY_TOTALSCALERATIO, 1.f);
        movex = Prefs.getFloat(PROPERTY_MOVECX,104.1f);
        movey = Prefs.getFloat(PROPERTY_MOVECY,-39.2f);
        }else if(locale.equals("zh")){
        totalscaleratio = Prefs.getFloat(PROPERTY_TOTALSCALERATIO, 1.f);
        movex = Prefs.getFloat(PROPERTY_MOVECX,-104.7f);
        movey = Prefs.getFloat(PROPERTY_MOVECY,2.1f);
        }else if(locale.equals("en")){
        totalscaleratio = Prefs.getFloat(PROPERTY_TOTALSCALERATIO, 1.f);
        movex = Prefs.getFloat(PROPERTY_MOVECX,0f);
        movey = Prefs.getFloat(PROPERTY_MOVECY,0f);
        }else{         
        totalscaleratio = Prefs.getFloat(PROPERTY_TOTALSCALERATIO, 1.f);
        movex = Prefs.getFloat(PROPERTY_MOVECX,0f);
        movey = Prefs.getFloat(PROPERTY_MOVECY,0f);
        }
        // These are pushed into the display view before any image exists; onPostExecute reads the
        // activity-side copies again for the first image.
        displayView.totalScaleRatio=totalscaleratio;
        displayView.totOffset_X=movex;
        displayView.totOffset_Y=movey;
    }
    private void storeImageSetting(Context context)
    {
        final SharedPreferences.Editor editor = getImgPreferences(context).edit();
        editor.putFloat(PROPERTY_TOTALSCALERATIO, displayView.totalScaleRatio);
        editor.putFloat(PROPERTY_MOVECX, displayView.totOffset_X);
        editor.putFloat(PROPERTY_MOVECY, displayView.totOffset_Y);
        // commit writes synchronously, so the save in onPause finishes before the call returns.
        editor.commit();
    }
    
   private SharedPreferences getImgPreferences(Context context)
    {
            // The file is named after this class, so it stays separate from other screens'
            // preferences.
            return getSharedPreferences(KaqActivityPM25.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    
    
    /** The product in the frame names; the PM10 and NO2 screens name theirs. */
    String getProduct() {
    	// Used only inside getFrameUrl to build the file name.
    	return "PM2_5";
    }

    String getFrameUrl(int step) {
    	// For example, step 10 gives a file named "PM2_5.09km.030.gif". The step must be 0..45, or
    	// the array lookup throws.
    	return "http://www.pm-forecast.example/kaq/modelimg_CASE4/" + getProduct() + ".09km." + strArray[step] + ".gif";
    }

    public void sendMessage(View view) {
    	    // Opens the PM10 screen as a new activity on top of this one.
    	    Intent intent = new Intent(this, KaqActivityPM10.class);
    	    startActivity(intent);
    	}       
    
	@Override
	public void onDestroy() {
		Log.d(TAG, "MA2.onDestroy()====================================== ");	
		// The ad view and the download dialog's window are released before the activity is torn down.
		adView.destroy();
		// Dismissing here releases the dialog's window even if no download has finished yet.
		pd.dismiss();
		super.onDestroy();

	}  

	@Override
	public void onPause() {
               				// Saves the current pan and zoom on every pause, so the next onCreate
               				// restores them through getImageSetting.
               				storeImageSetting(context);
    
		adView.pause();
		super.onPause();
	}
	@Override
	public void onResume() {
		Log.d(TAG, "MA2.onResume()====================================== ");
		super.onResume();
		adView.resume();
	}		

  	
	//download files
	class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * The target view that receives the raw bitmap; the zoomable copy goes to displayView.
		 */
		ImageView bmImage;
		
        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
         
        protected Bitmap doInBackground(String... urls) {
            // try-with-resources closes the stream. Any exception, such as a bad URL, a network
            // error or a failed decode, makes the task return null.
            try (InputStream in = new URL(urls[0]).openStream()) {
                return BitmapFactory.decodeStream(in);
                
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }            
            return null; 
        }
        
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on each completion; after the first one the dialog is already gone.
            pd.dismiss();
            try{
                bmImage.setImageBitmap(result);
                // If the result is null, this line throws a NullPointerException. Control jumps to
                // the catch and shows the toast, so iv1 is cleared but displayView keeps its
                // previous image.
                Log.d(TAG, result.toString());
                displayView.setImageData(result,totalscaleratio);
                displayView.newImage(viewerContainer.getWidth(),viewerContainer.getHeight());
  				// On the first image, the display view is moved by the negated saved offsets and
  				// scaled by the saved ratio. Later frames move by 0 and scale by 1, which keeps
  				// the user's current pan and zoom.
  				if(blnFirst){
  					displayView.moveImagePublic(-movex, -movey);
  					displayView.scaleImageFirst(totalscaleratio, displayView.bitmapCenterX, displayView.bitmapCenterY);
  					blnFirst=false;
  				}else{
                	displayView.moveImagePublic(0f, 0f);
        			displayView.scaleImagePublic(1.0f,displayView.bitmapCenterX,displayView.bitmapCenterY);
  				}
  				
  				displayView.redraw();
  				
                // After the first success, displayView is already a child of the container. Adding
                // a view that still has a parent throws, so the container is emptied first.
                viewerContainer.removeAllViews();
                viewerContainer.addView(displayView, params);
            }catch(Exception e){
            	Toast.makeText(getApplicationContext(), "Data is not ready.", Toast.LENGTH_SHORT).show();
            }
            // Logs the activity's saved values next to the display view's live ones, so the two
            // can be compared after each load.
            Log.w("222","--------------------------------------------------");
            Log.w("pth=.",totalscaleratio+","+movex+","+movey);
            Log.w("pth=.",displayView.totalScaleRatio+","+displayView.totOffset_X+","+displayView.totOffset_Y);
        }
	}

}
