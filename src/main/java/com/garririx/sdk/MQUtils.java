/*
 * Collects device, memory, file and configuration helpers for an Android game SDK built on
 * Cocos2d-x. Most of them read or write files under the Cocos2d-x writable path or external
 * storage. An instance binds at construction to the activity held by IBase, and it uses that
 * activity for system services, dialogs, the loading indicator and the exit prompt; the static
 * helpers take a Context instead. Config values come from manifest metadata, then from JSON files
 * read through getStringFromFileEx, which falls back to a bundled asset and then to a default.
 * Crash and step reports go out as a broadcast to this package, and getLibFile/getLibFile2 choose
 * which native library to load before native code runs.
 */
package com.garririx.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import com.tencent.bugly.crashreport.BuglyLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class MQUtils {
	public static final String TAG = "MQLib";
	
	/**
	 * Set from outside this class; postStepInfo sends it as the Channel field and substitutes an
	 * empty string when it is null or empty.
	 */
	public static String channel="";//渠道号
	
	/**
	 * Gates dumpD and dumpI; it starts false and those methods switch it on once MQHelper.logInfo
	 * equals "1".
	 */
	private static boolean debugEnabled = false;
	
	/**
	 * Taken once in the constructor; every instance method that needs a Context, a system service
	 * or a dialog parent uses it.
	 */
	MQActivity  mqActivity = null;
	/**
	 * Non-null while the prompt built by destroy(false) is open; both buttons reset it, so a
	 * second destroy(false) call in the meantime shows nothing.
	 */
	AlertDialog.Builder exitDialog = null;

	/**
	 * loadEnd cancels it and resets it to null; it is volatile because loadEnd may be called from
	 * threads other than the UI thread.
	 */
	volatile TaggedProgressDialog loadingDialog = null;
	private String mPackageName = null;
	
	/**
	 * Requires IBase to already hold the activity, otherwise getPackageName throws here; the
	 * package name is cached for getPachageName and getPackageInfo.
	 */
	public MQUtils()
	{
		mqActivity = IBase.getInstance().getMQActivity();
		mPackageName = mqActivity.getPackageName();
		MQUtils.dumpI("mPackageName: "+mPackageName);
		
	}
	
	/**
	 * 获取设备UUID
	 * @return
	 */
	public String getDeviceUUid() {
		// Takes the first non-empty of three sources: the Wi-Fi MAC with colons removed
		// (AA:BB:CC:11:22:33 becomes AABBCC112233), then the telephony device ID, then
		// "MANUFACTURER-MODEL". The last source always contains "-", so the result is never empty.
		String deviceIdentifier = "";
		// 获取Mac地址
		// 需要<uses-permission
		// android:name="android.permission.ACCESS_WIFI_STATE"></uses-permission>
		WifiManager wifi = (WifiManager) mqActivity
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
		if (info != null) {
			String temp = info.getMacAddress();
			if (temp != null) {
				deviceIdentifier = temp.replaceAll(":", "");
			}
		}

		// 获取设备串号
		// <uses-permission
		// android:name="android.permission.READ_PHONE_STATE"></uses-permission>
		if (deviceIdentifier.length() == 0) {
			TelephonyManager phoneMgr = (TelephonyManager) mqActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (phoneMgr != null)
				deviceIdentifier = phoneMgr.getDeviceId();
			// getDeviceId may return null; resetting it to "" keeps the length check below from
			// throwing.
			if (deviceIdentifier == null)
				deviceIdentifier = "";
		}

		if (deviceIdentifier.length() == 0) {
			deviceIdentifier = Build.MANUFACTURER + "-" + Build.MODEL;
		}
		return deviceIdentifier;
	}
	
	/**
	 * 获取设备IMEI
	 * @return
	 */
	public String getDeviceIMEI() {
		// Returns the identifier kept by getUid for the bound activity, not a value read from
		// TelephonyManager.
		return  getUid(mqActivity);
	}
	/**
	 * 兼容获取设备IMEI, 如果没有IMEI从手机获取UUID
	 * @return
	 */
	public String getDeviceIMEI2() {
		TelephonyManager telephonyManager = (TelephonyManager) mqActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		// getExtStorage("") returns "" when storage is removed or shared, and in that case this
		// path starts at the filesystem root.
		String uuidFile = getExtStorage("")+"/.garririx/uuid.txt";
		
		StringBuilder validStr = new StringBuilder();
		// Read up front so a UUID generated earlier can be reused; it is "" when the file is
		// missing, because no asset and an empty default are given.
		String savedUuid = getStringFromFileEx(mqActivity, uuidFile, "", "");
		String tmDevice;
		
		if(telephonyManager != null){
			tmDevice = telephonyManager.getDeviceId();			
			if(tmDevice == null){
				tmDevice = "";
			}
			if( !TextUtils.isEmpty(tmDevice)){
				tmDevice = tmDevice.trim();				
			}
		}else{
			tmDevice = "";
		}
		
		// Collects the distinct characters of the device ID in first-seen order to judge whether
		// it carries information: "000000000000000" yields "0" (length 1), while "123456789"
		// yields nine characters.
		int tmLen = tmDevice.length();
		for(int i=0; i<tmLen; i++){
			if(validStr.toString().indexOf(tmDevice.charAt(i))==-1){
				validStr.append( tmDevice.charAt(i) );
			}
		}
		
		// Two or fewer distinct characters, including an empty ID, count as invalid: the saved
		// UUID is reused, or a random one is generated and saved so later calls return the same
		// value.
		if(validStr.length()<=2){
			if(savedUuid.length()>0){
				tmDevice = savedUuid;
			}else{
				tmDevice = UUID.randomUUID().toString();
				
				// The parent folder must exist, because saveTxtFile only opens a FileOutputStream
				// and does not create directories.
				new File(uuidFile).getParentFile().mkdirs();
				saveTxtFile(uuidFile, tmDevice);
			}
		}else{
			//删除uuid保存文件
			if( !TextUtils.isEmpty(savedUuid) ){
				File f = new File(uuidFile);
				if(f.exists()){
					f.delete();
				}
				
			}
		}
		
		return tmDevice;
	}
	
	/**
	 * 获取设备MAC地址
	 * @return
	 */
	public String getDeviceMAC()
	{
		// Returns the MAC with its colons, unlike getDeviceUUid; when Wi-Fi info or the address is
		// unavailable, the fixed "AABBCCDDEEFF" comes back, so callers never get null.
		WifiManager wifi = (WifiManager) mqActivity
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
		if (info != null) {
			String temp = info.getMacAddress();
			if (temp != null) {
				return temp;
			}
		}
		
		
		return "AABBCCDDEEFF"; 
	}

	/**
	 * 图片重塑
	 * @param filepath
	 */
	public  void handerScaling(String filepath)
	{
		// The first pass decodes only the bounds, with no pixels, so the width is known before a
		// bitmap is allocated.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, opt);
         
		int bmpWidth = opt.outWidth;                                                      
		int bmpHeight = opt.outHeight;                                                    

		// Integer division gives the sample factor: a 2048-pixel-wide image gives 4 and decodes at
		// 512 wide, while anything narrower than 512 gives 0, which is raised to 1 below. Only the
		// width is considered, and the decoder rounds factors down to a power of two (3 becomes
		// 2).
		opt.inSampleSize = opt.outWidth / 512;                                          
		                                            
		if (opt.inSampleSize < 1) opt.inSampleSize = 1;

		opt.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filepath, opt);
		// If the full decode fails, the original file is left untouched.
		if (bitmap == null) 
		{
			return;
		}
		// The original is deleted and rewritten in place as JPEG at quality 90, whatever its
		// earlier format, so the path keeps its name but not necessarily its type.
		File oldfile = new File(filepath);   
		if(oldfile.exists()) 
		{  
			oldfile.delete(); 
		}

		try {
			FileOutputStream fos = new FileOutputStream(oldfile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();                                            
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取包的MetaData
	 * @param context
	 * @param key
	 * @return
	 */
	public static  String getMetaData(Context context, String key)
	{
		// Returns null when the key is absent or the package lookup fails; a value of any type,
		// such as an integer in the manifest, is turned into a string through toString.
		String value = null;
		try 
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if(info.metaData != null && info.metaData.containsKey(key))
			{
				value = info.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * 获取包名
	 * @return
	 */
	public String getPachageName()
	{
		return mPackageName;
	}
	

	
	
	/**
	 * 获取crash信息
	 */

	public void getCrashInfo(Map outData) 
	{
		// Looks for files whose names end with an underscore, strips the underscore by renaming,
		// and reports each by extension ("abc.cpp_" becomes "abc.cpp" with CrashType cpp). After
		// the rename a later call no longer matches the file, so each dump is reported once. When
		// several files match, the last one listed sets each key.
		String path = getMQLogFolder();
		File folder = new File(path);
		//文件夹存在
		if (folder.exists()) 
		{
			File[] files = folder.listFiles();
			for (File f : files) 
			{
				String fileName = f.getName();
				if (f.isFile() && fileName.endsWith("_")) 
				{
					fileName = fileName.substring(0, fileName.length() - 1);
					String newPath = path + "/" + fileName;
					f.renameTo(new File(newPath));
					if(fileName.endsWith(".cpp"))
					{
						outData.put("CrashType", "cpp");
						outData.put("CrashDumpPath", newPath);
					}
					else  if(fileName.endsWith(".java"))
					{
						outData.put("CrashType", "java");
						outData.put("CrashDumpPath", newPath);
					}
					else if(fileName.endsWith(".log"))
					{
						outData.put("CrashLogPath", newPath);
					}
				}
			}

		}
	}
	
	/**
	 * 去获取扩展的dump路径
	 * @param params
	 * @param crashType
	 * @param dumpName
	 */
	public void getCrashInfo(Map params, String crashType, String dumpName) {
		// Checks only one named file under the writable path and records the given crash type when
		// that file exists; otherwise params is left unchanged.
		String path = MQUtils.getWritablePath();
		
		
		File f = new File(path+"/"+dumpName);
		
		if(f.exists()){
			params.put("CrashType", crashType);
			params.put("CrashDumpPath", f.getPath());
		}
	}
	
	/**
	 * 获取内存crash内容
	 * @param params
	 */
	public void getCrashMemory(Map params){
		// Reads back the JSON that crashMemoryInfo writes to the same memory.dump path and copies
		// its four fields into params. A missing key raises a JSONException, which is caught, and
		// any fields already put stay in place.
		String dumpName = "memory.dump";
		String path = MQUtils.getWritablePath() + "/"+dumpName;
		
		File f = new File(path);
		if(f.exists()){
			try {
				FileInputStream fis = new FileInputStream(path);
				
				byte[] buff = new byte[fis.available()];
				fis.read(buff);
				fis.close();

				String cont = new String(buff, "UTF-8");
				JSONObject jsonObj = new JSONObject(cont);
				
				params.put("CrashTime", jsonObj.getString("CrashTime"));
				params.put("MemoryTotal", jsonObj.getString("MemoryTotal"));
				params.put("MemoryAvali", jsonObj.getString("MemoryAvali"));
				params.put("MemoryUsed", jsonObj.getString("MemoryUsed"));
				
			} catch (IOException e) {
				e.printStackTrace();
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * crash时写memory信息
	 */
	public void crashMemoryInfo(){
		// Snapshots memory as formatted size strings into memory.dump, for getCrashMemory to read
		// later; CrashTime is always written as "0".
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("CrashTime", "0");//CrashTime
			jsonObj.put("MemoryTotal", getMemoryTotal());//MemoryTotal
			jsonObj.put("MemoryAvali", getMemoryAvail());//MemoryAvail
			jsonObj.put("MemoryUsed", getMemoryUsed());//MemoryUsed
			
			String dumpName = "memory.dump";
			String path = MQUtils.getWritablePath() + "/"+dumpName;
			File f = new File(path);
			if(f.exists() && f.isFile()){
				f.delete();
			}
			
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(jsonObj.toString().getBytes("UTF-8"));
			fos.flush();
			fos.close();
		}catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取包信息
	 * @return
	 */
	public PackageInfo getPackageInfo()
	{
		return getPackageInfoEx(mqActivity, mPackageName);
	}
	
	/**
	 * Never returns null: a missing package yields an empty PackageInfo whose versionName is null
	 * and versionCode is 0, so callers must treat those values as unknown.
	 */
	public static PackageInfo getPackageInfoEx(Context context, String pacName)
	{
		PackageInfo pa = null;
		try {
			pa = context.getPackageManager().getPackageInfo(pacName, PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			pa = new PackageInfo();
		}
		
		return pa;
	}

	/**
	 * 显示对话框
	 * @param title
	 * @param message
	 */
	public  void showDialog(String title, String message)
	{
		// Builds and shows the dialog directly, so it must run on the UI thread; because it is not
		// cancelable, only the positive button, which has an empty handler, closes it.
		new AlertDialog.Builder(mqActivity)
		.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}
	

	/**
	 * 显示消息
	 * @param message
	 */
	public void showMessage(String message) {
		// Null or empty messages are dropped; others are posted to the UI thread through
		// ToastRunnable, so this method may be called from any thread.
		if (TextUtils.isEmpty(message))
			return;
		IBase.getInstance().getMQActivity().runOnUiThread(new ToastRunnable(this, message));
	}

	

	
	/**
	 * 销毁
	 */
	public void destroy(boolean isCP)
	{
		// The exit texts are packed as "title|positive|negative" and split on the pipe, which is
		// escaped because split takes a regex; the country code TW selects the traditional-script
		// set, and every other locale gets the default.
		String lang = Locale.getDefault().getCountry();
		String exitMs = "要退出游戏？|休息一会|继续游戏";
		Activity mainActivity = IBase.getInstance().getMQActivity();
		if( !TextUtils.isEmpty(lang) 
				&& (lang.compareTo("TW")==0)
			){
			exitMs = "要退出遊戲？|確定|取消";
		}
		
		// isCP exits at once without asking: SDK exit, native teardown, then finishing the
		// activity. Otherwise a prompt is shown whose positive button runs the same teardown but
		// then kills the whole process.
		if(isCP)
		{
			IBase.getInstance().MQExit();
			MQHelper.NativeDestroy();
			mainActivity.finish();
		}
		else
		{
			getMemoryAvail();
					
			if(exitDialog == null)
			{
				
				exitDialog = new AlertDialog.Builder(mqActivity);
				exitDialog.setTitle(exitMs.split("\\|")[0]);
				exitDialog.setCancelable(false);
				exitDialog.setPositiveButton(exitMs.split("\\|")[1], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitDialog = null;
						IBase.getInstance().MQExit();
						MQHelper.NativeDestroy();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				exitDialog.setNegativeButton(exitMs.split("\\|")[2], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitDialog = null;
					}
				});
				
				exitDialog.show();
			}
		}
		
	}
	
	/**
	 * 开始加载
	 */
    public synchronized void loadBegin(String label)
    {
    	loadBegin(label, false);
    }
    /**
     * Returns silently when no activity is bound; otherwise the dialog work is posted to the UI
     * thread, so this call returns before the runnable has run.
     */
    public synchronized void loadBegin(String label, boolean isAutoClosed)
    {
    	Activity mainActivity = IBase.getInstance().getMQActivity();
    	if(mainActivity == null)
    		return;
		mainActivity.runOnUiThread(new ShowLoadingRunnable(this, label, mainActivity, isAutoClosed));
    }
	
	/**
	 * 加载结束
	 */
    public synchronized boolean loadEnd()
    {
    	// Returns true only when an indicator was open and has been cancelled, so a second call
    	// returns false. Being synchronized with loadBegin makes the null check and the reset one
    	// step.
    	boolean flag = false;
    	
    	if(loadingDialog != null)
    	{
    		dumpD("load end:"+loadingDialog.getLabel());
    		loadingDialog.cancel();
    		loadingDialog = null;
    		flag = true;
    		
    		return flag; 
    	}
		dumpD("load end: null");
    	
    	return flag;
    }
    /**
     * 自动关闭
     * @param autoCloseTime
     */
    public void loadAuto(long autoCloseTime)
    {
    	loadAutoEx(autoCloseTime, "Loading...");
    }
    public void loadAutoEx(long autoCloseTime, String label)
    {
    	// Shows an indicator flagged for auto-close, then starts a new thread running
    	// WaitLoadEndRunnable with the given time; each call creates its own thread.
    	loadBegin(label, true);
    	
    	(new Thread(new WaitLoadEndRunnable(this, autoCloseTime))).start();
    }
	
	/**
	 * class对象转JSON对象
	 * @param object
	 * @return
	 */
	public JSONObject classToJson(Object object)
	{
		// Maps are wrapped directly into a JSONObject. Any other object is converted from its
		// public fields only, which getFields takes including inherited public ones, with each
		// field name as the key. A field that fails is logged and skipped, a field holding null
		// ends up absent because JSONObject.put removes the key for null, and null input yields
		// null.
		if(object == null)
			return null;
		
			JSONObject resultObj = null; 

			if(Map.class.isAssignableFrom(object.getClass()))//Map
			{
				resultObj = new JSONObject((Map)object);
			}
			else
			{
				resultObj = new JSONObject();
				Field[] fs = object.getClass().getFields(); 
				
				for(Field f : fs)
				{
					try 
					{
						resultObj.put(f.getName(), f.get(object));
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		
		return resultObj;
		
	}

	/**
	 * 获得版本
	 * @return
	 */
	public String getConfigVersion()
	{
		// Lookup order is Download/version.txt under the writable path, then the bundled
		// version.txt asset, then "0"; the text comes back untrimmed.
		return getStringFromFile(mqActivity, "/Download/version.txt", "version.txt", "0");
	}
	/**
	 * 获得SVN号
	 * @return
	 */
	public String getSVNVersion()
	{
		// Same lookup as getConfigVersion with svn.txt, falling back to "" instead of "0".
		return getStringFromFile(mqActivity, "/Download/svn.txt", "svn.txt", "");
	}
	
	/**
	 * 获取资源ID
	 * @param context
	 * @return
	 */
	public static String getResourceID(Context context){
		// Reads the resourceID key from UserData.txt in the writable path with no asset fallback,
		// so it returns "" when either the file or the key is missing.
		return getStringFromJsonFile(context, "/UserData.txt", "", "resourceID");
	}
	
	/**
	 * 取Config
	 * @param key
	 * @return
	 */
    public static String getConfig(Context context, String key)
    {
    	// Manifest metadata wins; when it is null or empty, Download/AConfig.json is consulted,
    	// then the bundled AConfig.json asset, then "", so the result is never null.
    	String value = getMetaData(context, key);

		if (TextUtils.isEmpty(value))
		{
			value = getStringFromJsonFile(context, "/Download/AConfig.json", "AConfig.json", key);
		}
    	
		return value;
    }


	/**
	 * 取Config 所有
	 * @param key
	 * @param defValue
	 * @return
	 */
    public static String getConfig(Context context, String key, String defValue)
    {
		// Skips manifest metadata entirely and returns the trimmed defValue when neither the file
		// nor the asset holds the key.
		return getStringFromJsonFileEx(context, MQUtils.getWritablePath()+"/Download/AConfig.json", "AConfig.json", key, defValue);
    }

	/**
	 * 从 json文件读取String值
	 * @param context
	 * @param filePath
	 * @param entry
	 * @param key
	 * @return
	 */
	public static String getStringFromJsonFile(Context context, String filePath, String entry, String key)
    {

		// filePath is appended directly to the writable path with no separator, which is why
		// callers pass it with a leading slash, as in "/UserData.txt".
		return getStringFromJsonFileEx(context, getWritablePath()+filePath, entry, key);
    }

	/**
	 * 从JSON文件读取, 默认值为空
	 * @param context
	 * @param filePath
	 * @param entry
	 * @param key
	 * @return
	 */
	public static String getStringFromJsonFileEx(Context context, String filePath, String entry, String key)
    {
		return getStringFromJsonFileEx(context, filePath, entry, key, "");
    }
	   
	/**
	 * 从JSON文件读取
	 * @param entry
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static String getStringFromJsonFileEx(Context context, String filePath, String entry, String key, String defValue)
    {
		// A missing file and asset give "{}", an empty object, so the default is returned.
		// Malformed content throws a JSONException, which is logged and also leaves the default.
		// The result is trimmed, and a null default becomes "".
		String cont=getStringFromFileEx(context, filePath, entry, "{}");
		try {
			JSONObject jsonObject = new JSONObject(cont);
			// getString coerces non-string values, so a number 3 in the file comes back as "3".
			if(jsonObject.has(key))
				defValue = jsonObject.getString(key);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}

		defValue = (defValue == null ? "" : defValue.trim() );
		
		return defValue;
    }
	
	/**
	 * Returns "" when the text is not valid JSON or the key is missing; both failures are only
	 * logged.
	 */
	public static String getStringFromJsonString(String jsonString, String key){
		String value="";
		try{
			JSONObject jsonObject = new JSONObject(jsonString);
			value = getStringFromJsonObj(jsonObject, key);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return value;
	}
	
	public static String getStringFromJsonObj(JSONObject jsonObject, String key){
		String value="";
		try{
			value = jsonObject.getString(key);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return value;
	}
	/**
	 * 调试输出
	 * @param msg
	 */
	public static void dumpD(String msg) 
    {
		// Logging turns itself on the first time MQHelper.logInfo reads "1" (getLibFile and
		// getLibFile2 load that value from .mqcfg), and it then stays on.
		if( !debugEnabled 
		&& (MQHelper.logInfo.compareTo("1")== 0)
		){
			setDebugInfo(true);
		}
		
		if(debugEnabled)
		{
			Log.d(TAG, msg);
		}
	}

	
	/**
	 * Same lazy switch as dumpD, logging at info level.
	 */
	public static void dumpI(String msg)
	{
		if( !debugEnabled
				&& (MQHelper.logInfo.compareTo("1")== 0)
		){
			setDebugInfo(true);
		}
		if(debugEnabled)
		{
			Log.i(TAG, msg);
		}
	}
	/**
	 * Error lines are always logged, whatever debugEnabled holds.
	 */
	public static void dumpE(String msg)
	{
		Log.e(TAG, msg);		
	}
	
	
	/**
	 * 获取订单号
	 */
    public void getSdkOrder(Context context, String url, String paras,
			Map xParams, MQHttpCallback callback) {
		// Shows a wait indicator before the asynchronous post; nothing in this method closes it,
		// so closing depends on the ChainedHttpCallback path or on a later loadEnd call.
		loadBegin("请稍后...");
		HttpUtils.postAsync(context, url, paras, xParams,
				new ChainedHttpCallback(this, callback));
	}
    
 
	
    /**
     * 获取当前网络信息
     * @return
     */
	public String getNetWorkInfo()
	{
		// Returns a pipe-separated key=value string. With no active network the initial value is
		// returned unchanged, and any active type other than Wi-Fi, such as mobile data, is
		// reported as other.
		String flag = "NetworkType=unkown|NetworkStatus=false";
		ConnectivityManager cm = (ConnectivityManager) mqActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();		
		
		if(net != null)
		{
			if(net.getType() == ConnectivityManager.TYPE_WIFI)
			{
				flag = "NetworkType=wifi";
			}
			else
			{
				flag = "NetworkType=other";
			}
			
			flag += (net.isAvailable()?"|NetworkStatus=true":"|NetworkStatus=false");
		}
		
		return flag;
	}

    /**
     * 返回写文件路径
     * @return
    */
	public static String  getWritablePath()
	{
		// Every relative config, crash and version path in this class is built on this Cocos2d-x
		// writable directory.
		return Cocos2dxHelper.getCocos2dxWritablePath();
	}
	/**
	 * 获得debug信息
	 * @return
	 */
	public String getConfigDebug2()
	{
		// Returns "1" when an asset named debug exists and "0" otherwise; opening a missing asset
		// throws, and that exception is what selects "0".
		String defValue = "0";
		try {
			InputStream is = mqActivity.getAssets().open("debug");

			if (is != null) 
			{
				defValue = "1";
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defValue;
	}
	
	
	/**
	 * Overwrites the file with the text encoded as ASCII, so characters outside ASCII become '?'.
	 * The parent directory must already exist, otherwise the FileNotFoundException is logged and
	 * nothing is written.
	 */
	public static void saveTxtFile(String txtPath, String txtCont)
	{
		try 
		{
			FileOutputStream fos = new FileOutputStream(new File(txtPath));
			if(fos != null)
			{
				fos.write(txtCont.getBytes("ascii"));
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取调试状态
	 * @return
	 */
	public static String getDebugModel(Context context) 
	{
		// Static counterpart of getConfigDebug2 taking any Context; getLibFile stores its result
		// in MQHelper.debugModel, which getExtStorage uses to choose the .garririxD folder.
		String defValue = "0";
		try 
		{
			InputStream is = context.getAssets().open("debug");
			
			if (is != null) 
			{
				defValue = "1";
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defValue;
	}

	
	/**
	 * 文件读字串
	 * @param relatePath
	 * @param defValue
	 * @return
	 */
    public static String getStringFromFile(Context context, String relatePath, String packageFile, String defValue)
    {
		// An empty relative path stays empty instead of becoming the writable directory itself, so
		// getStringFromFileEx finds no file and goes straight to the asset.
		if( !TextUtils.isEmpty(relatePath) )
		{
			relatePath = getWritablePath()+relatePath;
		}
		else
		{
			relatePath = "";
		}
		

		return getStringFromFileEx(context, relatePath, packageFile, defValue);
    }
    /**
     * 扩展
     * @param filePath
     * @param defValue
     * @return
     */
public static String getStringFromFileEx(Context context, String filePath, String packageFile, String defValue)
    {
    	// Three-level lookup: the file at filePath if it exists, else the named asset if
    	// packageFile is non-empty, else defValue. Bytes are decoded as ASCII, and a failed read
    	// or asset open also yields defValue; with no file and no asset, getConfigVersion gets
    	// "0".
    	String value;
    	
		try {
			InputStream is = null;
			
			File f = new File(filePath);
			
			if(f != null && f.exists())
			{
				is = new FileInputStream(f);
			}
			else if (!TextUtils.isEmpty(packageFile)) 
			{
				is = context.getAssets().open(packageFile);
			}

			if(is != null)
			{
				byte[] buff = new byte[is.available()];
				is.read(buff);
				is.close();

				value = new String(buff, "ascii");
			}
			else
			{
				value = defValue;
			}
			
			
			
		} catch (Exception e) {
			value = defValue;
			e.printStackTrace();
		}
		
		// Null is turned into "" here, so a null defValue never reaches callers.
		value = (value == null) ? "" : value;
		
		return value;
    }
    
	/**
	 * 内存不足
	 * @return
	 */
	public boolean isLowMemory(){
		// Starts as true, so any exception reports low memory. The system lowMemory flag is
		// checked first; otherwise memory counts as low when available memory, in KB, is under
		// twice the threshold. For a 200 MB threshold and 350 MB available, 350 < 400 gives true.
		boolean flag = true;
		
		try{
			this.getMemoryUsed();
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			ActivityManager am = (ActivityManager)mqActivity.getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(outInfo);
			
			flag = outInfo.lowMemory;
			
			if(!flag)
			{
				Double lowMemoryVal = (double)(2 * (getMemoryLowValueEx() / 1024) );
				Double availVal = (double)(getMemoryAvailEx() / 1024);
				
				if(availVal.compareTo(lowMemoryVal) < 0)
				{
					flag = true;
				}
			}
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}
	public String getMemoryLowValue(){
		String s = Formatter.formatFileSize(mqActivity.getApplicationContext(), getMemoryLowValueEx());
		s = (s == null) ? "" : s;
		
		return s;
	}
	/**
	 * 获取内存低限值
	 * @return
	 */
	public long getMemoryLowValueEx(){
		// Threshold in bytes; when the query failed, the MemoryInfo keeps its default values, so
		// this reads 0.
		return getMemoryInfo().threshold;
	}
	/**
	 * 获取可用内存
	 * @return
	 */
	public String getMemoryAvail(){
		String s = "";
		
		
		try{
			// Formats availMem, given in bytes, as a human-readable size; any failure leaves "".
			s = Formatter.formatFileSize(mqActivity.getApplicationContext(), getMemoryAvailEx());
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
		s = (s == null) ? "" : s;
		
		
		return s;
	}
	/**
	 * 获取可用内存
	 * @return
	 */
	public long getMemoryAvailEx(){
		return getMemoryInfo().availMem;
	}
    
    /**
     * Always returns an object: when the service call throws, the fresh MemoryInfo comes back with
     * default fields, so callers read zeros instead of failing.
     */
    public ActivityManager.MemoryInfo getMemoryInfo()
    {
    	ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();

		try {
			ActivityManager am = (ActivityManager) mqActivity.getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(outInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	return outInfo;
    }
	
    /**
     * 获取已用内存size
     * @return
     */
    public int getMemoryUsedEx()
    {
    	// Finds this process among the running processes by pid and returns its total PSS in
    	// kilobytes, or 0 when the process is not in the list.
    	ActivityManager am = (ActivityManager)mqActivity.getSystemService(Context.ACTIVITY_SERVICE);
    	List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
    	Iterator<RunningAppProcessInfo> it = list.iterator();
    	
    	int l = 0;
    	while(it.hasNext())
    	{
    		ActivityManager.RunningAppProcessInfo info = it.next();
    		
    		if(android.os.Process.myPid() == info.pid)
    		{//当前
        		android.os.Debug.MemoryInfo[] minfo = am.getProcessMemoryInfo(new int[]{info.pid});
        		l = minfo[0].getTotalPss();
        		break;
    		}
    	}
    	
    	return l;
    }
    
    /**
     * 获取总共已用内存(所有app)
     * @return
     */
    public long getMemoryUsedTotal(){
    	// Sums total PSS in KB over every process the system reports to this app, with one
    	// getProcessMemoryInfo call per process.
    	long l = 0;
    	
    	ActivityManager am = (ActivityManager)mqActivity.getSystemService(Context.ACTIVITY_SERVICE);
    	List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
    	Iterator<RunningAppProcessInfo> it = list.iterator();
    	while(it.hasNext())
    	{
    		ActivityManager.RunningAppProcessInfo info = it.next();
    		
    		android.os.Debug.MemoryInfo[] minfo = am.getProcessMemoryInfo(new int[]{info.pid});
    		l += minfo[0].getTotalPss();
    	}
    	
    	return l;
    }
    
    
    /**
     * 获取已用内存(当前进程)
     * @return
     */
	public String getMemoryUsed()
	{
		String s = "";
		
		int l = getMemoryUsedEx();
		
		// PSS is in kilobytes, so it is multiplied by 1024 before formatting: 153600 KB becomes
		// 157286400 bytes, shown as about 150 MB.
		s = Formatter.formatFileSize(mqActivity.getApplicationContext(), l*1024);
		s = (s == null) ? "" : s;
		
		return s;
	}
	
	/**
	 * 总内存
	 * @return
	 */
	public String getMemoryTotal()
	{
		long l = getMemoryTotalEx();
		
		// The total from /proc/meminfo is in kB, hence the factor 1024.
		return Formatter.formatFileSize(mqActivity.getApplicationContext(), l*1024);
	}
	public long getMemoryTotalEx()
	{
		// Parses the first line of /proc/meminfo, which has the form "MemTotal:  3891234 kB". The
		// text between the colon and the first 'k' is trimmed and parsed, giving 3891234
		// kilobytes, and a parse failure returns 0.
		String firstLine = null;
		
		BufferedReader br = null;
		try 
		{
			br = new BufferedReader(new FileReader("/proc/meminfo"), 8);
			firstLine = br.readLine();
		} catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}finally
		{
			if(br != null)
			{
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		
		int initIndex = firstLine.indexOf(':');
		int endIndex = firstLine.indexOf('k');
		long total = 0L;
		String s = firstLine.substring(initIndex+1, endIndex).trim();
		try {
			total = Long.parseLong(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return total;
	}
    
    
    
    /**
     * 复制文件到指定位置    
     * @param sourceFile
     * @param newfile
     */
    public static void copyFile(String sourceFile, String newfile)
    {
        // Deletes the destination first, then copies the source byte for byte in 1444-byte chunks,
        // with try-with-resources closing both streams. When the source is missing, the
        // destination has still been deleted, so the caller ends up with no target file.
        int byteread = 0; 
        try {
        	File oldfile = new File(sourceFile);
        	
        	//目标存在
        	File nf = new File(newfile);
        	if(nf.exists())
        	{
        		nf.delete();
        	}
        	
        	if (oldfile.exists()) 
        	{
				try (InputStream inStream = new FileInputStream(sourceFile);
						FileOutputStream fs = new FileOutputStream(newfile))
				{
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) 
					{
						fs.write(buffer, 0, byteread);
					}
				}
			}
        	else
        	{
        		MQUtils.dumpE("文件不存在: "+sourceFile);
        	}
        }
        catch (Exception e) 
        {
        	MQUtils.dumpE("复制单个文件操作出错");
        	e.printStackTrace();  

        }
    }
	/**
	 * 删除非系统进程
	 */
	public void killProcesses(){
		// For every installed package whose application flags lack the system bit, asks the system
		// to kill its background processes, one killBackgroundProcesses call per package; this
		// requires the KILL_BACKGROUND_PROCESSES permission.
		PackageManager pm = mqActivity.getPackageManager();
		 List<PackageInfo> packages = pm.getInstalledPackages(0);
		 
		 
		 
		 for (PackageInfo pi : packages) 
		 {
			 if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1)   //判断是否系统程序
			 {   
				 MQUtils.dumpD(pi.packageName);
				 ActivityManager am = (ActivityManager)mqActivity.getSystemService(Context.ACTIVITY_SERVICE);
				 am.killBackgroundProcesses(pi.packageName);
			 }
		 }
	}
    /**
     * 删除文件夹
     * @param folderPath
     */
    public static void deleteFiles(String folderPath)
    {
    	File f = new File(folderPath);
    	
    	deleteFilesEx(f);
    }
    /**
     * Deletes depth-first: files are removed directly, and directories only after their contents,
     * since File.delete fails on a non-empty directory. A path that does not exist matches neither
     * branch and is ignored.
     */
    public static void deleteFilesEx(File f)
    {
    	if(f.isFile())
    	{
    		f.delete();
    	}
    	else if(f.isDirectory())
    	{
    		File[] childFile = f.listFiles();
 
    		// listFiles returns null on an I/O error; the directory itself is then deleted
    		// directly.
    		if (childFile == null || childFile.length == 0) 
        	{
    			f.delete();
    			return;
			}

    		for (int i = 0; i < childFile.length; i++) 
        	{
    			deleteFilesEx(childFile[i]);
			}

    		f.delete();
    	}
    }
    
    /**
     * 获取路径
     * @param context
     * @return
     */
	public static String getMQLogPath(Context context)
	{
		// Log file named after getUid plus ".txt" inside the MQLog folder, created empty when
		// absent so the returned path always refers to an existing file unless creation failed.
		String path = MQUtils.getMQLogFolder() + "/" + getUid(context) + ".txt";
		
		File file = new File(path);
		if(file != null && !file.exists())
		{
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return path;
	}
	
	public static String getMQLogFolder()
	{
		// MQLog sits directly under the external storage root and is created on demand;
		// getCrashInfo scans this same folder.
		String path = MQUtils.getExtStorage("") + "/MQLog";
		
		File file = new File(path);
		if(file != null && !file.exists())
		{
			file.mkdirs();
		}
		
		return path;
	}
	
	public static String getExtStorage(String folder)
	{
		
		// Returns "" when storage is removed or shared, and also for any other state that is not
		// mounted, such as read-only. With a folder given, the subdirectory follows the mode
		// flags: .garririxD in debug model, .garririxT for the test server, otherwise .garririx,
		// with debug checked first. The resulting directory is created when missing.
		String path = "";
		String state = android.os.Environment.getExternalStorageState();
		if(state.equals(android.os.Environment.MEDIA_REMOVED) 
				|| state.equals(android.os.Environment.MEDIA_SHARED) )
		{
			return path;
		}
		
		if(state.equals(android.os.Environment.MEDIA_MOUNTED))
		{
			File file = android.os.Environment.getExternalStorageDirectory();
			if(file != null)
			{
				path = file.getPath();
				if (!TextUtils.isEmpty(folder)) 
				{
					if(MQHelper.debugModel.compareTo("1")==0)
					{
						path = path + "/.garririxD/" + folder;
					}
					else if(MQHelper.testServer.compareTo("1")==0)
					{
						path = path + "/.garririxT/" + folder;
					}
					else
					{
						path = path + "/.garririx/" + folder;
					}
				}
				
				// String.replace is literal, not a regex, so each run of four consecutive slashes
				// becomes two, and other runs are left as they are.
				path = path.replace("////", "//");
				
				//路径不存在
				File f = new File(path);
				if(!f.exists())
				{
					f.mkdirs();
				}
			}
		}
		
		
		return path;
	}
	
	/**
	 * 隐藏状态栏
     * @param context
     */
    public static void hideSystemUI(Context context) {
        // This work only for android 4.4+
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            return;
        }
        
        // The context is cast to Activity below, so a context that is not an Activity throws
        // ClassCastException.
        if (context == null) {
            return;
        }
 
        ((Activity)context).getWindow().getDecorView().setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide navigation bar
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Keep the app content hidden when the user brings up the system bars
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                // Hide status bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * 设置log，true打开，false关闭
     * @param isTrue
     */
    public static void setDebugInfo(boolean isTrue)
    {
    	// dumpD and dumpI turn logging back on whenever MQHelper.logInfo is "1", so false holds
    	// only while that flag has another value.
    	debugEnabled = isTrue;
    }
    
    /**
     * 读取文件
     * @param filePath
     * @return
     */
    public static String readFile(String filePath){
    	// The file must be readable and writable; otherwise, or on any read error, this returns ""
    	// rather than null. Content is decoded as ASCII.
    	String value = null;
    	
    	File file = new File(filePath);
    	
    	if(file != null)
    	{
    		if(file.exists() && file.canRead() && file.canWrite())
    		{
    			try {
    				InputStream is = new FileInputStream(file);
        			
        			if(is != null)
        			{
        				byte[] buff = new byte[is.available()];
        				is.read(buff);
        				is.close();

        				value = new String(buff, "ascii");
        			}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}

    	value = TextUtils.isEmpty(value) ? "" : value;
    	
    	return value;
    }


    /**
     * 写文件
     * 
     * @param filePath
     * @param fileCont
     */
    public static void writeFile( String filePath, String fileCont){
    	// Creates the file when needed (its parent must exist) and overwrites it with the text
    	// encoded as GBK, skipping the write when the file is not writable. GBK encodes ASCII the
    	// same as readFile's ASCII decoding, so the two only differ for non-ASCII text.
    	try {  
    		
            File file = new File(filePath);  
            
            if(file != null)
            {
            	if(!file.exists())
            	{
            		file.createNewFile();
            	}

            	if(file.canWrite())
            	{
            		//保存
            		OutputStreamWriter write = new OutputStreamWriter(  
                            new FileOutputStream(file), "gbk");  
                    BufferedWriter writer = new BufferedWriter(write);  
                    writer.write(fileCont);  
                    writer.flush();
                    writer.close();
            		
            	}
            }
            
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }
        catch (Exception e) {  
            e.printStackTrace();  
        }
    }

	/**
	 * Keeps one ID in two places, a system setting and the .mquid file on external storage. The
	 * setting is read only when WRITE_SETTINGS is granted and wins when non-empty. Otherwise the
	 * file is used if it holds exactly 32 characters, or a random UUID without dashes (36 minus 4
	 * = 32 characters) is generated and saved. The source not used is then updated, and
	 * synchronization keeps concurrent callers from generating two IDs.
	 */
	public synchronized static String getUid(Context ctx) {
		boolean isWriteable = ctx.checkCallingOrSelfPermission(
                "android.permission.WRITE_SETTINGS") == PackageManager.PERMISSION_GRANTED;
 
        String uidFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
        		+"/.mquid";
        
        String uid = "";
        
        if(isWriteable){
        	uid = Settings.System.getString(ctx.getContentResolver(), "ab0323fccfd87e0");
        }
	 
 
		if(TextUtils.isEmpty(uid)){
			
			uid = readFile(uidFilePath);
			
			if(TextUtils.isEmpty(uid) || (uid.length() != 32)){
				uid = UUID.randomUUID().toString().replace("-", "");
				
				writeFile(uidFilePath, uid);
			}
			
			if(isWriteable){
				Settings.System.putString(ctx.getContentResolver(), "ab0323fccfd87e0", uid);
			}
		}else{
			String oldUid = readFile(uidFilePath);
			if(TextUtils.isEmpty(oldUid) || (oldUid.compareTo(uid) != 0) ){
				writeFile(uidFilePath, uid);
			}
		}
		
		return uid;
	}
	public static void postError(Context context, String log)
    {
	 	// Always logs to Bugly; the report broadcast is sent only when GameID is not "0", which an
	 	// empty GameID also satisfies.
	 	BuglyLog.w(MQUtils.TAG, log);
		
		
		String gameId = getConfig(context, "GameID");
		
		if(gameId.compareTo("0")!=0)
		{
			try 
			{
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("DeviceIDentifier", getUid(context));//设备UUID
				jsonObj.put("Version", getConfig(context, "Version"));//版本号
				jsonObj.put("ExtInfo", log);//EXT信息
				jsonObj.put("GameID", gameId);//游戏ID
				jsonObj.put("Manufacturer", Build.MANUFACTURER);//手机制造商
				jsonObj.put("Model", Build.MODEL);//手机型号
				
				
				
				BuglyLog.i(MQUtils.TAG, jsonObj.toString() );
				MQUtils.dumpD(jsonObj.toString() );
				
				
				
				// Delivery goes through postData as a broadcast of type report; no HTTP request is
				// made here.
				postData(context, gameId, "http://crash.example/api/report.ashx", jsonObj.toString(), "report");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
	public static void postStepInfo(int mainStep, int subStep, String txt)
	{
		// Requires IBase to hold the activity, since no Context is passed in; nothing is sent
		// while GameID is "0".
		MQActivity mainActivity 	= IBase.getInstance().getMQActivity();
		
		String gameId = getConfig(mainActivity, "GameID");
		
		if(gameId.compareTo("0")!=0)
		{
			// Appends a local timestamp as year:month:day hour:minute:second:millisecond with no
			// zero padding, shifting Calendar's zero-based month by one (index 2 becomes 3);
			// 14:05:07.042 appears as "14:5:7:42".
			txt+=" ";
			Calendar cal = Calendar.getInstance();
			txt += cal.get(Calendar.YEAR)+":";
			txt += (cal.get(Calendar.MONTH) + 1)+":";
			txt += cal.get(Calendar.DATE)+" ";
			txt += cal.get(Calendar.HOUR_OF_DAY)+":";
			txt += cal.get(Calendar.MINUTE)+":";
			txt += cal.get(Calendar.SECOND)+":";
			txt += cal.get(Calendar.MILLISECOND);
			
			
			try 
			{
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("DeviceIDentifier", getUid(mainActivity));//设备UUID
				jsonObj.put("Version", getConfig(mainActivity, "Version"));//版本号
				jsonObj.put("Step", String.valueOf(mainStep));//主步骤
				jsonObj.put("SubStep", String.valueOf(subStep));//子步骤
				jsonObj.put("ExtInfo", txt);//EXT信息
				jsonObj.put("GameID", gameId);//游戏ID
				jsonObj.put("Manufacturer", Build.MANUFACTURER);//手机制造商
				jsonObj.put("Model", Build.MODEL);//手机型号
				jsonObj.put("Channel", (TextUtils.isEmpty(channel) ? "" : channel) );//渠道
				
				BuglyLog.i(MQUtils.TAG, jsonObj.toString() );
				MQUtils.dumpD(jsonObj.toString() );
				
				postData(mainActivity, gameId, "http://crash.example/api/stepnew.ashx", jsonObj.toString(), "step");
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}
	/**
	 * 广播提交
	 * @param context
	 * @param gameId
	 * @param url
	 * @param log
	 * @param type
	 */
	public static void  postData(Context context, String gameId, String url, String log, String type) 
	{
		// Sends a broadcast with action com.garririx.sdk.MQCrashService.Crash carrying Url, Log,
		// GameID and Type; setPackage limits delivery to receivers in this app, and the upload
		// itself is left to the receiver of that action.
		Intent intent = new Intent();  
        intent.setAction("com.garririx.sdk.MQCrashService.Crash");  
  
        intent.putExtra("Url", url);//url  
        intent.putExtra("Log",  log);//log
        intent.putExtra("GameID", gameId);//游戏ID
        intent.putExtra("Type", type);
        intent.setPackage(context.getPackageName());
        
        context.sendBroadcast(intent);  
        
	}
	/**
	 * 检查获取lib
	 * @param context
	 * @param alias
	 */
	public static void getLibFile(Context context, String alias)
	{
		Log.d(MQUtils.TAG, "lib beg");
		// Loads the mode flags from the .mqcfg JSON on external storage into MQHelper, each
		// becoming "" when absent, before a native library is chosen.
		MQHelper.testServer = getStringFromJsonFileEx(context, getExtStorage("")+"/.mqcfg", "", "TestServer");
		MQHelper.statusInfo = getStringFromJsonFileEx(context, getExtStorage("")+"/.mqcfg", "", "StatusInfo");
		MQHelper.debugModel = getDebugModel(context);
		// Reads the Debug key, whereas getLibFile2 reads LogInfo for the same MQHelper.logInfo
		// flag.
		MQHelper.logInfo = getStringFromJsonFileEx(context, getExtStorage("")+"/.mqcfg", "", "Debug");
		
		String sourcePath = "";//绝对路径
		
		
		try 
		{
			String version = getConfig(context, "Version");
			
			// The downloaded library is named after the configured Version and then copied into
			// the app data directory, because System.load needs an absolute path.
			sourcePath = Cocos2dxHelper.getCocos2dxWritablePath()+"/Download/"+version+".so";//原路径
			
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			String data_dir = appInfo.dataDir+ "/"+version+".so";
			
			File originFile = new File(sourcePath);
			File targetFile = new File(data_dir);
			
			// Three cases by presence. Source only: copy it, then load the copy. Copy only: delete
			// it and load the bundled cocos2dlua. Both: load the copy. Copying happens only when
			// the target is absent, so an existing copy is never refreshed here.
			if(	(originFile.exists()) 
				&& (!targetFile.exists()) 
			)//存在
			{
				//copy
				copyFile(sourcePath, data_dir);
				
			}
			if(!originFile.exists() && targetFile.exists()){
				deleteFiles(data_dir);
			}
			
			if(originFile.exists() 
			&& targetFile.exists() 
			)
			{//都存在
				dumpD("load lib: "+data_dir);
				System.load(data_dir);
			}
			else
			{
				dumpD("load lib: default");
				System.loadLibrary("cocos2dlua");
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Log.d(MQUtils.TAG, "lib end");
	}
	/**
	 * 检查获取lib
	 * 
	 * @param context
	 * @param alias
	 */
	public static void getLibFile2(Context context, String alias)
	{
		// Keyed on the version code of the alias package rather than on the configured Version. A
		// fixed Download/game.so is copied to game.so in the data directory; VersionCode.txt in
		// the writable path records the version code the downloads belong to, and resId.txt in the
		// data directory records the resource ID that was copied.
		MQHelper.testServer = getStringFromJsonFileEx(context, getExtStorage("")+"/.mqcfg", "", "TestServer");
		MQHelper.statusInfo = getStringFromJsonFileEx(context, getExtStorage("")+"/.mqcfg", "", "StatusInfo");
		MQHelper.debugModel = getDebugModel(context);
		MQHelper.logInfo = getStringFromJsonFileEx(context, getExtStorage("")+"/.mqcfg", "", "LogInfo");
		
		int curVersionCode = 0;
		int lastVersionCode = -1;

		String originSo = Cocos2dxHelper.getCocos2dxWritablePath()+"/Download/game.so";//download下路径
		String targetFolder = "";
		String targetSo = "";
		String curSavePath = Cocos2dxHelper.getCocos2dxWritablePath()+"/VersionCode.txt";//保存路径，获取上一版本号
		String savePath = "";//保存路径

		try 
		{
			//获取上一版本号
			targetFolder = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).dataDir;
			savePath = targetFolder + "/resId.txt";//保存路径
			targetSo = targetFolder + "/game.so";//目标路径
			
			// If alias is not installed, the exception leaves curVersionCode at 0 and
			// lastVersionCode at -1, which forces the cleanup below; an unreadable VersionCode.txt
			// likewise gives -1.
			curVersionCode = context.getPackageManager()
					.getPackageInfo(alias, PackageManager.GET_CONFIGURATIONS).versionCode;
			

			//读取已升级的版本号
			File curFile = new File(curSavePath);
			if(curFile.exists()){
				FileInputStream fis = new FileInputStream(curSavePath);
				byte[] buff = new byte[fis.available()];
				fis.read(buff);
				fis.close();
				
				String t=new String(buff, "ascii");
				lastVersionCode = Integer.valueOf(t).intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			lastVersionCode = -1;//读取上一次版本号失败
		}

		
		MQUtils.dumpD("curCode="+curVersionCode+" oldCode="+lastVersionCode);
		
		// A changed version code, such as 12 stored and 13 installed, discards both the downloaded
		// and the copied library and records the new code, so a download from an older install is
		// never loaded.
		if(curVersionCode != lastVersionCode)
		{//下载的已过期
			deleteFiles(originSo);//download下路径
			
			deleteFiles(targetSo);//本地唯一路径
			
			//保存新版本号
			saveTxtFile(curSavePath, String.valueOf(curVersionCode));
		}
		
		//复制到内部目录
		File originFile = new File(originSo);//原路径
		File resId = new File(savePath);
		if(originFile.isFile() && originFile.exists())
		{
			String resourceID = getResourceID(context);
			String oldResourceId = getStringFromFileEx(context, savePath, "", "-1");
			
			// The copy is skipped only when resId.txt exists and matches the current resourceID
			// from UserData.txt; otherwise the download is copied again and the ID is recorded.
			if(resId.exists() && resourceID.compareTo(oldResourceId) == 0){
				MQUtils.dumpD("not need copy");//game.so
			}else{
				copyFile(originSo, targetSo);
				
				saveTxtFile(savePath, resourceID);
				MQUtils.dumpD("lib copy end: "+targetSo);
			}
			
		}

		
		// targetSo stays empty when the data directory lookup failed, which leads to the bundled
		// library; resId.txt is removed in that branch so a later download is copied again.
		if (!TextUtils.isEmpty(targetSo) 
			&& new File(targetSo).exists()
		) {
			MQUtils.dumpD("load lib: " + targetSo);
			
			System.load(targetSo);
		} else {
			if(resId.exists()){
				resId.delete();
			}
			
			MQUtils.dumpD("load lib: default");
			
			System.loadLibrary("cocos2dlua");
		}

	}

}
