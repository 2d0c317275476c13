/*
 * Service that relaunches the app's MQActivity. onStartCommand stores the target package from the
 * intent's "name" extra, onStart starts a thread running RebootDelayTask, and launchMainActivity
 * starts com.garririx.sdk.MQActivity in that package.
 */
package com.garririx.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

public class MQRebootService extends Service {
	
	public static String packageName = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		MQUtils.dumpD("MQService.onCreate");
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MQUtils.dumpD("MQService.onStartCommand");
		// Requires a non-null intent whose extras hold "name"; START_NOT_STICKY keeps the system
		// from restarting the service later with a null intent.
		packageName = intent.getExtras().getString("name");
		// The default onStartCommand calls onStart, so the delay thread starts only after
		// packageName is stored above.
		super.onStartCommand(intent, flags, startId);
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		MQUtils.dumpD("MQService.onStart beg");
		new Thread(new RebootDelayTask(this)).start();
		MQUtils.dumpD("MQService.onStart end");
	}
	
	@Override
	public void onDestroy() {
		MQUtils.dumpD("MQService.onDestroy");
		super.onDestroy();
	}
	
	final void launchMainActivity() {
		MQUtils.dumpD("mPkgName: " + packageName);
		Intent intent = new Intent();
		// NEW_TASK is required because the activity is started from a Service rather than from an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(packageName, "com.garririx.sdk.MQActivity"));
		startActivity(intent);
	}
}
