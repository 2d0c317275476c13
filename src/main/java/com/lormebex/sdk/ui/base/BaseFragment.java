package com.lormebex.sdk.ui.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.lormebex.sdk.util.GumpLog;
import com.lormebex.sdk.util.ResourceUtil;

public class BaseFragment extends Fragment {

	private static final String TAG = "BaseFragment";

	private ProgressDialog progressDialog;

	/**
	 * 显示进度框，tag标记进行中的操作
	 */
	public void showProgress(String tag) {
		GumpLog.debug(TAG, "progress " + tag);
		// A dialog that is still showing is closed first, so only one is open at a time; the tag
		// does not choose which.
		dismissProgress(tag);
		// The dialog is cancelable, so the user can close it while the operation keeps running.
		progressDialog = ProgressDialog.show(getActivity(), "",
				ResourceUtil.getString(getActivity(), "loading"), true, true);
	}

	public void dismissProgress(String tag) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 操作完成，显示页面
	 */
	public void showPage(String tag) {
		dismissProgress(tag);
		GumpLog.debug(TAG, "page " + tag);
	}

	/**
	 * An overload that takes a page name, not the lifecycle onResume(); it only logs.
	 */
	public void onResume(String pageName) {
		GumpLog.debug(TAG, "resume " + pageName);
	}
}
