/*
 * Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib.Cocos2dxGLSurfaceView): a plain View that
 * takes the pause and resume calls of the activity and draws nothing.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
