package com.lormebex.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.garririx.sdk.IBase;
import com.garririx.sdk.MQActivity;
import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.passport.Passport;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.web.JSPassport;
import com.vk.sdk.VKSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.GumpServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

	private final List<GumpUser> users = new ArrayList<GumpUser>();
	private Activity caller;

	@Before
	public void setUp() throws Exception {
		GumpServer.start();
		startGame();
		// Passport's static instance is cleared so no session leaks from an earlier test.
		Field passport = Passport.class.getDeclaredField("instance");
		passport.setAccessible(true);
		passport.set(null, null);
		LoginManager.getInstance().logOut();
		VKSdk.logout();
		caller = Robolectric.buildActivity(Activity.class).setup().get();
		// A fresh ANDROID_ID per test makes quick play register a new device each time.
		Settings.Secure.putString(caller.getContentResolver(), Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
	}

	/** The game's start hands the manifest's Gump settings to the SDK. */
	private void startGame() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IBase.getInstance().init(Robolectric.buildActivity(MQActivity.class).get());
		// Every login result is collected, so tests can assert that none came.
		GumpSDK.loginStateListener = users::add;
	}

	/**
	 * GumpSDK.login only starts LoginActivity. The activity is built from that intent and idled so
	 * its first fragment is shown.
	 */
	private LoginActivity open() {
		GumpSDK.login(caller);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Up to 300 rounds of 100 ms fake time, so 30 fake seconds. The 10 ms real sleep per round
	 * lets background requests to the stub server finish.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Lets fake time pass, long enough for an auto-login to have ended. */
	private static void pass(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	private static void type(Activity a, String id, String text) {
		((TextView) a.findViewById(ResourceUtil.getId(a, id))).setText(text);
	}

	/**
	 * Toasts are reset first, so a toast from an earlier click cannot satisfy the check that
	 * follows.
	 */
	private static void click(Activity a, String id) {
		ShadowToast.reset();
		a.findViewById(ResourceUtil.getId(a, id)).performClick();
		idle();
	}

	private static void awaitToast(Activity a, String name) throws InterruptedException {
		String text = ResourceUtil.getString(a, name);
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Fragment shown(Activity a, String id) {
		return a.getFragmentManager().findFragmentById(ResourceUtil.getId(a, id));
	}

	/**
	 * The sign-in forms live in "container" inside login_root's child fragments.
	 */
	private static Fragment inContainer(Activity a) {
		return shown(a, "login_root").getChildFragmentManager().findFragmentById(ResourceUtil.getId(a, "container"));
	}

	/**
	 * Params come as name and value pairs, so an odd count runs past the array.
	 */
	private JSONObject call(String path, String... params) {
		ApiClient client = ApiClient.create(caller).path(path);
		for (int i = 0; i < params.length; i += 2) {
			client.param(params[i], params[i + 1]);
		}
		return (JSONObject) client.execute().getData();
	}

	/**
	 * The nanoTime email keeps tests apart on the shared stub server.
	 */
	private String register() {
		String email = "u" + System.nanoTime() + "@mail.example";
		call("/gump/reg.do", "email", email, "passwd", "secret1");
		return email;
	}

	/**
	 * Checks the first reported user: its type, its uid matching GumpSDK.userId, non-empty uid and
	 * session key, the saved login type, and that the screen closes.
	 */
	private void assertLoggedIn(Activity a, int type) throws InterruptedException {
		await(() -> !users.isEmpty());
		GumpUser user = users.get(0);
		assertEquals(type, user.getAccountType());
		assertEquals(GumpSDK.userId, user.getUid());
		assertFalse(user.getUid().isEmpty() || user.getSessionKey().isEmpty());
		assertEquals(type, GumpPreference.getInstance(a).getLoginType());
		assertTrue(a.isFinishing());
	}

	@Test
	public void signInByEmailThenLogout() throws Exception {
		String email = register();
		LoginActivity a = open();
		assertTrue(inContainer(a) instanceof SignChoiceFragment);
		// This name was never registered.
		type(a, "username", "nobody" + email);
		type(a, "pwd", "secret1");
		click(a, "gump_login");
		awaitToast(a, "illegal_user_not_exist");
		type(a, "username", email);
		type(a, "pwd", "secret2");
		click(a, "gump_login");
		awaitToast(a, "illegal_pwd_invalid");
		assertFalse(a.isFinishing());
		// Failed attempts keep the screen open and report no user.
		assertTrue(users.isEmpty());

		type(a, "pwd", "secret1");
		click(a, "gump_login");
		assertLoggedIn(a, 1);
		// A successful email login saves the name and password for later automatic login.
		assertEquals(email, GumpPreference.getInstance(a).getQuickUname());
		assertEquals("secret1", GumpPreference.getInstance(a).getQuickPwd());

		GumpSDK.logout(caller);
		// After logout, the next screen shows the auth container instead of logging in again.
		assertTrue(shown(open(), "login_root") instanceof AuthContainerFragment);
	}

	@Test
	public void signUpRegistersThenLogsIn() throws Exception {
		String taken = register();
		LoginActivity a = open();
		click(a, "gump_reg");
		assertTrue(inContainer(a) instanceof SignUpFragment);
		type(a, "username", taken);
		type(a, "pwd", "secret1");
		click(a, "signup");
		awaitToast(a, "illegal_user_exist");
		assertTrue(inContainer(a) instanceof SignUpFragment);

		String email = "new" + taken;
		type(a, "username", email);
		// The password field still holds "secret1" from the rejected attempt.
		click(a, "signup");
		assertLoggedIn(a, 1);
		assertEquals(email, GumpPreference.getInstance(a).getQuickUname());
	}

	@Test
	public void quickPlayRegistersTheDeviceThenLogsIn() throws Exception {
		LoginActivity a = open();
		click(a, "play");
		assertLoggedIn(a, 4);
		// Quick play saves a generated password and reports type 4.
		assertFalse(GumpPreference.getInstance(a).getQuickPwd().isEmpty());
	}

	@Test
	public void facebookClosesTheScreenItWasStartedFrom() throws Exception {
		// A screen opened and finished first must not stop the next one from completing its
		// Facebook login.
		open().finish();
		LoginActivity a = open();
		click(a, "fb_login");
		assertLoggedIn(a, 5);
	}

	@Test
	public void vk() throws Exception {
		GumpSDK.login(caller);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shadowOf(caller).getNextStartedActivity())
				.setup().recreate().get();
		// A recreated screen gets a cancelled result, and a later VK login still reports type 6.
		shown(again, "login_root").onActivityResult(1, Activity.RESULT_CANCELED, null);
		LoginActivity a = open();
		click(a, "vk_login");
		assertLoggedIn(a, 6);
	}

	@Test
	public void facebookThroughTheWebPage() throws Exception {
		shadowOf(caller.getPackageManager()).getInternalMutablePackageInfo(caller.getPackageName())
				.applicationInfo.metaData.putBoolean("GumpFbWithWeb", true);
		// The SDK is started again so it reads the GumpFbWithWeb meta-data set above.
		startGame();
		LoginActivity a = open();
		click(a, "fb_login");
		assertTrue(shown(a, "login_root") instanceof WebFragment);
		WebView web = (WebView) a.findViewById(ResourceUtil.getId(a, "mycard_web"));
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("https://server.example/facebook2/login.do?appId=1001", url);
		// URLs other than the login page open outside, and the web view stays on its own page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/login"));
		assertEquals("https://other.example/login", shadowOf(a).getNextStartedActivity().getDataString());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String page = ApiClient.create(caller, url).get().getRawValue();
		assertTrue(page.contains("sdk.loginResult(x.responseText)"));
		// what the page's script does: sign in with a token, hand the answer to the bridge
		String answer = ApiClient.create(caller).path("/facebook2/login.do").param("appId", "1001")
				.param("token", "web-" + System.nanoTime()).post().getRawValue();
		((JSPassport) shadowOf(web).getJavascriptInterface("sdk")).loginResult(answer);
		assertLoggedIn(a, 7);
	}

	@Test
	public void changeAndResetPasswordThenBack() throws Exception {
		String email = register();
		LoginActivity a = open();
		click(a, "mod_pwd");
		assertTrue(inContainer(a) instanceof ModPwdFragment);
		type(a, "username", email);
		type(a, "old_pwd", "secret9");
		type(a, "new_pwd", "secret2");
		click(a, "submit");
		awaitToast(a, "illegal_pwd_invalid");
		assertTrue(inContainer(a) instanceof ModPwdFragment);
		type(a, "old_pwd", "secret1");
		click(a, "submit");
		awaitToast(a, "mod_pwd_success");
		await(() -> inContainer(a) instanceof SignChoiceFragment);
		// Login with secret2 now gets code 100000 from the server.
		assertEquals(100000, call("/gump/login.do", "email", email, "passwd", "secret2").optInt("code"));

		click(a, "mod_pwd");
		type(a, "username", email);
		type(a, "new_pwd", "secret3");
		// Reset sends a mail and returns to the choice screen without reporting a login.
		click(a, "reset");
		awaitToast(a, "mail_sent_success");
		await(() -> inContainer(a) instanceof SignChoiceFragment);
		assertTrue(users.isEmpty());
	}

	@Test
	public void savedLoginLogsInAgainByItsType() throws Exception {
		String email = register();
		// The device is registered directly to get the quick password used by types 4, 5 and 6.
		String quickPwd = call("/quick/reg.do", "deviceId",
				Settings.Secure.getString(caller.getContentResolver(), Settings.Secure.ANDROID_ID)).getString("passwd");
		GumpPreference prefs = GumpPreference.getInstance(caller);
		// Each saved type first shows LoginFragment, reports nothing for 2 fake seconds, then logs
		// in with that same type.
		for (int type : new int[] {1, 4, 5, 6}) {
			users.clear();
			prefs.setLoginType(type);
			prefs.setQuickUname(type == 1 ? email : "");
			prefs.setQuickPwd(type == 1 ? "secret1" : quickPwd);
			LoginActivity a = open();
			assertTrue(shown(a, "login_root") instanceof LoginFragment);
			pass(2);
			assertTrue(users.isEmpty());
			assertLoggedIn(a, type);
		}
		// A saved type 7 opens the web page instead of logging in.
		prefs.setLoginType(7);
		LoginActivity a = open();
		assertTrue(shown(a, "login_root") instanceof WebFragment);
	}

	@Test
	public void switchUserAndChangePasswordInterruptAutoLogin() throws Exception {
		GumpPreference prefs = GumpPreference.getInstance(caller);
		prefs.setLoginType(1);
		prefs.setQuickUname(register());
		prefs.setQuickPwd("secret1");
		LoginActivity a = open();
		// Switching user during automatic login stops it, and 5 fake seconds later still no user
		// is reported.
		click(a, "switch_user");
		assertTrue(shown(a, "login_root") instanceof AuthContainerFragment);
		pass(5);
		LoginActivity b = open();
		// Changing the password stops automatic login in the same way.
		click(b, "change_pwd");
		assertTrue(shown(b, "login_root") instanceof ModPwdFragment);
		pass(5);
		assertTrue(users.isEmpty());
		assertFalse(a.isFinishing() || b.isFinishing());
	}

	@Test
	public void fieldRulesShowTheirToasts() throws Exception {
		// 21 characters here and 5 in "12345" are both rejected, while the 7 of "secret1" pass.
		// "abc" fails as a name and "abcd" as an email.
		String longPwd = "abcdefghijklmnopqrstu";
		String[][] cases = {
			{"abc", "secret1", "illegal_uname_tip"}, {"abcd", "secret1", "invalid_email"},
			{"a@b.cd", "12345", "illegal_pwd_tip"}, {"a@b.cd", longPwd, "illegal_pwd_tip"}};
		LoginActivity a = open();
		for (String[] c : cases) {
			type(a, "username", c[0]);
			type(a, "pwd", c[1]);
			click(a, "gump_login");
			// The resource name is the assertion message, so a failure shows which rule broke.
			assertEquals(c[2], ResourceUtil.getString(a, c[2]), ShadowToast.getTextOfLatestToast());
		}
		click(a, "gump_reg");
		for (String[] c : cases) {
			type(a, "username", c[0]);
			type(a, "pwd", c[1]);
			click(a, "signup");
			assertEquals(c[2], ResourceUtil.getString(a, c[2]), ShadowToast.getTextOfLatestToast());
		}
		// Back on the choice screen first, since mod_pwd is reached from there.
		click(a, "btn_back");
		click(a, "mod_pwd");
		for (String[] c : cases) {
			// Submit and reset must apply the same rules to the name and the new password.
			for (String reset : new String[] {"submit", "reset"}) {
				type(a, "username", c[0]);
				type(a, "old_pwd", "secret1");
				type(a, "new_pwd", c[1]);
				click(a, reset);
				assertEquals(c[2], ResourceUtil.getString(a, c[2]), ShadowToast.getTextOfLatestToast());
			}
		}
		// The old password is length-checked too.
		type(a, "username", "a@b.cd");
		type(a, "old_pwd", longPwd);
		type(a, "new_pwd", "secret1");
		click(a, "submit");
		assertEquals(ResourceUtil.getString(a, "illegal_pwd_tip"), ShadowToast.getTextOfLatestToast());
		assertTrue(users.isEmpty());
	}
}
