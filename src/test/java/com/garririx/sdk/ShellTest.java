package com.garririx.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.login.LoginActivity;
import com.lormebex.sdk.ui.pay.PayActivity;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.web.JSPay;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.engine.ShadowMQHelper;
import stubs.phone.Phone;
import stubs.server.CrashServer;
import stubs.server.GumpServer;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	/**
	 * The closing brace is left off so a test can append the optional fields before closing the
	 * object. Every caller must add "}".
	 */
	private static final String RECHARGE = "{\"ProductName\":\"Gems\",\"ProductID\":\"p1\",\"OrderID\":\"o1\",\"CurNum\":0,"
			+ "\"BuyNum\":60,\"PresentNum\":6,\"Price\":0.99,\"ServerID\":3,\"ServerName\":\"S3\",\"PlayerID\":\"r9\","
			+ "\"PlayerLevel\":12,\"PlayerName\":\"Ann\",\"PlayerVipLevel\":1,\"NotifyUrl\":\"http://game/notify\","
			+ "\"ExtData\":\"x\"";
	/**
	 * A test switches to Locale.TAIWAN. The default is saved here and restored after each test so
	 * later tests see the original.
	 */
	private final Locale locale = Locale.getDefault();
	private Intent crashIntent;
	private MQCrashService crashService;
	private MQActivity activity;

	/** The phone's start: the application starts the crash service, then the launcher activity starts. */
	@Before
	public void start() throws Exception {
		// Order matters. The servers and engine record are reset first. The crash service is taken
		// from the application's started services and created before the activity, so the
		// activity's step posts reach it.
		CrashServer.start();
		ShadowMQHelper.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Phone.memory(false);
		crashIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		crashService = Robolectric.buildService(MQCrashService.class, crashIntent).create().startCommand(0, 1).get();
		activity = Robolectric.buildActivity(MQActivity.class).setup().get();
		idle();
		// Activities started during setup are cleared, so getNextStartedActivity in a test sees
		// only what that test caused.
		shadowOf(activity).clearNextStartedActivities();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the engine has received that call (bounded). */
	private static String[] engine(String call) throws InterruptedException {
		// Up to 100 rounds of 30 ms, about 3 s. Engine calls can arrive only after several looper
		// passes.
		for (int i = 0; i < 100 && ShadowMQHelper.last(call) == null; i++) {
			idle();
			Thread.sleep(30);
		}
		assertNotNull(call + " never reached the engine", ShadowMQHelper.last(call));
		return ShadowMQHelper.last(call);
	}

	private static int count(String call) {
		int n = 0;
		// The call list is copied before counting because it can grow while it is being read.
		for (String[] c : new ArrayList<String[]>(ShadowMQHelper.calls)) {
			n += c[0].equals(call) ? 1 : 0;
		}
		return n;
	}

	private static String received(List<String> kept, String part) throws InterruptedException {
		// Up to 200 rounds of 30 ms, about 6 s. The kept list is copied each round because server
		// threads keep adding to it.
		for (int i = 0; i < 200; i++) {
			idle();
			for (String json : new ArrayList<String>(kept)) {
				if (json.contains(part)) {
					return json;
				}
			}
			Thread.sleep(30);
		}
		fail("the server never got " + part);
		return null;
	}

	/**
	 * An opened web view shows up as a direct child of the content view whose first child is a
	 * WebView. This counts those children.
	 */
	private int webViews() {
		int n = 0;
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			n += child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0
					&& ((ViewGroup) child).getChildAt(0) instanceof WebView ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startsTheShellAndPostsStepOne() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MQApplication);
		assertTrue(new File(activity.getFilesDir(), "dlibs").isDirectory());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MQCrash);
		assertEquals(MQCrashService.class.getName(), crashIntent.getComponent().getClassName());
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertSame(activity, IBase.getInstance().getMQActivity());
		assertEquals("1001", GumpSDK.appId);
		assertEquals("garririx", GumpSDK.appKey);
		assertSame(IBase.getInstance(), GumpSDK.loginStateListener);
		assertEquals("1000", MQHelper.NativeGetConfigItem("PartnerID"));
		assertEquals("1.0.0", MQHelper.NativeGetConfigItem("Version"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
		// Step one is posted when the activity is created, carrying the game id "1001" from the
		// metadata.
		String step = received(CrashServer.steps, "MQActivity.create");
		assertTrue(step, step.contains("\"Step\":\"1\"") && step.contains("\"GameID\":\"1001\""));
		// Every broadcast the shell sends must name this package explicitly.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertEquals(activity.getPackageName(), sent.getPackage());
		}
	}

	/** What the engine asks of MQUtils: a device id that stays without an IMEI, a picture scaled in place. */
	@Test
	public void theDeviceIdStaysAndAPictureThatCannotBeReadIsKept() throws Exception {
		MQUtils utils = IBase.getInstance().getMQUtils();
		// With no IMEI available, two calls must still return the same id.
		assertEquals(utils.getDeviceIMEI2(), utils.getDeviceIMEI2());
		File shot = new File(activity.getFilesDir(), "shot.jpg");
		Files.write(shot.toPath(), "not a picture".getBytes());
		// Robolectric otherwise decodes any bytes into a bitmap. With that off, decoding fails,
		// and the file must be left as it was.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a phone: no picture from data that is none
		utils.handerScaling(shot.getPath());
		assertEquals("not a picture", new String(Files.readAllBytes(shot.toPath())));
	}

	@Test
	public void theEngineCallsReachTheirHandlers() throws Exception {
		// These calls are only required to complete without throwing. Only JniInvoke's answer is
		// checked.
		MQHelper.JniOnEnter("Orientation=L&Sound=1", true, false);
		MQHelper.JniOnExit();
		MQHelper.JniCpInfo("{\"PlayerID\":\"r9\"}");
		MQHelper.JniCheckUpdate();
		MQHelper.JniSdkModuleOpt("{}");
		MQHelper.JniBackground();
		MQHelper.JniInvoke("userCenter", "1");
		idle();
		assertEquals("userCenter,", engine("NativeInvokeEnd")[1]);

		// With the system UI flags cleared, a volume key press brings full screen back within one
		// second.
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

		MQHelper.JniStepInfo(2, 1, "load");
		idle();
		// The step waits in pendingPostData. A crash broadcast replaces it with its Url and Log
		// joined by "|".
		assertTrue(crashService.pendingPostData, crashService.pendingPostData.contains("\"Step\":\"2\""));
		activity.sendBroadcast(new Intent("com.garririx.sdk.MQCrashService.Crash").putExtra("Url", "http://crash.example/api/stepnew.ashx")
				.putExtra("Log", "{}").putExtra("GameID", "1001"));
		idle();
		assertEquals("http://crash.example/api/stepnew.ashx|{}", crashService.pendingPostData);

		MQHelper.JniSendError("bad state");
		idle();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("内部错误", shadowOf(error).getTitle().toString());
		assertEquals("bad state", shadowOf(error).getMessage().toString());
		MQHelper.JniSendErrorEx("lua error: nil value");
		assertTrue(received(CrashServer.reports, "lua error: nil value").contains("\"GameID\":\"1001\""));

		MQHelper.JniOpenUrl("http://example.com/news");
		idle();
		assertEquals("http://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
		MQHelper.JniOpenUrl("apk:http://example.com/game.apk");
		idle();
		// An "apk:" URL starts no activity while memory is plentiful. Under low memory it is
		// handed on with the prefix removed.
		assertNull("the game downloads an apk itself", shadowOf(activity).getNextStartedActivity());
		Phone.memory(true);
		assertTrue(MQHelper.JniIsLowMemory());
		MQHelper.JniOpenUrl("apk:http://example.com/game.apk");
		idle();
		assertEquals("http://example.com/game.apk", shadowOf(activity).getNextStartedActivity().getDataString());
		Phone.memory(false);
		assertFalse(MQHelper.JniIsLowMemory());
		assertEquals(0L, MQHelper.JniGetFreeMemory());

		MQHelper.JniOpenWebView(10, 10, 200, 100, "<p>notice</p>");
		idle();
		assertEquals(1, webViews());
		// Closing takes effect without idling the looper.
		MQHelper.JniCloseWebView(0);
		assertEquals(0, webViews());

		MQHelper.JniCopyWords("GIFT-2024");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		activity.onLowMemory();
		// Low memory is forwarded to the engine on the thread named "GLThread".
		assertEquals("GLThread", engine("NativeOnLowMemory")[2]);

		MQHelper.JniCrash("SIGSEGV");
		// JniCrash leaves memory.dump in the writable path, then kills the process.
		assertTrue(new File(MQUtils.getWritablePath(), "memory.dump").isFile());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void loginLogoutRechargeAndShareEndInTheEngine() throws Exception {
		GumpServer.start();
		// A new ANDROID_ID each run, so quick play never meets the device of an earlier run.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
		MQHelper.JniLogin();
		idle();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		idle();
		login.findViewById(ResourceUtil.getId(login, "play")).performClick();
		// Up to 300 rounds of 100 ms of looper time, while the login screen waits on the server.
		for (int i = 0; i < 300 && !login.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue("quick play logged in", login.isFinishing());
		// The login result is held back until the game window gains focus.
		assertNull("kept until the game is in front", ShadowMQHelper.last("NativeLoginEnd"));
		activity.onWindowFocusChanged(true);
		String[] loginEnd = engine("NativeLoginEnd");
		JSONObject json = new JSONObject(loginEnd[1]);
		assertEquals(GumpSDK.userId, json.getString("uid"));
		assertFalse(json.getString("sessionKey").isEmpty());
		assertEquals(4, json.getInt("accountType"));
		assertEquals("GLThread", loginEnd[2]);

		// A recharge takes three calls. The pay screen starts only after the end call, with the
		// JSON given between begin and end.
		MQHelper.JniRechargeBegin();
		MQHelper.JniRecharge(RECHARGE + "}");
		MQHelper.JniRecharegeEnd();
		idle();
		ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(IBase.REQUEST_PAY, pay.requestCode);
		assertTrue(pay.intent.getStringExtra("url").contains("roleId=r9"));
		PayActivity screen = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
		WebView page = screen.findViewById(ResourceUtil.getId(screen, "mycard_web"));
		((JSPay) shadowOf(page).getJavascriptInterface("sdk")).payResult(true);
		idle();
		// The pay result goes back to the activity, but the engine hears of it only after
		// JniForeground.
		shadowOf(activity).receiveResult(pay.intent, shadowOf(screen).getResultCode(), null);
		MQHelper.JniForeground();
		assertEquals("{\"result\":\"success\",\"message\":\"\"}", engine("NativeRechargeEnd")[1]);

		MQHelper.JniLogout();
		assertEquals("{\"result\":\"success\",\"message\":\"\"}", engine("NativeLogoutEnd")[1]);

		MQHelper.JniShare("I won");
		// Share always answers "error" here.
		assertEquals("{\"result\":\"error\",\"message\":\"\"}", engine("NativeShareEnd")[1]);
	}

	@Test
	public void destroyAsksThePlayerAndRebootBringsTheGameBack() throws Exception {
		MQHelper.JniDestroy();
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("要退出游戏？", shadowOf(ask).getTitle().toString());
		assertEquals("继续游戏", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// "Continue" dismisses the dialog without destroying the engine.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(ShadowMQHelper.last("NativeDestroy"));

		// Under Locale.TAIWAN the title changes. The positive button destroys the engine and kills
		// the process.
		Locale.setDefault(Locale.TAIWAN);
		MQHelper.JniDestroy();
		idle();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("要退出遊戲？", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(ShadowMQHelper.last("NativeDestroy"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Reset so the NativeDestroy found next can only come from the reboot.
		ShadowMQHelper.reset();
		MQHelper.JniReboot();
		idle();
		assertNotNull(ShadowMQHelper.last("NativeDestroy"));
		Intent reboot = shadowOf(activity).getNextStartedService();
		assertEquals(MQRebootService.class.getName(), reboot.getComponent().getClassName());
		long begin = System.currentTimeMillis();
		MQRebootService service = Robolectric.buildService(MQRebootService.class, reboot).create().startCommand(0, 1).get();
		Intent back = null;
		for (int i = 0; i < 100 && back == null; i++) {
			Thread.sleep(50);
			back = shadowOf(service).getNextStartedActivity();
		}
		// The reboot service waits at least 1.5 s before starting MQActivity again. The loop above
		// polls for up to 5 s.
		assertTrue(System.currentTimeMillis() - begin >= 1500);
		assertEquals(MQActivity.class.getName(), back.getComponent().getClassName());
	}

	/** A tester's .mqcfg: the start shows the device id, the memory line the battery, its long press the version. */
	@Test
	public void theTestersConfigShowsTheMemoryLineAndTheVersion() throws Exception {
		// A ".mqcfg" in the external storage root turns on StatusInfo and LogInfo for the next
		// activity.
		FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory(), ".mqcfg"));
		out.write("{\"StatusInfo\":\"1\",\"LogInfo\":\"1\"}");
		out.close();
		activity = Robolectric.buildActivity(MQActivity.class).setup().get();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("uuid: "));
		// 45 of 100 shows as 45%, and 312 tenths of a degree as 31.2℃.
		Phone.battery(45, 100, 312);
		TextView line = MQHelper.handler.memoryText;
		// Up to 50 rounds of 200 ms, until the battery reading has replaced the first text.
		for (int i = 0; i < 50 && !line.getText().toString().startsWith("电量"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
		assertTrue(line.getText().toString(), line.getText().toString().startsWith("电量: 45%  温度: 31.2℃ 总内存: "));
		line.performLongClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("\nv: 1.0.0\n"));
	}

	/** The engine's update: a downloaded game.so of this version is copied and loaded, and goes with a new version. */
	@Test
	public void aDownloadedGameLibraryIsLoadedUntilTheVersionChanges() throws Exception {
		// A real native library is placed at Download/game.so under the writable path. The next
		// start copies it into the data directory and loads it, which /proc/self/maps shows.
		Phone.download(Paths.get(System.getProperty("java.library.path"), "libcocos2dlua.so").toString(), "Download/game.so");
		File downloaded = new File(MQUtils.getWritablePath(), "Download/game.so");
		File loaded = new File(activity.getApplicationInfo().dataDir, "game.so");
		Robolectric.buildActivity(MQActivity.class).setup();
		assertTrue(loaded.isFile());
		assertTrue(new String(Files.readAllBytes(Paths.get("/proc/self/maps"))).contains(loaded.getPath()));
		// With a new versionCode, the next start deletes both the download and the loaded copy.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		Robolectric.buildActivity(MQActivity.class).setup();
		assertFalse(downloaded.exists());
		assertFalse(loaded.exists());
	}

	@Test
	public void getConfigReadsMetaDataThenTheConfigFile() throws Exception {
		// The metadata answers first. A missing key gives "" or the given default.
		assertEquals("1001", MQUtils.getConfig(activity, "GameID"));
		assertEquals("", MQUtils.getConfig(activity, "TestKey"));
		assertEquals("1", MQUtils.getConfig(activity, "MemoryCheck", "1"));
		File download = new File(MQUtils.getWritablePath(), "Download");
		download.mkdirs();
		FileWriter out = new FileWriter(new File(download, "AConfig.json"));
		out.write("{\"TestKey\":\" on \",\"GameID\":\"7\",\"MemoryCheck\":\"0\"}");
		out.close();
		// Download/AConfig.json fills keys the metadata lacks, trimmed, so " on " becomes "on".
		// Its GameID is ignored while the metadata has one.
		assertEquals("on", MQUtils.getConfig(activity, "TestKey"));
		assertEquals("1001", MQUtils.getConfig(activity, "GameID"));
		assertEquals("0", MQUtils.getConfig(activity, "MemoryCheck", "1"));
		// Only with no metadata at all does the file's GameID "7" apply.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
		assertEquals("7", MQUtils.getConfig(activity, "GameID"));
	}

	@Test
	public void rechargeInfoParsesWithAndWithoutTheOptionalFields() {
		RechargeInfo plain = RechargeInfo.parse(RECHARGE + "}");
		assertEquals("p1", plain.productId);
		assertEquals(0.99, plain.price, 0);
		assertEquals("r9", plain.playerId);
		assertEquals(1, plain.vipLevel);
		assertFalse(plain.monthCard);
		assertNull(plain.time);
		// "MothCard" is the key the parser reads. 1 means a month card, and Time stays a string.
		RechargeInfo month = RechargeInfo.parse(RECHARGE + ",\"MothCard\":1,\"Time\":\"30\"}");
		assertTrue(month.monthCard);
		assertEquals("30", month.time);
	}

	@Test
	public void loginWaitsForTheSdkAndResultsWaitForTheForeground() throws Exception {
		// While the SDK is not ready, login retries once a second and stops after 5 tries.
		MQHelper.handler.setSdkInited(false);
		MQHelper.JniLogin();
		idle();
		int retries = 0;
		while (MQHelper.handler.hasMessages(MQHandler.LOGIN) && retries < 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			retries++;
		}
		assertEquals(5, retries);
		MQHelper.JniLogin();
		idle();
		MQHelper.handler.setSdkInited(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse("a ready SDK logs in without retrying", MQHelper.handler.hasMessages(MQHandler.LOGIN));

		// The recharge result is cached until the game is in the foreground. It is delivered once,
		// and a second JniForeground sends nothing.
		IBase.getInstance().getMQHelper().rechargeEnd(true);
		idle();
		assertEquals(0, count("NativeRechargeEnd"));
		MQHelper.JniForeground();
		assertEquals("{\"result\":\"success\",\"message\":\"\"}", engine("NativeRechargeEnd")[1]);
		MQHelper.JniForeground();
		idle();
		Thread.sleep(100);
		assertEquals("a cached result goes once", 1, count("NativeRechargeEnd"));
	}
}
