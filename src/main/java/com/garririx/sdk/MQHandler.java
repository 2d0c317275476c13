/*
 * Takes integer-coded messages on the thread of its Looper and turns each into a call on the IBase
 * bridge, a change to the views, or a task put on the GL thread through the activity. Codes 100 to
 * 104 carry results back to the engine as runOnGLThread tasks. It also runs an on-screen memory
 * readout: SET_MEMORY_TXT posts an event every second, onEventAsync collects the figures off the
 * UI thread, and the text is set back on the UI thread. A message stored with setCacheData is sent
 * again when MQFOREGROUND arrives.
 */
package com.garririx.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 处理发往UI线程的消息，执行界面及SDK相关操作。
 * */
public class MQHandler extends Handler {
	/**
	 * Set from IBase in the string constructor and used for dialogs, GL-thread tasks and starting
	 * services; it stays null with the Looper constructor.
	 */
	MQActivity activity;
	public static final int MQENTER = 1;
	public static final int MQEXIT = 2;
	public static final int MQCHECKUPDATE = 6;
	public static final int MQSDKMODULEOPT = 7;
	public static final int LOGIN = 8;
	public static final int LOGOUT = 9;
	public static final int MQDESTROY = 10;
	public static final int MQRECHARGEBEGIN = 11;
	public static final int MQRECHARGE = 12;
	public static final int MQRECHARGEEND = 13;
	private static final int MQCPINFO = 3;
	private static final int OPEN_URL = 15;
	private static final int MQOPENWEBVIEW = 16;
	public static final int MQBACKGROUND = 17; // 切换到后台
	public static final int MQFOREGROUND = 18; // 切换到前台
	private static final int MQSHARE = 19;
	/**
	 * Accepted by handleMessage and ignored.
	 */
	public static final int CACHE_MSG = 20;
	public static final int HIDE_SYS_UI = 25;
	private static final int STEP_INFO = 26;

	private static final int THREAD_LOGIN_END = 100;
	private static final int THREAD_LOGOUT_END = 101;
	private static final int THREAD_SHARE_END = 102;
	private static final int THREAD_RECHARGE_END = 103;
	private static final int THREAD_DESTORY = 104;
	
	private static final int MQINVOKE = 27;

	private static final int KILL_APP = 21;
	private static final int CLOSE_WEBVIEW = 22;
	private static final int ERROR_DIALOG = 23;

	private static final int SET_MEMORY_TXT = 24;
	private static final int MEMORY_TXT_INFO = 200;

	private WebView webView = null;
	private FrameLayout webContainer = null;
	/**
	 * 0 means no message is stored; MQFOREGROUND clears it after sending the stored message again.
	 */
	private int cacheWhat = 0;
	private String cacheText = null;

	TextView memoryText = null;
	private String memoryPrefix = "";
	/**
	 * The highest value getMemoryUsedEx has returned so far; it only grows.
	 */
	private int maxMemory = 0;
	private boolean memoryCheckEnabled = false;
	int freeCount = 0;

	private boolean sdkInited = false;
	/**
	 * Counts the delayed LOGIN retries made while the SDK is not yet initialised.
	 */
	private int loginRetry = 1;

	public MQHandler(Looper looper) {
		super(looper);
	}

