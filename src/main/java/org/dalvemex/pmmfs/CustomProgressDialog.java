/*
 * Shows a progress dialog with no title as soon as the activity is created, then closes the dialog
 * and finishes the activity after 5000 ms. onCreate posts mRunnable to mHandler, and onDestroy
 * pulls it back if it has not yet run.
 */
package org.dalvemex.pmmfs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class CustomProgressDialog extends Activity {
	
    private ProgressDialog dialog;
    private Handler mHandler;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        mHandler = new Handler();
        dialog = new ProgressDialog(this);
		dialog.setMessage("\uc7a0\uc2dc\ub9cc\uae30\ub2e4\ub824\uc8fc\uc138\uc694.");
		// With cancelable off, the Back key cannot close the dialog, so only the delayed runnable
		// or the activity's destruction removes it.
		dialog.setCancelable(false);
		dialog.show();

		mHandler.postDelayed(mRunnable, 5000);
    }

    private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// If the dialog is no longer showing, the runnable does nothing and does not finish
			// the activity.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				CustomProgressDialog.this.finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		// The pending close and the dialog's window go with this activity.
		mHandler.removeCallbacks(mRunnable);
		dialog.dismiss();
		super.onDestroy();
	}
}
