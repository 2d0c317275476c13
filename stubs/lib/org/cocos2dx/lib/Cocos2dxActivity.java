/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity): an Activity holding the
 * game's view, with one "GL thread" that runs what runOnGLThread hands it, in order. It draws nothing; its
 * onCreate calls onLoadNativeLibraries once the writable folder is known, which loads nothing itself.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxActivity extends Activity {
	private static final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "GLThread");
			thread.setDaemon(true);
			return thread;
		}
	});

	public Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		onLoadNativeLibraries();
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		setContentView(mGLSurfaceView);
	}

	protected void onLoadNativeLibraries() {
	}

	/**
	 * One shared daemon executor, not the view's GL thread as in Cocos2d-x.
	 */
	public void runOnGLThread(Runnable runnable) {
		glThread.execute(runnable);
	}

	public void showDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("Ok", null).create().show();
	}

	public void setKeepScreenOn(boolean value) {
		mGLSurfaceView.setKeepScreenOn(value);
	}
}
