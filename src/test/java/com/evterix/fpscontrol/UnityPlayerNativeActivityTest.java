/*
 * Launches the manifest's launcher activity under Robolectric and checks what it does by counting
 * the log lines that the stubbed player, ad and analytics classes write. Preferences are read
 * through the BasePerference singleton and through the online-config file that the analytics stub
 * consults. Timed banner behaviour is driven by advancing the paused main looper, and the
 * activity's static durations are restored after each test.
 */
package com.evterix.fpscontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.perference.BasePerference;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	/**
	 * DER certificate in Base64, installed as the package signature in signatureAndItsCertificate,
	 * whose subject that test expects to be CN=fpsstrike.
	 */
	static final String CERT = "MIIBQjCB6KADAgECAgkAtLtrPxrzWFwwCgYIKoZIzj0EAwIwFDESMBAGA1UEAxMJZnBzc3RyaWtlMCAXDTI2MTIxNjAzNTUwNloYDzIxMjYxMTIyMDM1NTA2WjAUMRIwEAYDVQQDEwlmcHNzdHJpa2UwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAShsp8wfdBBUp8xwRWVNR+itWQl2qwo6XkTDTt+Y+EdFskE36j/96wjIPrdnQLbe9TJsrIoGaN7BBWmTJMSQDFsoyEwHzAdBgNVHQ4EFgQURxIZixsuDbE5NPGtERaq0HQ3TOgwCgYIKoZIzj0EAwIDSQAwRgIhAKexmOvvdlt63LT2ng0qnVhShc4i6/cCQmTTfqJpFy4lAiEA/vzISkOGsM9OJ0qHZnWXBNGPWPbK76yWZxrrXq2rADc=";
	static final long DAY = 24 * 60 * 60 * 1000L;
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The durations are static, so a launch that switches to the old-user values (20 and 15) would
	 * carry them into the next test; this restores the 12000 and 20000 that the new-user tests
	 * assume.
	 */
	@After
	public void resetStatics() {
		UnityPlayerNativeActivity.DURATION_SHOWN = 12000;
		UnityPlayerNativeActivity.DURATION_HIDDEN = 20000;
	}

	/** Starts the launcher activity of the manifest, as Android does. */
	@SuppressWarnings("unchecked")
	ActivityController<UnityPlayerNativeActivity> launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> launcher = Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity((Class<UnityPlayerNativeActivity>) launcher, intent).setup();
	}

	static int logs(String tag, String start) {
		// Counts the messages under a tag that start with the prefix; the counts accumulate across
		// every launch within one test.
		return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
	}

	static BasePerference prefs() {
		// The singleton's store is null until setContext runs, so every read here first binds it
		// to the current application.
		BasePerference.getInstance().setContext(RuntimeEnvironment.getApplication());
		return BasePerference.getInstance();
	}

	static ViewGroup content(UnityPlayerNativeActivity activity) {
		return activity.findViewById(android.R.id.content);
	}

	static AdView banner(UnityPlayerNativeActivity activity) {
		ViewGroup content = content(activity);
		// The banner is taken as the last child of the content frame, so the tests also see
		// whether the activity keeps it in front.
		return (AdView) content.getChildAt(content.getChildCount() - 1);
	}

	static void idle(long ms) {
		// Moves the main looper's clock ahead by ms and runs every task that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void launchShowsGameAndBannerAndStoresFirstTime() throws Exception {
		long before = System.currentTimeMillis();
		UnityPlayerNativeActivity activity = launch().get();
		assertTrue(activity instanceof UnityPlayerActivity);
		assertTrue(content(activity).getChildAt(0) instanceof UnityPlayer);
		AdView banner = banner(activity);
		assertEquals(Gravity.CENTER | Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(1, logs("AdView", "loadAd"));
		// The default true comes back only if the key is missing, so false proves that the launch
		// wrote it.
		assertFalse(prefs().getBoolean("first20140825", true));
		String first = prefs().getString("firstTime20140825");
		assertTrue(Long.parseLong(first) >= before);

		launch();
		assertEquals(first, prefs().getString("firstTime20140825"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void bannerHidesThenSlidesBackForNewUser() throws Exception {
		UnityPlayerNativeActivity activity = launch().get();
		AdView banner = banner(activity);
		// After DURATION_SHOWN (12000 ms for a new user) the banner hides, pauses and requests its
		// next ad.
		idle(12000);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(1, logs("AdView", "pause"));
		assertEquals(2, logs("AdView", "loadAd"));
		// Moving the player in front makes the banner no longer the last child, so the later check
		// proves that the activity brings it forward again.
		content(activity).getChildAt(0).bringToFront();
		int resumed = logs("AdView", "resume");
		// DURATION_HIDDEN of 20000 ms plus 1100 ms of slack for the slide back in.
		idle(20000 + 1100);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(resumed + 1, logs("AdView", "resume"));
		assertEquals(banner, banner(activity));
		idle(12000);
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void oldUserEitherWayGetsShortDurationsAndOneShow() throws Exception {
		prefs().save("first20140825", false);
		prefs().save("firstTime20140825", (System.currentTimeMillis() - 3 * DAY) + "");
		UnityPlayerNativeActivity activity = launch().get();
		assertEquals(20, UnityPlayerNativeActivity.DURATION_SHOWN);
		assertEquals(15, UnityPlayerNativeActivity.DURATION_HIDDEN);
		// With the old-user durations, 60000 ms of idling still ends with the banner visible and
		// only one pause logged.
		idle(60000);
		assertEquals(View.VISIBLE, banner(activity).getVisibility());
		assertEquals(1, logs("AdView", "pause"));

		// A first time three days in the future still makes the user old.
		prefs().save("firstTime20140825", (System.currentTimeMillis() + 3 * DAY) + "");
		assertTrue(launch().get().isOldUser);
	}

	@Test
	public void unparsableFirstTimeLeavesUserNew() throws Exception {
		prefs().save("first20140825", false);
		prefs().save("firstTime20140825", "yesterday");
		assertFalse(launch().get().isOldUser);
		assertEquals(12000, UnityPlayerNativeActivity.DURATION_SHOWN);
	}

	static void online(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", 0).edit().putString(key, value).commit();
	}

	@Test
	public void retiredChannelFinishesNowAndOnEveryLaunch() throws Exception {
		// A Deprecated list naming google finishes the activity at launch and stores the
		// Deprecated flag.
		online("Deprecated", "baidu;google");
		assertTrue(launch().get().isFinishing());
		assertTrue(prefs().getBoolean("Deprecated"));

		// With the list now empty, the stored flag alone finishes the next launch, before any
		// banner request is made.
		online("Deprecated", "");
		int requests = logs("AdView", "loadAd");
		assertTrue(launch().get().isFinishing());
		assertEquals(requests, logs("AdView", "loadAd"));
	}

	@Test
	public void otherChannelsRunOn() throws Exception {
		online("Deprecated", "baidu;xiaomi");
		assertFalse(launch().get().isFinishing());
		assertFalse(prefs().getBoolean("Deprecated"));
	}

	@Test
	public void showBannerFromGameThread() throws Exception {
		UnityPlayerNativeActivity activity = launch().get();
		AdView banner = banner(activity);
		banner.setVisibility(View.INVISIBLE);
		content(activity).getChildAt(0).bringToFront();
		// showBanner is called off the main thread; join waits for it, and idle(0) then runs
		// whatever it posted to the main looper before the checks.
		Thread game = new Thread(activity::showBanner);
		game.start();
		game.join();
		idle(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(banner, banner(activity));
	}

	static int showInterstitial(UnityPlayerNativeActivity activity, int calls) {
		// Calls the method the given number of times and returns the running total of interstitial
		// shows logged in this test.
		for (int i = 0; i < calls; i++)
			activity.showAdMobInterstitial();
		return logs("InterstitialAd", "show");
	}

	@Test
	public void interstitialShowsOnEveryThirdCallWhenLoaded() throws Exception {
		UnityPlayerNativeActivity activity = launch().get();
		// Calls 1 and 2 show nothing and call 3 shows; calls 4 to 6 show none, because the stub's
		// show spent the loaded ad; after refreshBigAdview reloads, calls 7 to 9 bring the total
		// to 2.
		assertEquals(0, showInterstitial(activity, 2));
		assertEquals(1, showInterstitial(activity, 1));
		assertEquals(1, showInterstitial(activity, 3));
		activity.refreshBigAdview();
		assertEquals(2, showInterstitial(activity, 3));
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void landAndCountryOfLocale() throws Exception {
		assertEquals("fr-CA", launch().get().getLandC());
	}

	@Test
	public void signatureAndItsCertificate() throws Exception {
		byte[] der = Base64.decode(CERT, Base64.DEFAULT);
		UnityPlayerNativeActivity activity = launch().get();
		// The signature is changed after launch, so matching bytes show that getSign reads the
		// package info at call time.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] {new Signature(der)};
		assertArrayEquals(der, activity.getSign().toByteArray());
		assertEquals("CN=fpsstrike", activity.getCertMsg().getSubjectX500Principal().getName());

		// Bytes that form no certificate make getCertMsg return null instead of throwing.
		info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
		assertNull(activity.getCertMsg());
	}

	@Test
	public void lifecycleReachesPlayerBannerAndAnalytics() throws Exception {
		ActivityController<UnityPlayerNativeActivity> controller = launch();
		controller.pause();
		assertEquals(1, logs("UnityPlayer", "pause"));
		assertEquals(1, logs("MobclickAgent", "onPause"));
		controller.resume();
		assertEquals(2, logs("UnityPlayer", "resume"));
		assertEquals(2, logs("AdView", "resume"));
		assertEquals(2, logs("MobclickAgent", "onResume"));
		controller.pause().stop().destroy();
		assertEquals(1, logs("UnityPlayer", "quit"));
		assertEquals(1, logs("AdView", "destroy"));
		// Idling past the 12000 ms shown duration after destroy adds no request, so no banner
		// timer outlives the activity.
		idle(12000);
		assertEquals(1, logs("AdView", "loadAd"));
	}

	@Test
	public void inputAndWindowReachPlayer() throws Exception {
		ActivityController<UnityPlayerNativeActivity> controller = launch();
		UnityPlayerNativeActivity activity = controller.get();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP, KeyEvent.ACTION_MULTIPLE})
			activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_A));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		assertEquals(5, logs("UnityPlayer", "injectEvent"));

		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		assertEquals(1, logs("UnityPlayer", "configurationChanged"));
		int focus = logs("UnityPlayer", "windowFocusChanged false");
		controller.windowFocusChanged(false);
		assertEquals(focus + 1, logs("UnityPlayer", "windowFocusChanged false"));
	}
}