	/**
	 * Uses Handler's no-argument constructor, so it binds to the calling thread's Looper; that
	 * thread must have one, and it must be able to add views to the activity.
	 */
	public MQHandler(final String activityName) {
		final MQUtils util = IBase.getInstance().getMQUtils();
		activity = IBase.getInstance().getMQActivity();
		memoryText = new TextView(activity);
		FrameLayout.LayoutParams memParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		memoryText.setTextSize(10);
		// The blank text gives the view some width before the first update.
		memoryText.setText("       ");
		memoryText.setTextColor(Color.rgb(0, 255, 0));
		memoryText.setLongClickable(true);
		memoryText.setOnLongClickListener(new LongClickInfoListener(this, util));
		activity.addContentView(memoryText, memParams);

		// The readout loop is on by default, since a missing setting reads as "1"; any other value
		// leaves it off.
		String checkMem = MQUtils.getConfig(activity, "MemoryCheck", "1");
		if(checkMem.compareTo("1") == 0){
			sendEmptyMessage(SET_MEMORY_TXT);
		}

		// Only when statusInfo is "1" is the readout text built; otherwise each tick does just the
		// low-memory check.
		if (MQHelper.statusInfo.compareTo("1") == 0) {
			memoryCheckEnabled = true;
			util.showMessage("uuid: " + util.getDeviceIMEI());
		}

		// EventBus refuses to register the same subscriber twice, so the check keeps a second
		// registration from failing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		MQUtils util = IBase.getInstance().getMQUtils();
		switch (msg.what) {
		case MQENTER:
			MQUtils.dumpI("onEnter: " + msg.obj);
			IBase.getInstance().MQEnter((String) msg.obj);
			break;

		case MQEXIT:
			IBase.getInstance().MQExit();
			break;

		case MQCPINFO:
			IBase.getInstance().MQCpInfo((String) msg.obj);
			break;

		case MQCHECKUPDATE:
			IBase.getInstance().MQCheckUpdate();
			break;

		case MQSDKMODULEOPT:
			MQUtils.dumpI("sdk module: " + msg.obj);
			IBase.getInstance().MQSdkModuleOpt((String) msg.obj);
			break;

		case LOGIN:
			if (sdkInited) {
				IBase.getInstance().MQLogin();
			}
			else {
				// With loginRetry starting at 1, five delayed LOGINs are sent one second apart (2
				// through 6); the next one finds 6 > 5, stops, and resets to 0, so a later LOGIN
				// gets six retries.
				if (loginRetry > 5) {
					MQUtils.dumpD("login, need manu");
					loginRetry = 0;
				}
				else {
					loginRetry++;
					MQUtils.dumpD("login, but no inited, delay");
					sendEmptyMessageDelayed(LOGIN, 1000);
				}
			}
			break;

		// Results from the SDK must reach the engine on its GL thread, so each of these cases only
		// queues a task there.
		case THREAD_LOGIN_END: {
			final String login_end = (String) msg.obj;
			activity.runOnGLThread(new LoginEndTask(this, login_end));
			break;
		}

		case THREAD_LOGOUT_END: {
			activity.runOnGLThread(new LogoutEndTask(this));
			break;
		}

		case THREAD_SHARE_END: {
			final String share_end = (String) msg.obj;
			activity.runOnGLThread(new ShareEndTask(this, share_end));
			break;
		}

		case THREAD_RECHARGE_END: {
			activity.runOnGLThread(new RechargeEndTask(this, (String) msg.obj));
			break;
		}

		case THREAD_DESTORY: {
			activity.runOnGLThread(new DestroyTask(this));
			break;
		}

		case LOGOUT:
			IBase.getInstance().MQLogout();
			break;

		case MQDESTROY:
			// When IBase reports it did not handle the destroy, MQUtils performs it with false.
			if(!IBase.getInstance().MQDestroy()){
				util.destroy(false);
			}
			break;

		case MQRECHARGEBEGIN:
			IBase.getInstance().MQRechargeBegin();
			break;

		case MQRECHARGE:
			RechargeInfo info = RechargeInfo.parse((String) msg.obj);
			IBase.getInstance().MQRecharge(info);
			break;

		case MQRECHARGEEND:
			IBase.getInstance().MQRechargeEnd();
			break;

		case MQOPENWEBVIEW:
			Bundle data = msg.getData();
			openWebView(data.getInt("x"), data.getInt("y"),
					data.getInt("width"), data.getInt("height"),
					data.getString("url"));
			break;

		case OPEN_URL:
			handlerOpenUrl((String) msg.obj);
			break;

		case CLOSE_WEBVIEW:
			closeWebView(msg.arg1);
			break;
			
		case MQINVOKE:
			Bundle args = msg.getData();
			IBase.getInstance().MQInvoke(args.getString("method"),
					args.getString("value"));
			break;
		case KILL_APP:
			// The reboot service gets the package name before the native side is stopped;
			// MQActivity.onCreate stops that service again.
			Intent i = new Intent(activity, MQRebootService.class);
			i.putExtra("name", activity.getPackageName());
			activity.startService(i);
			MQHelper.NativeDestroy(); //停止activity
			break;
		case MQBACKGROUND: // 切换后台
			IBase.getInstance().background();
			break;
		case MQFOREGROUND: // 切换前台
			// A stored message is sent again with a non-null string, using "" when no text was
			// stored, and it is cleared first so it is sent only once.
			if (cacheWhat != 0) {
				MQUtils.dumpD("cache msg: " + cacheWhat);
				MQUtils.dumpD("cache str: " + cacheText);
				Message newMsg = new Message();
				newMsg.what = cacheWhat;
				newMsg.obj = cacheText == null ? "" : cacheText;
				cacheWhat = 0;
				sendMessage(newMsg);
			}
			IBase.getInstance().foreground();
			break;
		case MQSHARE:
			IBase.getInstance().MQShare((String) msg.obj);
			break;
		case CACHE_MSG:
			break;
		case HIDE_SYS_UI: // 隐藏底栏
			// This local hides the field and reads the current activity from IBase each time the
			// message is handled.
			MQActivity activity = IBase.getInstance().getMQActivity();
			MQUtils.hideSystemUI(activity);
			break;
		case SET_MEMORY_TXT: // 显示内存
			// Integer 0 is the event onEventAsync receives; the case posts itself again every 1000
			// ms, and no message stops it.
			EventBus.getDefault().post(0);
			sendEmptyMessageDelayed(SET_MEMORY_TXT, 1000);
			break;
		case MEMORY_TXT_INFO:
			if(msg.obj != null){
				memoryPrefix = (String)msg.obj;
			}
			break;
		case STEP_INFO:
			MQUtils.postStepInfo(msg.arg1, msg.arg2, (String)msg.obj);
			break;
		case ERROR_DIALOG:
			showErrorDialog((String)msg.obj);
			break;
		default:
			MQUtils.dumpE("unhandle msg: " + msg.what);
			break;
		}
	}

