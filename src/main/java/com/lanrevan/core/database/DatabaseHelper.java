/*
 * Creates and rebuilds the SQLite schema in lanrevan.db, which the ad store and the
 * transaction-record DAO read and write. Table and column names live in public constants, but
 * AdDatabaseManager and TransRecordDao also spell many of them out as string literals, so both
 * sides must change together. SQLiteOpenHelper calls onCreate on the first open and onUpgrade when
 * the stored version is lower than DATABASE_VERSION. The upgrade path drops every table and
 * recreates it, so no row survives a version change.
 */
package com.lanrevan.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库维护类
 * 维护bluepay.db表
 */
public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * These are the table names. transRecord has no constant and is named by a literal both here
	 * and in TransRecordDao, so the two spellings must stay identical.
	 */
	public static final String TABLE_PRESENT_AGAIN="present_again";

	public static final String TABLE_PUSH_APK = "push_apk";

	public static final String TABLE_APPS_RECORD = "apps_record";

	public static final String TABLE_APK_STATICS = "apk_statics";
	public static final String TABLE_DOWNLOAD_AD = "download_ad";
	public static final String TABLE_APK_WALL = "apk_wall";
	public static final String COLUMN_APP_NAME = "app_name";
	public static final String COLUMN_VERSION_NAME = "version_name";
	public static final String COLUMN_VERSION_CODE = "version_code";
	public static final String COLUMN_OPENS = "opens";
	public static final String COLUMN_ADMIN_STATUS = "AdminStatus";
	public static final String COLUMN_AD_TYPE = "AdType";
	public static final String COLUMN_APK_LINK = "ApkLink";
	public static final String COLUMN_APK_SIZE = "ApkSize";
	public static final String COLUMN_APK_PATH = "apk_path";
	public static final String COLUMN_CONTENT = "Content";
	public static final String COLUMN_FILE_PATH = "file_path";
	public static final String COLUMN_HISTORY_ID = "HistoryId";
	public static final String COLUMN_IMAGE_LINK = "ImageLink";
	public static final String COLUMN_INSTALL_TYPE = "InstallType";
	/**
	 * Every table uses this as an autoincrement integer primary key, so later rows get larger ids;
	 * getLastDownloadAd relies on that to find the newest download_ad row.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PACKAGE_LABEL = "packagelabel";
	public static final String COLUMN_PACKAGE_NAME = "packagename";
	public static final String COLUMN_PACKAGE_SIGNATURE = "packagesignature";
	public static final String COLUMN_PACKAGE_VERSION = "packageversion";
	public static final String COLUMN_POLICY_ID = "PolicyId";
	public static final String COLUMN_SHOW_TYPE = "ShowType";
	public static final String COLUMN_TITLE = "Title";
	public static final String TABLE_INTERSTITIAL_AD = "interstitial_ad";
	/**
	 * This lower-case history column is used by push_apk and apk_statics, while the other ad
	 * tables use COLUMN_HISTORY_ID ("HistoryId"), so a query must name the column that matches its
	 * table.
	 */
	public static final String COLUMN_HISTORY_ID_PUSH = "history_id";
	public static final String COLUMN_P_POLICY = "p_policy";
	public static final String COLUMN_STATICS_TYPE = "statics_type";
	public static final String COLUMN_INSERT_TIME = "insert_time";

	private static final String DATABASE_NAME = "lanrevan.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which discards all stored rows; for
	 * example, going from 4 to 5 empties transRecord and apps_record.
	 */
	private static final int DATABASE_VERSION = 4;


	/**
	 * No database file is opened here; SQLiteOpenHelper opens or creates it on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public DatabaseHelper(Context ctx){
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/** 创建表 */
	private void createTables(SQLiteDatabase db){
		// One try wraps every statement, so if any CREATE fails the tables after it are not
		// created and the error is only printed; SQLiteOpenHelper still treats creation as
		// finished.
		try {
			// The if-not-exists clauses make this method harmless to run on a database that
			// already holds some of the tables.
			String create_sql = "create table if not exists " + TABLE_DOWNLOAD_AD
					+ " ("+ COLUMN_ID +" integer primary key autoincrement, "
					+ COLUMN_PACKAGE_NAME +" text, "
					+ COLUMN_APK_PATH +" text, "
					+ COLUMN_APK_LINK +" text, "
					+ COLUMN_HISTORY_ID +" integer, "
					+ COLUMN_APK_SIZE +" integer, "
					+ COLUMN_POLICY_ID +" long, "
					+ COLUMN_ADMIN_STATUS +" integer);";
			db.execSQL(create_sql);
			
			String create_sql_wall = "create table if not exists " + TABLE_INTERSTITIAL_AD
					+ " ("+ COLUMN_ID +" integer primary key autoincrement, "
					+ COLUMN_AD_TYPE +" integer, "
					+ COLUMN_TITLE +" text, "
					+ COLUMN_CONTENT +" text, "
					+ COLUMN_APK_LINK +" text, "
					+ COLUMN_IMAGE_LINK +" text, "
					+ COLUMN_HISTORY_ID +" integer, "
					+ COLUMN_APK_SIZE +" integer, "
					+ COLUMN_SHOW_TYPE +" integer, "
					+ COLUMN_INSTALL_TYPE +" integer, "
					+ COLUMN_POLICY_ID +" long, "
					+ COLUMN_ADMIN_STATUS +" integer);";
			db.execSQL(create_sql_wall);

			String create_sql_push_apk = "create table if not exists " + TABLE_PUSH_APK
					+ " ("+ COLUMN_ID +" integer primary key autoincrement, "
					+ COLUMN_PACKAGE_NAME +" text, "
					+ COLUMN_PACKAGE_VERSION +" integer, "
					+ COLUMN_PACKAGE_LABEL +" text, "
					+ COLUMN_HISTORY_ID_PUSH + " Long, "
					+ COLUMN_P_POLICY + " Long);";
			db.execSQL(create_sql_push_apk);

			String create_sql_apk_wall = "create table if not exists " + TABLE_APK_WALL
					+ " ("+ COLUMN_ID +" integer primary key autoincrement, "
					+ COLUMN_FILE_PATH +" text);";
			db.execSQL(create_sql_apk_wall);

			// AdDatabaseManager.recreateApkStatics drops and recreates this table with its own
			// literal SQL, which must keep the same columns as this statement.
			String create_sql_apk_statics = "create table if not exists " + TABLE_APK_STATICS
					+ " ("+ COLUMN_ID +" integer primary key autoincrement, "
					+ COLUMN_STATICS_TYPE +" text, "
					+ COLUMN_PACKAGE_NAME +" text, "
					+ COLUMN_HISTORY_ID_PUSH +" integer, "
					+ COLUMN_P_POLICY + " Long);";
			db.execSQL(create_sql_apk_statics);

			String create_sql_present_again = "create table if not exists " + TABLE_PRESENT_AGAIN
					+ " ("+ COLUMN_ID +" integer primary key autoincrement, "
					+ COLUMN_INSERT_TIME +" long, "
					+ COLUMN_PACKAGE_NAME +" text, "
					+ COLUMN_APK_PATH +" text, "
					+ COLUMN_APK_LINK +" text, "
					+ COLUMN_HISTORY_ID +" integer, "
					+ COLUMN_APK_SIZE +" integer, "
					+ COLUMN_POLICY_ID +" long, "
					+ COLUMN_ADMIN_STATUS +" integer);";
			db.execSQL(create_sql_present_again);

			// This table holds a running open count per package; AdDatabaseManager.recordAppOpen
			// inserts the first row and later adds to opens.
			String create_sql_apps_record = "create table if not exists " + TABLE_APPS_RECORD
					+ " ("+ COLUMN_ID +" integer primary key autoincrement, "
					+ COLUMN_PACKAGE_NAME +" text, "
					+ COLUMN_APP_NAME + " text, "
					+ COLUMN_VERSION_NAME + " text, "
					+ COLUMN_VERSION_CODE + " integer, "
					+ COLUMN_OPENS + " integer);";
			db.execSQL(create_sql_apps_record);
			
			// TransRecordDao writes and reads this table through literal column names. SQLite does
			// not enforce the varchar lengths, so longer values are stored whole.
			String create_sql_trans_record = "create table if not exists transRecord ("+
			        "_id integer primary key autoincrement, "+
			        "transactionId varchar(20), "+
			        "productId varchar(8), "+
			        "promotinId varchar(4), "+
			        "imsi varchar(15), "+
			        "imei varchar(15), "+
			        "timestamp varchar(14), "+
			        "sdkVersion varchar(9), "+
			        "romVersion integer, "+
			        "payType integer, "+
			        "uploadflag varchar(1));";
			db.execSQL(create_sql_trans_record);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 删除表 */
	private void dropTables(SQLiteDatabase db){
		// This drops the same set of tables that createTables builds; a failure in one DROP skips
		// the remaining ones under the shared try.
		try {
			String drop_sql = "drop table if exists  "+ TABLE_DOWNLOAD_AD;
			db.execSQL(drop_sql);
			
			String drop_wall_sql = "drop table if exists  "+ TABLE_INTERSTITIAL_AD;
			db.execSQL(drop_wall_sql);

			String drop_push_sql = "drop table if exists  "+ TABLE_PUSH_APK;
			db.execSQL(drop_push_sql);

			String drop_apk_wall_sql = "drop table if exists  " + TABLE_APK_WALL;
			db.execSQL(drop_apk_wall_sql);

			String drop_apk_statics_sql = "drop table if exists  " + TABLE_APK_STATICS;
			db.execSQL(drop_apk_statics_sql);

			String drop_present_again_sql = "drop table if exists  " + TABLE_PRESENT_AGAIN;
			db.execSQL(drop_present_again_sql);

			String drop_apps_record_sql = "drop table if exists  " + TABLE_APPS_RECORD;
			db.execSQL(drop_apps_record_sql);

			String dTransReord = "drop table if exists  transRecord";
			db.execSQL(dTransReord);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 创建表*/
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when the file has no schema version yet, that is, the
		// first time the database is opened.
		createTables(db);
	}

	/** 删除表，并且创建新表 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Tables are dropped and recreated rather than migrated, and oldVersion and newVersion are
		// ignored, so every table loses its rows whatever the version step.
		dropTables(db);
		createTables(db);
	}

}
