/*
 * Bridges native game code and Android: most static Jni* entry points turn a request into a
 * message on one shared MQHandler, so the work runs later when that handler processes it, while
 * the Native* methods carry results and configuration back. The constructor must run before the
 * posting entry points because it creates that static handler, and a newer instance replaces it.
 * On construction it gathers device, package, storage, memory and network facts into one
 * pipe-joined key=value string for native code. Result methods such as loginEnd and rechargeEnd
 * hand callback data to the handler.
 */
package com.garririx.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class MQHelper {
	
	public static String statusInfo = "0";
	public static String testServer = "0";
	public static String debugModel = "0";
	public static String logInfo = "0";
	
	// 初始化
	public static final int MSG_ONENTER				= 1;
	public static final int MSG_ONEXIT 				= 2;
	
	/**
	 * Request codes share one handler with callback codes 100 to 104 and device reports 200 and
	 * 201, so every code must stay distinct.
	 */
	public static final int MSG_CPINFO				= 3;
	public static final int MSG_CHECKUPDATE 		= 6;
	public static final int MSG_SDKMODULEOPT 		= 7;
	public static final int MSG_LOGIN 				= 8;
	public static final int MSG_LOGOUT 				= 9;
	public static final int MSG_DESTROY				= 10;
	public static final int MSG_RECHARGEBEGIN		= 11;
	public static final int MSG_RECHARGE			= 12;
	public static final int MSG_RECHARGEEND			= 13;
	public static final int MSG_OPENURL 			= 15;
	public static final int MSG_OPENWEBVIEW			= 16;
	public static final int MSG_CLOSEWEBVIEW		= 22;
	
	public static final int MSG_BACKGROUND			= 17;
	public static final int MSG_FOREGROUND			= 18;
	public static final int MSG_SHARE				= 19;
	public static final int MSG_SCALING				= 20;
	public static final int MSG_REBOOT				= 21;
	
	public static final int MSG_SENDERROR			= 23;
	public static final int MSG_MEMORYCHECK			= 24;
	public static final int MSG_HIDESYSTEMUI		= 25;
	public static final int MSG_STEPINFO			= 26;
	public static final int MSG_INVOKE				= 27;
	
	
	public static final int MSG_BATTERYCHANGED		= 200;
	public static final int MSG_MEMORYINFO			= 201;
	
	// 回调
	public static final int MSG_CALLBACK_LOGIN		= 100;
	public static final int MSG_CALLBACK_LOGOUT		= 101;
	public static final int MSG_CALLBACK_SHARE		= 102;
	public static final int MSG_CALLBACK_RECHARGE	= 103;
	public static final int MSG_CALLBACK_DESTROY	= 104;
	
	/**
	 * Static and null until an MQHelper is constructed; the posting entry points use it without a
	 * check, so calling them earlier throws NullPointerException.
	 */
	static MQHandler handler = null;
	
	/**
	 * Read from the PartnerID config item in the constructor; the value "1001" also makes the
	 * constructor call setPartnerIDEx.
	 */
	public String partnerId = null; // 合作者ID
	
	private MQActivity activity;
	
	private MQUtils utils;
	
	public MQHelper(String appName) {
		activity = IBase.getInstance().getMQActivity();
		utils = IBase.getInstance().getMQUtils();
		// Overwrites the static handler, so the static entry points post to the handler of the
		// most recently constructed instance.
		handler = new MQHandler(appName);
		
		StringBuffer sb = new StringBuffer();
		
		partnerId = MQUtils.getConfig(activity, "PartnerID");
		
		Map<String,String> mqdata = new HashMap<String, String>();
		mqdata.put("Product", android.os.Build.MANUFACTURER); // 设备生产商
		mqdata.put("Model", android.os.Build.MODEL); // 设备型号
		mqdata.put("OSType", android.os.Build.DEVICE);
		mqdata.put("OSVersion", android.os.Build.VERSION.RELEASE); // 系统版本号
		mqdata.put("DeviceMAC", utils.getDeviceMAC());
		mqdata.put("DeviceUUID", utils.getDeviceIMEI());
		mqdata.put("PartnerID", partnerId);
		mqdata.put("PackageName", utils.getPachageName());
		mqdata.put("DeviceIMEI", utils.getDeviceIMEI());
		mqdata.put("AssetsVersion", utils.getConfigVersion());
		mqdata.put("ClientVersion", utils.getPackageInfo().versionName);
		mqdata.put("MQPath", MQUtils.getExtStorage(""));
		mqdata.put("MQLogPath", MQUtils.getMQLogPath(activity));
		mqdata.put("ObbPatch", ObbFiles.getInstance(activity).getPatchPath());
		mqdata.put("ObbMain", ObbFiles.getInstance(activity).getMainPath());
		mqdata.put("PackageCode", activity.getPackageCodePath());
		mqdata.put("PackageResource", activity.getPackageResourcePath());
		mqdata.put("Version", MQUtils.getConfig(activity, "Version"));
		mqdata.put("KeyBack", MQUtils.getConfig(activity, "KeyBack"));
		
		// Only megabyte figures pass through as a number. For example, "512 MB" becomes "512", any
		// text containing "GB" is sent as the fixed value 1000, and any other format is sent as 0.
		String memInfo = utils.getMemoryAvail();
		if (memInfo.indexOf("GB") != -1) {
			mqdata.put("MemoryAvail", "1000");
		} else if (memInfo.indexOf("MB") != -1) {
			mqdata.put("MemoryAvail", memInfo.replace(" ", "").replace("MB", "").trim());
		} else {
			mqdata.put("MemoryAvail", "0");
		}
		
		// HashMap order is unspecified, so native code must find items by key, not by position.
		// Pairs are joined unescaped as "key=value" with '|' only between them, and a null value
		// becomes the text "null".
		for(String key: mqdata.keySet()) {
			if (sb.length() > 0) {
				sb.append("|");
			}
			sb.append(key + "=" + mqdata.get(key));
		}
		
		String info = sb.toString();
		// Network info is added after all map entries with one more '|', so it always comes last.
		info += "|" + utils.getNetWorkInfo();
		NativeSetConfigItems(info);
		
		// Only partner ID "1001" sends the PartnerIDEx item during construction; for other
		// partners it is sent only when setPartnerIDEx is called.
		if (this.partnerId.compareTo("1001") == 0) {
			this.setPartnerIDEx(this.partnerId);
		}
	}
	
	public void shareEnd(boolean result) {
		// Builds a payload like {"result":"success","message":""}; the message is posted even if
		// building the JSON fails.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("result", result ? "success" : "error");
			jsonObj.put("message", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message msg = handler.obtainMessage(MQHelper.MSG_CALLBACK_SHARE, jsonObj.toString());
		handler.sendMessage(msg);
	}
	
	/**
	 * JNI返回进入调用 
	 * @param orientation 方向
	 * @param sound 是否声音
	 * @param vibrate 是否振动
	 */
	public static void JniOnEnter(String orientation, boolean sound, boolean vibrate) {
		// '&' becomes '|', so "a&b" is sent as "a|b"; sound and vibrate travel in arg1 and arg2 as
		// 1 for true and 0 for false.
		String data = orientation.replace('&', '|');
		handler.sendMessage(handler.obtainMessage(MQHelper.MSG_ONENTER,
				sound ? 1 : 0, vibrate ? 1 : 0, data));
	}
	
	/**
	 * JNI退出调用 
	 */
	public static void JniOnExit() {
		handler.sendEmptyMessage(MQHelper.MSG_ONEXIT);
	}
	
	/**
	 * Like its neighbours, this only posts an empty message with its code, so the native caller
	 * returns at once and the work happens when the handler processes it.
	 */
	public static void JniLogin() {
		handler.sendEmptyMessage(MQHelper.MSG_LOGIN);
	}
	
	public static void JniLogout() {
		handler.sendEmptyMessage(MQHelper.MSG_LOGOUT);
	}
	
	public static void JniRechargeBegin() {
		handler.sendEmptyMessage(MQHelper.MSG_RECHARGEBEGIN);
	}
	
	public static void JniRecharge(String info) {
		handler.sendMessage(handler.obtainMessage(MQHelper.MSG_RECHARGE, info));
	}
	
	public static void JniRecharegeEnd() {
		handler.sendEmptyMessage(MQHelper.MSG_RECHARGEEND);
	}
	
	public static void JniReboot() {
		handler.sendEmptyMessage(MQHelper.MSG_REBOOT);
	}
	
	public static void JniDestroy() {
		handler.sendEmptyMessage(MQHelper.MSG_DESTROY);
	}
	
	public static void JniCheckUpdate() {
		handler.sendEmptyMessage(MQHelper.MSG_CHECKUPDATE);
	}
	
	public static void JniBackground() {
		handler.sendEmptyMessage(MQHelper.MSG_BACKGROUND);
	}
	
	public static void JniForeground() {
		handler.sendEmptyMessage(MQHelper.MSG_FOREGROUND);
	}
	
	public void loginEnd(Object result) {
		// Unlike logoutEnd, which posts at once, this hands the JSON from classToJson to the
		// handler through setCacheData under the login callback code.
		String info = utils.classToJson(result).toString();
		MQUtils.dumpD("login: " + info);
		handler.setCacheData(MSG_CALLBACK_LOGIN, info);
	}
	
	public void logoutEnd() {
		handler.sendEmptyMessage(MSG_CALLBACK_LOGOUT);
	}
	
	public void rechargeEnd(boolean flag) {
		handler.setCacheData(MSG_CALLBACK_RECHARGE, flag ? "success" : "error");
	}
	
	public void destroy() {
		// Only hands an empty payload to the handler under the destroy callback code; nothing is
		// torn down here.
		handler.setCacheData(MSG_CALLBACK_DESTROY, "");
	}
	
	public void setSdkInited(boolean inited) {
		handler.setSdkInited(inited);
	}
	
	/**
	 * JNI调用SDK配置方法,在OpenGL线程中调用,必须异步处理,不能使用回调的形式返回,不能耗时
	 */
	public static void JniSdkModuleOpt(String message) {
		handler.sendMessage(handler.obtainMessage(MQHelper.MSG_SDKMODULEOPT, message));
	}
	
	/**
	 * 步骤信息
	 */
	public static void JniStepInfo(int step, int value, String result) {
		// step and value go in arg1 and arg2, and result goes in obj.
		handler.sendMessage(handler.obtainMessage(MQHelper.MSG_STEPINFO, step, value, result));
	}
	
	public static void JniCrash(String message) {
		// Memory details are recorded first because terminateProcess ends the process.
		IBase.getInstance().getMQUtils().crashMemoryInfo();
		Cocos2dxHelper.terminateProcess();
	}
	
	/**
	 * 打开链接
	 */
	public static void JniOpenUrl(String url) {
		handler.sendMessage(handler.obtainMessage(MQHelper.MSG_OPENURL, url));
	}
	
	/**
	 * 可用内存,固定返回0
	 */
	public static long JniGetFreeMemory() {
		return 0L;
	}
	
	/**
	 * 是否低内存
	 */
	public static boolean JniIsLowMemory() {
		// Answers synchronously on the calling thread, unlike the entry points that post to the
		// handler.
		return IBase.getInstance().getMQUtils().isLowMemory();
	}
	
	
	/**
	 * 分享
	 */
	public static void JniShare(String desc) {
		handler.sendMessage(handler.obtainMessage(MQHelper.MSG_SHARE, desc));
	}
	
	/**
	 * 调用方法
	 */
	public static void JniInvoke(String method, String value) {
		Message msg = handler.obtainMessage();
		// A Message has only one obj slot, so the two strings travel in a Bundle under the keys
		// "method" and "value", which the receiving side must use.
		msg.what = MQHelper.MSG_INVOKE;
		Bundle bd = new Bundle();
		bd.putString("method", method);
		bd.putString("value", value);
		msg.setData(bd);
		handler.sendMessage(msg);
	}
	
	/**
	 * 复制文字
	 */
	@SuppressLint("NewApi")
	public static void JniCopyWords(String words) {
		MQActivity activity = IBase.getInstance().getMQActivity();
		
		// Below Honeycomb (API 11) the call does nothing; otherwise the copy runs on the UI thread
		// through CopyWordsRunnable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			activity.runOnUiThread(new CopyWordsRunnable(activity, words));
		}
	}
	
	public void setPartnerIDEx(String partnerIDEx) {
		// A null or empty argument falls back to the trimmed configured partnerId: "" with
		// partnerId " 1001 " sends "PartnerIDEx=1001", while a non-empty argument is used
		// untrimmed.
		if (TextUtils.isEmpty(partnerIDEx)) {
			partnerIDEx = this.partnerId.trim();
		}
		MQUtils.channel = partnerIDEx;
		NativeSetConfigItemsEx("PartnerIDEx=" + partnerIDEx);
	}
	
	/**
	 * 用户CP信息
	 */
	public static void JniCpInfo(String info) {
		handler.sendMessage(handler.obtainMessage(MQHelper.MSG_CPINFO, info));
	}
	
	/**
	 * 缩放
	 */
	public static void JniScaling(String low) {
		handler.sendMessage(handler.obtainMessage(MQHelper.MSG_SCALING, low));
	}
	
	/**
	 * 发送错误
	 */
	public static void JniSendErrorEx(String error) {
		MQActivity activity = IBase.getInstance().getMQActivity();
		// Posts the error directly on the calling thread, whereas JniSendError below queues it
		// through the handler.
		MQUtils.postError(activity, error);
	}
	
	/**
	 * 发送错误
	 */
	public static void JniSendError(String name) {
		handler.sendMessage(handler.obtainMessage(MQHelper.MSG_SENDERROR, name));
	}
	
	/**
	 * Lets other classes such as MQReceiver post any code through the shared handler, which needs
	 * an MQHelper to have been constructed first.
	 */
	public static void sendMessage(int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}
	
	public static void sendMessageDelayed(int what, Object obj, long delayed) {
		handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayed);
	}
	
	public static void JniOpenWebView(int x, int y, int width, int height, String url) {
		Message msg = handler.obtainMessage(MQHelper.MSG_OPENWEBVIEW);
		// Position, size and URL go into a Bundle under x, y, width, height and url, passed on
		// unchecked.
		Bundle data = new Bundle();
		data.putInt("x", x);
		data.putInt("y", y);
		data.putInt("width", width);
		data.putInt("height", height);
		data.putString("url", url);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	public static void JniCloseWebView(int viewId) {
		MQActivity activity = IBase.getInstance().getMQActivity();
		// Closing skips the handler and runs CloseWebViewTask on the UI thread instead.
		activity.runOnUiThread(new CloseWebViewTask(viewId));
	}
	
	/**
	 * These are implemented in native code; calling any of them before the native library is
	 * loaded throws UnsatisfiedLinkError.
	 */
	public static native void NativeInvokeEnd(String method, String value);
	public static native void NativeShareEnd(String result);
	public static native void NativeLoginEnd(String result);
	public static native void NativeLogoutEnd(String result);
	public static native void NativeRechargeEnd(String result);
	public static native void NativeDestroy();
	
	public static native String NativeGetConfigItem(String name);
	/**
	 * Takes the whole pipe-joined string built in the constructor, while the Ex variant takes
	 * single key=value items such as PartnerIDEx.
	 */
	public static native void NativeSetConfigItems(String config);
	
	public static native void NativeSetConfigItemsEx(String config);
	
	public static native void NativeOnLowMemory();
}
