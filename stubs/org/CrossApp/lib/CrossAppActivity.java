package org.CrossApp.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the CrossApp engine's activity (the engine is native and not in this source).
 * It keeps the live activity and its foreground state, and shows the subclass's GL view.
 */
public class CrossAppActivity extends Activity {
	private static Context sContext = null;
	public static boolean m_bForground = false;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		setContentView(onCreateView());
	}

	public CrossAppGLSurfaceView onCreateView() {
		return new CrossAppGLSurfaceView(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_bForground = true;
	}

	@Override
	protected void onPause() {
		m_bForground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (sContext == this) {
			sContext = null;
		}
		super.onDestroy();
	}
}
