package org.CrossApp.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the CrossApp engine's GL view; the engine's renderer is native and not in this
 * source.
 */
public class CrossAppGLSurfaceView extends GLSurfaceView {
	public CrossAppGLSurfaceView(Context context) {
		super(context);
	}
}