	/**
	 * Stores one message to be sent again on the next MQFOREGROUND; a second call before then
	 * overwrites the first.
	 */
	public void setCacheData(int msg, String text) {
		cacheWhat = msg;
		cacheText = text;
		final MQUtils util = IBase.getInstance().getMQUtils();
		util.loadAuto(20);
	}

	public void closeWebView(int viewId) {
		// Can be called when no web view is open; focus always goes back to the GL view.
		if (webContainer != null) {
			webContainer.removeView(webView);
			webView.destroy();
			((ViewGroup) webContainer.getParent()).removeView(webContainer);
			webContainer = null;
		}

		IBase.getInstance().getMQActivity().mGLSurfaceView.requestFocus();
	}

	public void openWebView(int x, int y, int width, int height, final String url) {
		// Only one web view can be open; calls while one is shown are ignored until closeWebView
		// runs.
		if (webContainer == null) {
			MQUtils.dumpI("url: " + url);
			
			final Activity ac = IBase.getInstance().getMQActivity();
			webContainer = new FrameLayout(ac);
			FrameLayout.LayoutParams mqFrameLayout = new FrameLayout.LayoutParams(
					width, height);
			// Top-left gravity plus the margins puts the view's corner at (x, y); for example,
			// x=20 and y=40 place it 20 px from the left and 40 px from the top.
			mqFrameLayout.gravity = Gravity.LEFT | Gravity.TOP;
			mqFrameLayout.leftMargin = x;
			mqFrameLayout.topMargin = y;
			webView = new WebView(ac);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			// The url argument goes to loadData, so its text is shown as HTML content and is not
			// fetched.
			webView.loadData(url, "text/html; charset=UTF-8", null);
			webView.requestFocus();
			webView.setWebViewClient(new LoggingWebViewClient(ac));
			webView.setOnKeyListener(new KeyConsumer(this));
			webContainer.addView(webView);
			ac.addContentView(webContainer, mqFrameLayout);
		}
	}

	private void showErrorDialog(final String text){
		// Not cancelable, so neither the back key nor an outside tap closes it; only the "忽略"
		// button does.
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("内部错误").setMessage(text)
				.setCancelable(false).setPositiveButton("忽略", new NoOpClickListener(this)).create();
		dialog.show();
		// The full-screen size is set after show(), once the dialog's window has been set up.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
	}

	public void handlerOpenUrl(String url) {
		MQUtils util = IBase.getInstance().getMQUtils();
		String apkFolder = MQUtils.getExtStorage("apk");
		if (url == null) {
			util.showMessage("url 地址错误");
		}
		else if(util.isLowMemory() || !(new File(apkFolder).exists()) || !url.startsWith("apk:", 0)) {
			if (url.startsWith("apk:", 0)) {
				url = url.substring(4);
			}

			MQUtils.dumpI("openUrl: " + url);
			// If no activity can handle the intent, the exception is caught and printed, and the
			// game keeps running.
			try {
				Intent itHelp = new Intent(Intent.ACTION_VIEW);
				itHelp.setData(Uri.parse(url));
				activity.startActivity(itHelp);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setSdkInited(boolean inited) {
		sdkInited = inited;
	}

	/**
	 * EventBus runs onEventAsync methods on a background thread, so the JNI check and memory
	 * queries stay off the UI thread; engine work goes back through runOnGLThread and the text
	 * through runOnUiThread.
	 */
	public void onEventAsync(Integer event) {
		final MQUtils util = IBase.getInstance().getMQUtils();
		boolean lowMem = MQHelper.JniIsLowMemory();
		if (lowMem) {
			activity.runOnGLThread(new LowMemoryTask(this));
		}

		if (memoryCheckEnabled) {
			final StringBuffer sb = new StringBuffer().append(memoryPrefix).append(" ");
			sb.append("总内存: ").append(util.getMemoryTotal()).append(" ");
			sb.append("警戒值: ").append(util.getMemoryLowValue()).append(" ");
			sb.append("剩余量: ").append(util.getMemoryAvail()).append(" ");
			sb.append("游戏使用量: ").append(util.getMemoryUsed()).append(" ");
			sb.append("释放次数: ").append(freeCount).append(" ");
			int maxNow = util.getMemoryUsedEx();
			maxMemory = maxMemory < maxNow ? maxNow : maxMemory;
			// The peak is multiplied by 1024 before being formatted as bytes: a peak of 51200
			// becomes 52,428,800 bytes.
			sb.append(" ").append("最大量: ").append(Formatter.formatFileSize(activity.getApplicationContext(), 1024 * maxMemory));
			activity.runOnUiThread(new SetTextTask(this, sb.toString()));
		}
	}
}
