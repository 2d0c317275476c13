/*
 * Process-wide gateway to the ad database: a lazily created singleton holding one DatabaseHelper.
 * openDatabase and closeDatabase count users, so a single SQLiteDatabase stays open while any
 * operation runs. Every method here that uses the database opens it through openDatabase and must
 * reach closeDatabase afterwards, or the count never returns to zero. It updates app open counts,
 * reads the newest download ad, deletes several ad kinds, and can write an AdMessage to a file
 * named after its MD5 digest. release drops the static references, so the next getInstance builds
 * everything again.
 */
package com.lanrevan.sdk.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanrevan.core.database.DatabaseHelper;
import com.lanrevan.data.AppRecord;
import com.lanrevan.sdk.log.Trace;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDatabaseManager
{
    public static final String SDK_TAG = "lanreVan_JMT_1001";
    /**
     * The helper is static rather than per instance, so release clears it along with instance;
     * getInstance sets it only when it creates a new instance.
     */
    private static DatabaseHelper dbHelper;
    private static Context appContext;
    private static AdDatabaseManager instance;
    private SQLiteDatabase database;
    /**
     * This counts callers currently between openDatabase and closeDatabase. The database is opened
     * when the count goes from 0 to 1 and closed when it returns to 0.
     */
    private AtomicInteger openCount = new AtomicInteger();

    public static synchronized AdDatabaseManager getInstance(Context context)
    {
        // The context passed on the first call is the one kept; later calls ignore their argument
        // until release resets instance.
        if (instance == null) {
            instance = new AdDatabaseManager();

            dbHelper = new DatabaseHelper(context.getApplicationContext());
            // The helper gets the application context, but appContext keeps the caller's context
            // as given, and writeMessageToFile uses it for getFilesDir.
            appContext = context;
        }

        return instance;
    }

    private String writeMessageToFile(AdData.AdMessage entry) {
        String filePath = null;
        try {
            String text = AdData.AdMessage.toJson(entry);
            // toJson returns null for a message with no items; in that case nothing is written and
            // null is returned.
            if ((text != null) && (text.length() > 0)) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] md5Bytes = md.digest(text.getBytes("utf-8"));
                // The digest is printed as an unsigned hex number, so leading zero bytes are
                // dropped and the name can be shorter than 32 characters. Identical JSON always
                // maps to the same file, which is overwritten.
                String fileName = new BigInteger(1, md5Bytes).toString(16);
                filePath = appContext.getFilesDir() + File.separator + fileName;

                FileUtil.writeFile(filePath, text.getBytes("utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filePath;
    }

    public static JSONArray appRecordsToJson(List records) {
        JSONArray jsonArray = null;
        if (records == null) {
            return null;
        }

        try {
            // An empty list leaves jsonArray null, so null comes back for both a null list and an
            // empty one.
            if (records.size() > 0) {
                jsonArray = new JSONArray();

                for (int i = 0; i < records.size(); i++) {
                    AppRecord item = (AppRecord)records.get(i);
                    JSONObject jsonItem = new JSONObject();

                    jsonItem.put("packageName", item.packageName);
                    jsonItem.put("appName", item.appName);
                    jsonItem.put("versionCode", item.versionCode);
                    jsonItem.put("versionName", item.versionName);
                    jsonItem.put("opens", item.opens);

                    jsonArray.put(jsonItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            jsonArray = null;
        }

        return jsonArray;
    }

    private boolean deleteInterstitialAd(AdData.InterstitialAd ad) {
        try {
            SQLiteDatabase db = openDatabase();
            // This matches by HistoryId only and removes every row with that id; the method then
            // returns true whether or not any row matched or an exception was printed.
            db.delete("interstitial_ad", "HistoryId=?", new String[] { String.valueOf(ad.historyId) });

            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private boolean deleteApkWall(String apkFilePath) {
        try {
            SQLiteDatabase db = openDatabase();
            db.delete("apk_wall", "file_path=?", new String[] { String.valueOf(apkFilePath) });

            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private AdData.AdMessage readAdMessage(String messageFilePath) {
        AdData.AdMessage entry = null;
        try {
            byte[] data = FileUtil.readFile(messageFilePath);
            if ((data != null) && (data.length > 0))
                entry = AdData.AdMessage.parse(new String(data));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return entry;
    }

    private boolean recreateApkStatics() {
        try {
            SQLiteDatabase db = openDatabase();

            // This drops and recreates apk_statics empty, discarding all its rows; the CREATE text
            // must match the schema in DatabaseHelper.createTables.
            String drop_apk_statics_sql = "drop table if exists  apk_statics";
            db.execSQL(drop_apk_statics_sql);

            String create_sql_apk_statics = "create table if not exists apk_statics (_id integer primary key autoincrement, statics_type text, packagename text, history_id integer, p_policy Long);";
            db.execSQL(create_sql_apk_statics);

            closeDatabase();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public AdData.DownloadAd getLastDownloadAd() {
        SQLiteDatabase db = openDatabase();
        AdData.DownloadAd item = null;
        // Ordering by _id descending with limit "0,1" (offset 0, one row) picks the most recently
        // inserted row; an empty table gives null.
        Cursor cursor = db.query("download_ad", null, null, null, null, null, "_id desc", "0,1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item = new AdData.DownloadAd();

                item.packageName = cursor.getString(cursor.getColumnIndex("packagename"));
                item.apkLink = cursor.getString(cursor.getColumnIndex("ApkLink"));
                item.historyId = cursor.getInt(cursor.getColumnIndex("HistoryId"));
                item.apkSize = cursor.getInt(cursor.getColumnIndex("ApkSize"));
                item.apkPath = cursor.getString(cursor.getColumnIndex("apk_path"));
                item.adminStatus = cursor.getInt(cursor.getColumnIndex("AdminStatus"));
                item.policyId = cursor.getLong(cursor.getColumnIndex("PolicyId"));

                Log.i("test", "[getLastDownloadAd]_id:" + cursor.getInt(cursor.getColumnIndex("_id")) + ",data:" + item);
            }

            cursor.close();
        }

        closeDatabase();

        return item;
    }

    /**
     * Synchronized, so two calls through this method cannot both find no row and insert twice.
     * With no row for pkgName, a new row stores the given opens. Otherwise a non-zero opens is
     * added to the newest row's count; for example, stored 3 plus opens 2 writes 5. An opens of 0
     * changes nothing, and a null pkgName does nothing.
     */
    public synchronized void recordAppOpen(String pkgName, String appName, String versionName, int versionCode, int opens)
    {
        if (pkgName != null) {
            SQLiteDatabase db = openDatabase();

            boolean bAdd = false;
            Cursor cursor = db.rawQuery("select * from apps_record where packagename = ? order by _id desc limit 1;", new String[] { pkgName });
            if ((cursor == null) || (cursor.getCount() == 0))
                bAdd = true;
            else if ((opens != 0) && 
                (cursor.moveToFirst())) {
                int old_opens = cursor.getInt(cursor.getColumnIndex("opens"));
                ContentValues cv = new ContentValues();
                cv.put("opens", Integer.valueOf(old_opens + opens));
                // The update matches every row for the package, not just the one read, so all of
                // them receive old_opens + opens.
                db.update("apps_record", cv, "packagename=?", new String[] { pkgName });
            }

            if (bAdd) {
                ContentValues cv = new ContentValues();
                cv.put("packagename", pkgName);
                cv.put("app_name", appName);
                cv.put("version_name", versionName);
                cv.put("version_code", Integer.valueOf(versionCode));
                cv.put("opens", Integer.valueOf(opens));
                db.insert("apps_record", null, cv);
            }

            if (cursor != null) cursor.close();
            closeDatabase();
        }
    }

    public boolean deleteDownloadAd(AdData.DownloadAd ad) {
        try {
            SQLiteDatabase db = openDatabase();
            db.delete("download_ad", "HistoryId=?", new String[] { String.valueOf(ad.historyId) });

            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean deletePresentAgain(String packageName) 
    {
        try {
            SQLiteDatabase db = openDatabase();
            db.delete("present_again", "packagename=?", new String[] { packageName });

            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns an empty list when the table has no rows, and null only if the query returns no
     * cursor.
     */
    public synchronized List getAppsRecords() {
        SQLiteDatabase db = openDatabase();
        List items = null;
        Cursor cursor = db.query("apps_record", null, null, null, null, null, null);
        if (cursor != null) {
            Trace.i("[getAppsRecords]cursor:" + cursor.getCount());

            items = new ArrayList();

            while (cursor.moveToNext()) {
                AppRecord item = new AppRecord();
                item.appName = cursor.getString(cursor.getColumnIndex("app_name"));
                item.opens = cursor.getInt(cursor.getColumnIndex("opens"));
                item.packageName = cursor.getString(cursor.getColumnIndex("packagename"));
                item.versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
                item.versionName = cursor.getString(cursor.getColumnIndex("version_name"));

                items.add(item);
            }

            cursor.close();
        }

        closeDatabase();

        return items;
    }

    /**
     * Any exception from getAppsRecords becomes an empty list, while a null from getAppsRecords is
     * passed through unchanged.
     */
    public List loadAppsRecords() {
        List appsRecords = null;
        try {
            appsRecords = getAppsRecords();
        } catch (Exception e) {
            Log.e("YealMob", "get Json Info is Error!");
            appsRecords = new ArrayList();
        }

        return appsRecords;
    }

    /**
     * After this, getInstance creates a new instance and helper on its next call.
     */
    public void release()
    {
        dbHelper = null;
        appContext = null;

        instance = null;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first opener calls getWritableDatabase; nested or parallel callers share the
        // same handle.
        if (this.openCount.incrementAndGet() == 1) {
            this.database = dbHelper.getWritableDatabase();
        }

        return this.database;
    }

    public synchronized void closeDatabase() {
        // Each call must pair with one earlier openDatabase; the handle is closed only when the
        // count returns to 0.
        if (this.openCount.decrementAndGet() == 0)
            this.database.close();
    }
}
