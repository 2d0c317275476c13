package com.garririx.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求, 结果交给Activity实现的PermissionCallback。
 * */
public class PermissionHelper {
	/**
	 * onRequestPermissionsResult and handleActivityResult ignore any other request code. The
	 * explanation dialog asks under this same code.
	 */
	public static final int REQUEST_CODE = 0x7071;

	private static PermissionHelper instance = null;

	private final Activity activity;
	private final PermissionCallback callback;
	private String[] pending = null;
	private AlertDialog explanation = null;

	private PermissionHelper(Activity activity) {
		this.activity = activity;
		// Throws ClassCastException when the activity does not implement PermissionCallback.
		this.callback = (PermissionCallback) activity;
	}

	public static PermissionHelper getInstance(Activity activity) {
		// A different activity replaces the instance, so the old pending list and dialog are
		// dropped with it.
		if (instance == null || instance.activity != activity) {
			instance = new PermissionHelper(activity);
		}
		return instance;
	}

	/**
	 * 未授予的权限
	 */
	public static String[] getNeededPermissions(Context context, String[] permissions) {
		List<String> needed = new ArrayList<String>();
		for (String permission : permissions) {
			// Checks this process's own pid and uid, so the answer is what the app itself holds.
			if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				needed.add(permission);
			}
		}
		return needed.toArray(new String[needed.size()]);
	}

	public void requestPermissions(String[] permissions) {
		// Kept so that an interrupted request and a return from settings can check the same list
		// again.
		pending = permissions;
		// Each permission already granted is reported on its own before anything is asked.
		for (String permission : permissions) {
			if (getNeededPermissions(activity, new String[] {permission}).length == 0) {
				callback.onPermissionPreGranted(permission);
			}
		}
		String[] needed = getNeededPermissions(activity, permissions);
		if (needed.length == 0) {
			callback.onNoPermissionNeeded();
			return;
		}
		for (String permission : needed) {
			// Only the first permission that needs a rationale is reported. Nothing is requested
			// until showExplanation is called for it.
			if (activity.shouldShowRequestPermissionRationale(permission)) {
				callback.onPermissionNeedExplanation(permission);
				return;
			}
		}
		activity.requestPermissions(needed, REQUEST_CODE);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		// 请求被中断时两个数组为空: 仍未授予的权限算作拒绝
		if (permissions.length == 0 && pending != null) {
			callback.onPermissionDeclined(getNeededPermissions(activity, pending));
			return;
		}
		List<String> declined = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				declined.add(permissions[i]);
			}
		}
		if (declined.isEmpty()) {
			callback.onPermissionGranted(permissions);
			return;
		}
		// 拒绝且不再询问
		for (String permission : declined) {
			// Only the first such permission is reported; the others declined with it are not.
			if (!activity.shouldShowRequestPermissionRationale(permission)) {
				callback.onPermissionReallyDeclined(permission);
				return;
			}
		}
		callback.onPermissionDeclined(declined.toArray(new String[declined.size()]));
	}

	/**
	 * 从设置页返回时重新检查
	 */
	public void handleActivityResult(int requestCode) {
		if (requestCode == REQUEST_CODE && pending != null) {
			requestPermissions(pending);
		}
	}

	/**
	 * 说明权限用途, 确定后向系统请求
	 */
	public void showExplanation(final String permission) {
		// The dialog cannot be cancelled, so OK is the only way out unless cancel() dismisses it.
		explanation = new AlertDialog.Builder(activity).setTitle("权限不足").setMessage("请求权限(" + permission + ")")
				.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						explanation = null;
						// Asks for this one permission only, not the rest of pending.
						activity.requestPermissions(new String[] {permission}, REQUEST_CODE);
					}
				}).create();
		explanation.show();
	}

	public void cancel() {
		pending = null;
		if (explanation != null) {
			explanation.dismiss();
			explanation = null;
		}
	}
}
