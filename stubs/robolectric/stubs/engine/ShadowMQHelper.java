package stubs.engine;

import com.garririx.sdk.MQHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: the Cocos2d-x game's side of MQHelper's native methods (a Robolectric shadow named in
 * robolectric.properties). It keeps the config items it is given and answers NativeGetConfigItem from them,
 * and prints and keeps every call it receives, with the thread it came on.
 */
@Implements(MQHelper.class)
public class ShadowMQHelper {
	/** Each call: {name, argument, thread}. */
	public static final List<String[]> calls = new ArrayList<String[]>();
	private static final Map<String, String> items = new HashMap<String, String>();

	public static synchronized void reset() {
		calls.clear();
		items.clear();
	}

	/** The last call of that name, or null. */
	public static synchronized String[] last(String name) {
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i)[0].equals(name)) {
				return calls.get(i);
			}
		}
		return null;
	}

	private static synchronized void call(String name, String arg) {
		String thread = Thread.currentThread().getName();
		System.out.println("engine: " + name + "(" + arg + ") on " + thread);
		calls.add(new String[] {name, arg, thread});
	}

	private static synchronized void keep(String config) {
		for (String item : config.split("\\|")) {
			int eq = item.indexOf('=');
			if (eq > 0) {
				items.put(item.substring(0, eq), item.substring(eq + 1));
			}
		}
	}

	@Implementation
	protected static void NativeInvokeEnd(String method, String value) {
		call("NativeInvokeEnd", method + "," + value);
	}

	@Implementation
	protected static void NativeShareEnd(String result) {
		call("NativeShareEnd", result);
	}

	@Implementation
	protected static void NativeLoginEnd(String result) {
		call("NativeLoginEnd", result);
	}

	@Implementation
	protected static void NativeLogoutEnd(String result) {
		call("NativeLogoutEnd", result);
	}

	@Implementation
	protected static void NativeRechargeEnd(String result) {
		call("NativeRechargeEnd", result);
	}

	@Implementation
	protected static void NativeDestroy() {
		call("NativeDestroy", "");
	}

	@Implementation
	protected static synchronized String NativeGetConfigItem(String name) {
		call("NativeGetConfigItem", name);
		return items.get(name);
	}

	@Implementation
	protected static void NativeSetConfigItems(String config) {
		call("NativeSetConfigItems", config);
		keep(config);
	}

	@Implementation
	protected static void NativeSetConfigItemsEx(String config) {
		call("NativeSetConfigItemsEx", config);
		keep(config);
	}

	@Implementation
	protected static void NativeOnLowMemory() {
		call("NativeOnLowMemory", "");
	}
}
