package com.lormebex.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lormebex.sdk.util.ResourceUtil;

import java.util.concurrent.Executor;

/**
 * 有网络时才执行的任务，可显示进度框
 */
public abstract class NetCheckTask extends AsyncTask<Object, Object, Object> {

	/**
	 * Runs on the shared pool, so several tasks can run at once; plain execute would run them one
	 * after another.
	 */
	public static final Executor threadPool = AsyncTask.THREAD_POOL_EXECUTOR;

	private Context context;
	private boolean showProgress;
	private ProgressDialog progressDialog;

	public NetCheckTask(Context context) {
		this(context, false);
	}

	public NetCheckTask(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	public void executeIfNetOk() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the task never starts and onPreExecute is not called; only a
		// short toast is shown.
		if (info != null && info.isConnected()) {
			executeOnExecutor(threadPool, new Void[0]);
		} else {
			Toast.makeText(context, ResourceUtil.getString(context, "network_error"),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		// The dialog is shown only for an Activity that is not finishing, because a dialog needs a
		// live window.
		if (showProgress && context instanceof Activity
				&& !((Activity) context).isFinishing()) {
			progressDialog = ProgressDialog.show(context, "",
					ResourceUtil.getString(context, "loading"));
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// Subclasses that override this must call super, or the dialog stays open.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
