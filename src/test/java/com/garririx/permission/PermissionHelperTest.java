package com.garririx.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.garririx.sdk.MQActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test sets the rationale answer and the grants on Robolectric's shadows, then checks what
 * the activity asked for and what dialog or toast it showed.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private Application app;

	@Before
	public void mountStorage() {
		// Every test starts with external storage reported as mounted, before any activity is
		// built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
	}

	private MQActivity start() {
		MQActivity activity = Robolectric.buildActivity(MQActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Sets what shouldShowRequestPermissionRationale answers for the storage permission. It must
	 * be set before the step that reads it: before start(), or before a denied result is
	 * delivered.
	 */
	private void rationale(boolean show) {
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, show);
	}

	@Test
	public void explainsBeforeAskingAndAsksNothingWhenGranted() {
		// With a rationale due, the first start shows the explanation and requests nothing until
		// its positive button is clicked.
		rationale(true);
		MQActivity explained = start();
		assertNull(shadowOf(explained).getLastRequestedPermission());
		AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请求权限(" + STORAGE + ")", shadowOf(explanation).getMessage().toString());
		explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's request reach the shadow activity before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] {STORAGE}, shadowOf(explained).getLastRequestedPermission().requestedPermissions);

		// Once granted, getNeededPermissions returns an empty array and a fresh start requests
		// nothing.
		shadowOf(app).grantPermissions(STORAGE);
		assertEquals(0, PermissionHelper.getNeededPermissions(app, new String[] {STORAGE}).length);
		assertNull(shadowOf(start()).getLastRequestedPermission());
	}

	@Test
	public void aDeclineIsAskedAgainAndAFinalDeclineEndsTheGame() {
		MQActivity activity = start();
		assertNotNull(shadowOf(activity).getLastRequestedPermission());
		// A denial while the rationale is still due shows the explanation again and keeps the
		// activity open.
		rationale(true);
		activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, new String[] {STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("请求权限(" + STORAGE + ")", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(activity.isFinishing());

		// A denial with no rationale due is final: a toast, then the activity finishes.
		rationale(false);
		activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, new String[] {STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("請授與權限！", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
