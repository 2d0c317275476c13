package com.lanrevan.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private static List<String> columns(SQLiteDatabase db, String table) {
		List<String> names = new ArrayList<String>();
		Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
		while (c.moveToNext()) {
			names.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return names;
	}

	@Test
	public void createsTheTablesTheStoreQueries() {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The database belongs to this package.
		assertEquals("com.garririx.sdk", RuntimeEnvironment.getApplication().getPackageName());
		// "promotinId" is spelled as the table has it.
		assertTrue(columns(db, "transRecord").containsAll(Arrays.asList("transactionId", "productId",
				"promotinId", "imsi", "imei", "timestamp", "sdkVersion", "romVersion", "payType", "uploadflag")));
		assertTrue(columns(db, DatabaseHelper.TABLE_APPS_RECORD).containsAll(Arrays.asList(
				DatabaseHelper.COLUMN_PACKAGE_NAME, DatabaseHelper.COLUMN_APP_NAME,
				DatabaseHelper.COLUMN_VERSION_NAME, DatabaseHelper.COLUMN_VERSION_CODE, DatabaseHelper.COLUMN_OPENS)));
		assertTrue(columns(db, DatabaseHelper.TABLE_DOWNLOAD_AD).containsAll(Arrays.asList(
				DatabaseHelper.COLUMN_PACKAGE_NAME, DatabaseHelper.COLUMN_APK_PATH, DatabaseHelper.COLUMN_POLICY_ID)));
		db.close();
	}
}
