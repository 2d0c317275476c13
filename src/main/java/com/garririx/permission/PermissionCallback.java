package com.garririx.permission;

/**
 * Implemented by the Activity given to PermissionHelper, which casts the activity to this type.
 */
public interface PermissionCallback {
	void onPermissionGranted(String[] permissions);
	void onPermissionDeclined(String[] permissions);
	void onPermissionPreGranted(String permission);
	void onPermissionNeedExplanation(String permission);
	void onPermissionReallyDeclined(String permission);
	void onNoPermissionNeeded();
}
