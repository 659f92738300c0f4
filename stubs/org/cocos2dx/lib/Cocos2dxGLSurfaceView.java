package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the cocos2d-x engine's GL surface view (outside code): a plain view in the GL clear
 * colour (black). There is no GL and no render thread, so it also runs under Robolectric.
 */
public class Cocos2dxGLSurfaceView extends View {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	/** No EGL surface is made here, so the requested bit sizes choose nothing. */
	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
	}
}
