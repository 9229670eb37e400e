package com.jaltalin.startpage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows the start page drawable on its background colour, full screen, and closes itself after
 * two seconds.
 */
public class SCStartPageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flag is added before setContentView so the page is full screen from its first
		// frame.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageView view = new ImageView(this);
		// Both values come from the SCStartpage singleton and must be set before this activity
		// starts.
		view.setImageDrawable(SCStartpage.sharedInstance().StartPage);
		view.setBackgroundColor(SCStartpage.sharedInstance().BackgroundColor);
		setContentView(view);

		// Runs on the main looper 2000 ms after creation.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}
}
