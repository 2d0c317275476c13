/*
 * Hosts the Cocos2d-x game screen and connects it to the SDK layer. onCreate sets up crash
 * reporting, the storage permission request, the screen orientation from config, the IBase bridge,
 * and receivers for the home key, screen state and battery; most lifecycle callbacks then pass on
 * to IBase after the framework call. Permission results go from the platform into
 * PermissionHelper, which calls back into the PermissionCallback methods here. HIDE_SYS_UI
 * messages, delayed through MQHelper, hide the system bars again after events that can bring them
 * back.
 */
package com.garririx.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.garririx.permission.PermissionCallback;
import com.garririx.permission.PermissionHelper;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class MQActivity extends Cocos2dxActivity implements
		PermissionCallback {
	private MQReceiver mBatteryReceiver = null;
	/**
	 * The only permission requested at startup; onPermissionNeedExplanation also checks this list
	 * to see what is still missing.
	 */
	private final String [] mPermissons = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private String[] neededPermission;
	private AlertDialog mPermissionDialog;
	private ScreenStateListener mScreenStateListener = new ScreenPauseListener(this);
	private ScreenStateMonitor mScreen;
	PermissionHelper mPermissionHelper;
	private BroadcastReceiver mHomeKeyEventReceiver = new HomeKeyReceiver(this);

    @Override  
    protected void onCreate(Bundle savedInstanceState) {
		Log.d("MQLib", "onCreate beg");
        super.onCreate(savedInstanceState);
		CrashReport.initCrashReport(this, MQUtils.getConfig(this, "BuglyID"), false);
		CrashReport.setUserId(MQUtils.getUid(this));

		mPermissionHelper = PermissionHelper.getInstance(this);
		// The request is only started here and startup goes on without waiting; the outcome
		// arrives later through onRequestPermissionsResult and the callbacks below.
		mPermissionHelper.requestPermissions(mPermissons);
		MQUtils.getMQLogPath(this);

        // 设置屏幕方向
        String so = MQUtils.getConfig(this, "ScreenOrientation");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Only the exact, case-sensitive strings "L" and "P" pick an orientation; anything
            // else, for example "l", keeps the default orientation and shows a notice.
            if (so.compareTo("L") == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else if (so.compareTo("P") == 0){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            else {
                showDialog("提示", "屏幕方向未知");
            }
        }

		// init has to come before onCreate and before every later IBase call, because each
		// lifecycle method below forwards to this same instance.
		IBase.getInstance().init(this);
		IBase.getInstance().onCreate(savedInstanceState);
        // MQHandler's KILL_APP starts MQRebootService just before the native side shuts down;
        // stopping it here ends that service once the activity is running again.
        stopService(new Intent(this, MQRebootService.class));
        setKeepScreenOn(true);
        MQUtils.postStepInfo(1, 0, "MQActivity.create");

		// The platform broadcasts ACTION_CLOSE_SYSTEM_DIALOGS when the home or recent-apps key is
		// pressed, which is how the home key is noticed.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		mScreen = new ScreenStateMonitor(this);
		mScreen.register(mScreenStateListener);

        mBatteryReceiver = new MQReceiver();
        registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		MQUtils.hideSystemUI(this);

		Log.d("MQLib", "onCreate end");
    }

	@Override
	protected void onLoadNativeLibraries() {
		// Replaces the engine's default native-library loading with MQUtils.getLibFile2 for this
		// package.
		MQUtils.getLibFile2(this, getPackageName());
	}

	/**
	 * Called from onStop rather than onPause, so the engine and GL view keep running while the
	 * activity is only paused.
	 */
	final void pause() {
		Cocos2dxHelper.onPause();
		mGLSurfaceView.onPause();
	}

	/**
	 * Called from both onStart and onResume, so on a normal start the engine and GL view are
	 * resumed twice in a row, and the system bars are hidden one second after each call.
	 */
	private void resume() {
		MQHelper.sendMessageDelayed(MQHandler.HIDE_SYS_UI, null, 1000L);
		Cocos2dxHelper.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys can bring the system bars back, so a hide is queued for one second later;
		// the key still goes to the superclass, so the volume changes as usual.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
			|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			MQHelper.sendMessageDelayed(MQHandler.HIDE_SYS_UI, null, 1000L);
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @Override  
    protected void onStart() {
		MQUtils.dumpD("onStart...");
		super.onStart();
		resume();    
        IBase.getInstance().onStart();
    }

    @Override	
	protected void onResume() {  
		MQUtils.dumpD("onResume...");
        super.onResume();
		resume();
        IBase.getInstance().onResume();
    }

    @Override
    protected void onPause() {
		MQUtils.dumpD("onPause...");
        super.onPause();
        IBase.getInstance().onPause();
    }

    @Override
    protected void onStop() {
		MQUtils.dumpD("onStop...");
        super.onStop();
		pause();
        IBase.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
		MQUtils.dumpD("onDestroy...");
        super.onDestroy();

        if (mBatteryReceiver != null) {
            unregisterReceiver(mBatteryReceiver);
        }

		if (mHomeKeyEventReceiver != null) {
			unregisterReceiver(mHomeKeyEventReceiver);
		}

		// mScreen is assigned only in onCreate, so this relies on onCreate having finished.
		mScreen.unregister();
		// MQHelper.handler is shared; it is unregistered only while it is bound to this instance,
		// so a handler made for another activity instance stays registered.
		if (MQHelper.handler.activity == this) {
			EventBus.getDefault().unregister(MQHelper.handler);
		}

        IBase.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        IBase.getInstance().onNewIntent(newIntent);
    }

    @Override
    protected void onRestart() {
		MQUtils.dumpD("onRestart...");
        super.onRestart();
        IBase.getInstance().onRestart();
    }

    @Override
    public void onBackPressed() {
		MQUtils.dumpD("onBackPressed...");
        super.onBackPressed();
        IBase.getInstance().onBackPressed();
    }

    @Override
    public void onLowMemory() {
		MQUtils.dumpD("onLowMemory...");
        super.onLowMemory();
        // Engine-side work has to run on the GL thread, so it is queued there instead of running
        // on the UI thread.
        runOnGLThread(new LowMemoryRunnable(this));
     }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		MQUtils.dumpD("onWindowFocusChanged: " + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		// Gaining focus hides the bars after one second and tells the native side the app is in
		// front; losing focus is only passed on to IBase.
		if (hasFocus) {
			MQHelper.sendMessageDelayed(MQHandler.HIDE_SYS_UI, null, 1000L);
			MQHelper.JniForeground();
		}
		IBase.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		MQUtils.dumpD("onActivityResult...");
	
		super.onActivityResult(requestCode, resultCode, data);
		// PermissionHelper sees the request code before IBase does, so it can react when control
		// returns from an activity it started.
		mPermissionHelper.handleActivityResult(requestCode);
		IBase.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		MQUtils.dumpD("onConfigurationChanged...");

		super.onConfigurationChanged(newConfig);
		IBase.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
        IBase.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        IBase.getInstance().onSaveInstanceState(outState);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Every permission result goes to the helper, which then calls one of the callbacks below.
		mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onPermissionGranted(String[] permissions) {
	}

	@Override
	public void onPermissionDeclined(String[] permissions) {
		// Declined permissions are requested again at once, so asking repeats until they are
		// granted or onPermissionReallyDeclined closes the activity.
		mPermissionHelper.requestPermissions(permissions);
	}

	@Override
	public void onPermissionPreGranted(String permission) {
		MQUtils.dumpD("onPermissionPreGranted: " + permission);
	}

	@Override
	public void onPermissionNeedExplanation(String permission) {
		MQUtils.dumpD("onPermissionNeedExplanation: " + permission);
		neededPermission = PermissionHelper.getNeededPermissions(this, mPermissons);
		StringBuilder msg = new StringBuilder(neededPermission.length);
		if (neededPermission.length > 0) {
			// read list of needed permissions
			for (String txt : neededPermission) {
				msg.append(txt).append("\n");
			}
		}
		// The explanation is shown only for the one permission passed in.
		mPermissionHelper.showExplanation(permission);
	}

	@Override
	public void onPermissionReallyDeclined(String permission) {
		MQUtils.dumpD("onPermissionReallyDeclined: " + permission);
		// Pending requests are dropped, a message asks the user to grant the permission, and the
		// activity finishes; no further request is made from here.
		mPermissionHelper.cancel();
		IBase.getInstance().getMQUtils().showMessage("請授與權限！");
		finish();
	}

	@Override
	public void onNoPermissionNeeded() {
		MQUtils.dumpD("onNoPermissionNeeded");
	}

	/**
	 * One dialog is reused: the title is set only when it is first built, and each call replaces
	 * the positive button's listener and the message, so msg "storage" shows "请求权限(storage)".
	 */
	public AlertDialog getAlertDialog(String [] mPermission, String msg) {
		if (mPermissionDialog == null)
			mPermissionDialog = new AlertDialog.Builder(this).setTitle("权限不足").create();
		mPermissionDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new PermissionRequestListener(this, mPermission));
		mPermissionDialog.setMessage("请求权限(" + msg + ")");
		return mPermissionDialog;
	}
	
}
