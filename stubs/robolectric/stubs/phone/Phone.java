package stubs.phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garririx.sdk.MQHelper;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.PayEntry;
import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.ui.PaymentActivity;
import com.lormebex.sdk.bean.SessionData;
import com.lormebex.sdk.service.PushFetchService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CrashServer;
import stubs.server.GumpServer;
import stubs.server.PaymentServer;

/**
 * Stand-in: the phone and the engine, for the README's start. Robolectric is the phone: it creates
 * MQApplication, then the launcher activity of the manifest, with the stand-in servers up and the engine's
 * side of MQHelper (ShadowMQHelper) attached. It starts the activities and services the program starts,
 * hands results back, and reads commands from standard input, one a line (see the README): the engine's, the
 * player's, the system's events, and a host app's use of the SDK parts the game doesn't open. It prints what the
 * engine receives, toasts, dialogs, the activities and services started and the requests the servers take.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<ShadowActivity.IntentForResult> starts = new ArrayList<ShadowActivity.IntentForResult>();
	private Activity launcher;
	private Activity asking;
	private int dialogs;
	private int toasts;
	private ShadowSmsManager.TextSmsParams sms;
	private final Map<WebView, String> pages = new WeakHashMap<WebView, String>();

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * The device's memory, as the game's memory check reads it: low or plenty available, and one other
	 * process (Robolectric has no process's own memory to give).
	 */
	public static void memory(boolean low) {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
		other.pid = android.os.Process.myPid() + 1;
		shadowOf(am).setProcesses(Collections.singletonList(other));
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.threshold = 64L << 20;
		info.availMem = low ? 100L << 20 : 1L << 30;
		shadowOf(am).setMemoryInfo(info);
	}

	/** The device has Google Play (its store's package). */
	public static void googlePlay() {
		PackageInfo play = new PackageInfo();
		play.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.err;
		CrashServer.start();
		GumpServer.start();
		PaymentServer.start();
		Application application = RuntimeEnvironment.getApplication();
		System.out.println("phone: " + application.getClass().getName() + " created");
		// the device: the manifest's permissions that Android grants at install, its id, its memory, its external
		// storage (the folder target/sdcard, kept between starts) and Google Play
		shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE);
		// A new id each run, where a real device keeps the same ANDROID_ID for the app from one
		// start to the next.
		Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
		memory(false);
		Path sdcard = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir")).resolveSibling("sdcard"));
		ShadowEnvironment.setExternalStorageDirectory(sdcard);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		googlePlay();
		start(new ShadowActivity.IntentForResult(application.getPackageManager()
				.getLaunchIntentForPackage(application.getPackageName()), -1, null));
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while (!ShadowProcess.wasKilled(android.os.Process.myPid()) && (line = in.readLine()) != null) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				command(line.trim());
			} catch (InvocationTargetException e) {
				System.out.println("phone: " + e.getCause());
			} catch (Exception e) {
				System.out.println("phone: " + e);
			}
			settle();
		}
		System.out.println(ShadowProcess.wasKilled(android.os.Process.myPid()) ? "phone: the process ended" : "phone: end of input");
	}

	private void command(String line) throws Exception {
		String word = line.split("\\s+", 2)[0];
		if (word.startsWith("Jni")) {
			call(MQHelper.class, null, line);
		} else if (word.equals("tap")) {
			view(line.split("\\s+", 2)[1]).performClick();
		} else if (word.equals("hold")) {
			view(line.split("\\s+", 2)[1]).performLongClick();
		} else if (word.equals("type")) {
			String[] parts = line.split("\\s+", 3);
			View field = parts[1].equals("field") && dialog() != null ? views(dialog().getWindow().getDecorView(), EditText.class).get(0)
					: view(parts[1]);
			((TextView) field).setText(parts.length > 2 ? parts[2] : "");
		} else if (word.equals("back")) {
			Dialog dialog = dialog();
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
				KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (dialog != null) {
					dialog.dispatchKeyEvent(key);
				} else {
					top().dispatchKeyEvent(key);
				}
			}
		} else if (word.equals("wait")) {
			for (long ms = Long.parseLong(line.split("\\s+")[1]); ms > 0; ms -= 50) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				settle();
			}
		} else if (word.equals("show")) {
			show();
		} else if (word.equals("permission") || word.equals("screen") || word.equals("battery") || word.equals("lanrevan")
				|| word.equals("download")) {
			call(Phone.class, this, line);
		} else if (word.equals("home")) {
			// Only the broadcast goes out. Unlike a real home press, the activity in front is not
			// paused or stopped.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		} else if (word.equals("lowmemory")) {
			// Only the front activity hears this. A real device also calls onLowMemory on the
			// application and on the other activities and services.
			top().onLowMemory();
		} else if (word.equals("messages")) {
			messages(top());
		} else if (word.equals("post")) {
			call(GumpServer.class, null, "postMessage" + line.substring(word.length()));
		} else if (word.contains(".")) {
			String name = word.substring(0, word.indexOf('.'));
			Object bridge = null;
			for (WebView page : views(top().getWindow().getDecorView(), WebView.class)) {
				bridge = bridge != null ? bridge : shadowOf(page).getJavascriptInterface(name);
			}
			if (bridge == null) {
				throw new IllegalStateException("no page has the bridge " + name);
			}
			call(bridge.getClass(), bridge, line.substring(name.length() + 1));
		} else {
			throw new IllegalArgumentException("unknown command " + word);
		}
	}

	/** Answers the pending permission request as the player does: allow, deny, or never (deny, don't ask again). */
	public void permission(String answer) {
		if (asking == null) {
			throw new IllegalStateException("no permission request is pending");
		}
		ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, answer.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		for (String permission : request.requestedPermissions) {
			shadowOf(asking.getPackageManager()).setShouldShowRequestPermissionRationale(permission, answer.equals("deny"));
		}
		if (answer.equals("allow")) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		} else {
			shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
		}
		Activity activity = asking;
		asking = null;
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
				new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
						.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
	}

	/** The screen goes off or on. */
	public void screen(String state) {
		// Only the broadcast goes out. When a real screen goes off, the activity in front is also
		// paused.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(state.equals("off") ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
	}

	/** The battery's state changes: its level of that scale, its temperature in tenths of a degree. */
	public static void battery(int level, int scale, int temperature) {
		// The intent carries only level, scale and temperature. A real device's sticky battery
		// intent also carries status, plugged and voltage.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", level).putExtra("scale", scale).putExtra("temperature", temperature));
	}

	/** The engine's updater saves that file in the game's writable folder, under that path. */
	public static void download(String file, String path) throws IOException {
		File saved = new File(Cocos2dxHelper.getCocos2dxWritablePath(), path);
		saved.getParentFile().mkdirs();
		Files.copy(Paths.get(file), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** A host app opens LanreVan's payment page with that entry; BlueManager's callback prints each result. */
	public void lanrevan(String customId, String transactionId, String currency, String price, int smsId, String scheme,
			String propsName) {
		final PayEntry entry = new PayEntry();
		entry.customId = customId;
		entry.transactionId = transactionId;
		entry.currency = currency;
		entry.price = price;
		entry.smsId = smsId;
		entry.scheme = scheme;
		entry.propsName = propsName;
		final Activity app = top();
		Client.init(app, new BlueInitCallback() {
			@Override
			public void initComplete(String code, String desc) {
				BlueManager.setCallback(new IPayCallback() {
					@Override
					public void onFinished(int result, BlueMessage message) {
						System.out.println("phone: LanreVan result " + result + ": " + message.getCode() + " " + message.getDesc());
					}
				});
				app.startActivity(new Intent(app, PaymentActivity.class).putExtra("entry", entry));
			}
		});
	}

	/** A host app fetches the Gump messages, off the main thread, and prints each. */
	private static void messages(final Context context) throws InterruptedException {
		Thread fetch = new Thread(new Runnable() {
			@Override
			public void run() {
				List<?> messages = new PushFetchService(context).fetchMessages();
				for (Object message : messages == null ? Collections.emptyList() : messages) {
					SessionData data = (SessionData) message;
					System.out.println("phone: message " + data.status + " (type " + data.userType + ") " + data.token + ": " + data.name);
				}
				System.out.println("phone: messages fetched: " + (messages == null ? "none, no answer" : messages.size()));
			}
		});
		fetch.start();
		fetch.join();
	}

	/** Calls "method arg ...": the arguments are separated by spaces, the last takes the rest of the line. */
	private static void call(Class<?> type, Object target, String line) throws Exception {
		String name = line.split("\\s+", 2)[0];
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name)) {
				Class<?>[] types = method.getParameterTypes();
				String[] words = line.split("\\s+", types.length + 1);
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					String word = words.length > i + 1 && !words[i + 1].equals("\"\"") ? words[i + 1] : "";
					args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == long.class ? Long.valueOf(word)
							: types[i] == boolean.class ? Boolean.valueOf(word) : word;
				}
				method.setAccessible(true);
				Object result = method.invoke(target, args);
				if (method.getReturnType() != void.class) {
					System.out.println("phone: " + name + " returned " + result);
				}
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}

	private Activity top() {
		if (stack.isEmpty()) {
			throw new IllegalStateException("no activity is open");
		}
		return stack.get(stack.size() - 1).get();
	}

	private static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The view of that id name in the open dialog, else in the current activity; a view without an id by a word of its text. */
	private View view(String name) {
		int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
		id = id != 0 ? id : top().getResources().getIdentifier(name, "id", "android");
		Dialog dialog = dialog();
		View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
		view = view != null ? view : top().findViewById(id);
		for (TextView text : id == 0 ? views(top().getWindow().getDecorView(), TextView.class) : Collections.<TextView>emptyList()) {
			view = view == null && text.getText().toString().contains(name) ? text : view;
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + name + " on screen");
		}
		return view;
	}

	private static <T extends View> List<T> views(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view) && view.isShown()) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The texts shown in that window, with the id names of their views; an empty field shows its hint, a picture "(image)". */
	private static String texts(View window) {
		StringBuilder texts = new StringBuilder();
		for (View view : views(window, View.class)) {
			CharSequence shown = view instanceof ImageView ? "(image)" : "";
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				shown = text.getText().length() == 0 && text instanceof EditText ? "(" + text.getHint() + ")" : text.getText();
			}
			String id = "";
			try {
				id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
			} catch (Resources.NotFoundException e) {
				// a view given an id at run time
			}
			if (shown.toString().trim().length() > 0 && !(view instanceof ImageView && id.isEmpty())) {
				texts.append(texts.length() > 0 ? " | " : "").append(id).append(shown);
			}
		}
		for (WebView page : views(window, WebView.class)) {
			texts.append(texts.length() > 0 ? " | " : "").append("web page ").append(shadowOf(page).getLastLoadedUrl());
		}
		return texts.toString();
	}

	private void show() {
		Activity activity = top();
		System.out.println("activity: " + activity.getClass().getName());
		fragments(activity.getFragmentManager().getFragments(), "  ");
		System.out.println("  texts: " + texts(activity.getWindow().getDecorView()));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
			}
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  last toast: " + ShadowToast.getTextOfLatestToast());
		}
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard.hasPrimaryClip()) {
			System.out.println("  clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
		}
	}

	private static void fragments(List<Fragment> fragments, String indent) {
		for (Fragment fragment : fragments) {
			if (fragment.isVisible()) {
				System.out.println(indent + "fragment: " + fragment.getClass().getName());
				fragments(fragment.getChildFragmentManager().getFragments(), indent + "  ");
			}
		}
	}

	/** Runs what is posted to the main looper, then does what the phone does with what came of it. */
	private void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		Application application = RuntimeEnvironment.getApplication();
		for (Intent service; (service = shadowOf(application).getNextStartedService()) != null; ) {
			System.out.println("phone: service started " + service.getComponent().getClassName());
			try {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class),
						service).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				System.out.println("phone: " + e);
			}
		}
		for (ShadowActivity.IntentForResult started; (started = shadowOf(launcher).getNextStartedActivityForResult()) != null; ) {
			start(started);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				finish(i);
			}
		}
		for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
			Dialog dialog = ShadowDialog.getShownDialogs().get(dialogs);
			System.out.println("phone: dialog " + dialog.getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView()));
		}
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("phone: toast " + ShadowToast.getTextOfLatestToast());
		}
		// the pages given to a web view finish loading (nothing draws or runs them)
		for (WebView page : stack.isEmpty() ? Collections.<WebView>emptyList() : views(top().getWindow().getDecorView(), WebView.class)) {
			String url = shadowOf(page).getLastLoadedUrl();
			WebViewClient client = shadowOf(page).getWebViewClient();
			if (url != null && !url.equals(pages.put(page, url)) && client != null) {
				client.onPageStarted(page, url, null);
				client.onPageFinished(page, url);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		if (shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != sms) {
			sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			System.out.println("phone: SMS sent to " + sms.getDestinationAddress() + ": " + sms.getText());
		}
	}

	/** Starts an activity of this package over the current one; another app's is only printed. */
	private void start(ShadowActivity.IntentForResult started) {
		Intent intent = started.intent;
		ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// An intent that resolves to nothing is only printed. On a device, startActivity throws
		// ActivityNotFoundException when nothing resolves an implicit intent.
		if (resolved == null || !resolved.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
			System.out.println("phone: another app gets " + intent);
			asking = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) ? top() : asking;
			return;
		}
		System.out.println("phone: activity started " + resolved.activityInfo.name);
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().windowFocusChanged(false);
		}
		try {
			Class<? extends Activity> type = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).stop();
			}
			stack.add(controller);
			starts.add(started);
			launcher = launcher != null ? launcher : controller.get();
		} catch (ClassNotFoundException e) {
			System.out.println("phone: " + e);
		}
	}

	/** Ends a finishing activity; when it was in front, the one under it comes back with its result. */
	private void finish(int i) {
		ActivityController<? extends Activity> finishing = stack.remove(i);
		ShadowActivity.IntentForResult started = starts.remove(i);
		System.out.println("phone: activity finished " + finishing.get().getClass().getName());
		if (i < stack.size()) {
			finishing.destroy();
			return;
		}
		finishing.pause();
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
			back.restart();
			if (started.requestCode >= 0) {
				shadowOf(back.get()).receiveResult(started.intent, shadowOf(finishing.get()).getResultCode(),
						shadowOf(finishing.get()).getResultIntent());
			}
			back.resume().windowFocusChanged(true);
		}
		finishing.stop().destroy();
	}
}
