/*
 * Runs a Unity player inside a NativeActivity with Google Mobile Ads laid over it. onCreate builds
 * the player view, classifies the user by first launch time and calls initAdmob, which adds a top
 * banner, preloads an interstitial and starts a hide/show cycle run by handler messages.
 * Lifecycle, focus, configuration, key and motion callbacks are forwarded to the player, and
 * onResume can close the activity for a deprecated channel.
 */
package com.evterix.fpscontrol;

import android.app.NativeActivity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.common.perference.BasePerference;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public class UnityPlayerNativeActivity extends NativeActivity {
	public static NativeActivity currentActivity;
	public static Context context;
	protected UnityPlayer mUnityPlayer;
	private FrameLayout mFrameLayout;
	/**
	 * Static, so they are shared with any later instance in the same process until initAdmob
	 * replaces them.
	 */
	private static AdView mAdmobView;
	private static InterstitialAd mAdmobInterstitialAd;
	public final static int INT_EVENT_SHOW = 1000;
	public final static int INT_EVENT_HIDDEN = 1001;
	/**
	 * Milliseconds between hide/show steps; onCreate sets them to 20 and 15 for old users, and
	 * being static the change lasts for the process.
	 */
	public static int DURATION_SHOWN = 12000; // 12 seconds
	public static int DURATION_HIDDEN = 20000; // 20 seconds
	public static final int OLD_DURATION = 3 * 24 * 60 * 60 * 1000;
	private int mInterstitialCount = 0;
	/**
	 * True when the first recorded launch is over two days old; then SHOW queues no further
	 * HIDDEN, so the banner stays up once it returns.
	 */
	boolean isOldUser = false;
	/**
	 * New user: shown 12 s, HIDDEN hides it and loads a new ad, SHOW returns it 20 s later, and
	 * the cycle repeats. Old user: HIDDEN at 20 ms, SHOW 15 ms later, then no more messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == INT_EVENT_SHOW) {
				if (mAdmobView != null) {
					// Height is 0 until the banner is laid out; then nothing is animated and it
					// stays as it is, though a new user still gets the next HIDDEN.
					if (mAdmobView.getHeight() != 0) {
						Animation anim = new TranslateAnimation(0, 0, -mAdmobView.getHeight(), 0);
						anim.setDuration(1000);
						anim.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								mAdmobView.setVisibility(View.INVISIBLE);

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

								mAdmobView.setVisibility(View.VISIBLE);
								mAdmobView.resume();
								mAdmobView.bringToFront();

							}
						});
						mAdmobView.startAnimation(anim);
					}
					if (!isOldUser) {
						handler.sendEmptyMessageDelayed(INT_EVENT_HIDDEN, DURATION_SHOWN);
					}
				}
			} else if (msg.what == INT_EVENT_HIDDEN) {
				if (mAdmobView != null) {
					mAdmobView.setVisibility(View.INVISIBLE);
					mAdmobView.pause();
					loadBanner();
					handler.sendEmptyMessageDelayed(INT_EVENT_SHOW, DURATION_HIDDEN);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		currentActivity = this;
		context = this.getApplicationContext();
		// Must precede super.onCreate, where NativeActivity sets its own content view; window
		// features can't be requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Null drops the surface callback NativeActivity registered in super.onCreate, leaving
		// rendering to the UnityPlayer view set below.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		MobclickAgent.setDebugMode(true);
		MobclickAgent.updateOnlineConfig(this);
		BasePerference.getInstance().setContext(this);
		// Set by an earlier onResume; the activity closes here before any ad is created.
		if (BasePerference.getInstance().getBoolean("Deprecated"))
			finish();
		else {
			BasePerference.getInstance().setContext(this);
			// The flag defaults to true, so the first launch clears it and stores the current time
			// as a string.
			if (BasePerference.getInstance().getBoolean("first20140825", true)) {
				BasePerference.getInstance().save("first20140825", false);
				BasePerference.getInstance().save("firstTime20140825", System.currentTimeMillis() + "");
			} else {
				try {
					// The limit 24*60*60*1000*2 is 172,800,000 ms, two days; a first launch 3 days
					// ago gives 259,200,000 and marks an old user. A missing or unparsable value
					// is swallowed and leaves a new user.
					long firstTime = Long.parseLong(BasePerference.getInstance().getString("firstTime20140825"));
					if (firstTime > 0)
						if (Math.abs(System.currentTimeMillis() - firstTime) > 24 * 60 * 60 * 1000 * 2)
							isOldUser = true;
				} catch (Exception e) {
				}
			}
			if (isOldUser) {
				DURATION_SHOWN = 20;
				DURATION_HIDDEN = 15;
			}
			initAdmob();
		}

	}

	public Signature getSign() {
		PackageInfo pis = null;
		try {
			pis = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return pis.signatures[0];
	}

	/**
	 * Parses the first signing signature as X.509; any failure is printed and null is returned.
	 */
	public X509Certificate getCertMsg() {
		X509Certificate cert = null;
		try {
			PackageInfo pis = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] sigs = pis.signatures;

			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(sigs[0].toByteArray()));
			cert.getIssuerDN();
		} catch (CertificateException e) {
			System.out.println("CertificateException" + e.getMessage());
		} catch (Exception e) {
			System.out.println("Exception: " + e.getMessage());
		}
		return cert;
	}

	/**
	 * Called only from onCreate; the HIDDEN queued at its end starts the handler cycle after
	 * DURATION_SHOWN.
	 */
	private void initAdmob() {
		mAdmobView = new AdView(this);
		mAdmobView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mAdmobView.setAdSize(AdSize.BANNER);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER | Gravity.TOP;
		this.addContentView(mAdmobView, param);
		AdRequest request = new AdRequest.Builder().build();
		mAdmobView.loadAd(request);
		mAdmobInterstitialAd = new InterstitialAd(this);
		mAdmobInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		refreshBigAdview();
		handler.sendEmptyMessageDelayed(INT_EVENT_HIDDEN, DURATION_SHOWN);
	}

	private void loadBanner() {
		AdRequest request = new AdRequest.Builder().build();
		if (mAdmobView != null) {
			mAdmobView.loadAd(request);
		}
	}

	protected void onDestroy() {
		mUnityPlayer.quit();
		super.onDestroy();
		// Clears pending SHOW and HIDDEN so nothing touches the static banner after this activity
		// is gone.
		handler.removeCallbacksAndMessages(null);

		if (mAdmobView != null) {
			mAdmobView.destroy();
		}
	}

	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		MobclickAgent.onResume(this);
		if (mAdmobView != null) {

			mAdmobView.resume();
		}
		// The value lists channels separated by semicolons; e.g. "a;b" with meta-data
		// UMENG_CHANNEL "b" finishes the activity and saves Deprecated true, so the next onCreate
		// finishes at once.
		String value = MobclickAgent.getConfigParams(this, "Deprecated");
		if (!value.equals("")) {
			String[] values = value.split(";");
			String channel = "";
			try {
				ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
				channel = info.metaData.get("UMENG_CHANNEL").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			for (int i = 0; i < values.length; i++) {
				String s = values[i];
				if (s != null && s.equals(channel)) {
					finish();
					BasePerference.getInstance().save("Deprecated", true);
					return;
				}
			}
		}

	}

	/**
	 * Gives language-country from the current locale, e.g. "en-US", read through the static
	 * currentActivity.
	 */
	public String getLandC() {
		Locale locale = currentActivity.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		return language + "-" + country;
	}

	/**
	 * Callable from any thread, as the view work is posted to the UI thread; unlike SHOW it
	 * neither animates nor resumes the banner.
	 */
	public void showBanner() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mAdmobView != null) {
					mAdmobView.setVisibility(View.VISIBLE);
					mAdmobView.bringToFront();
				}
			}
		});

	}

	public void showAdMobInterstitial() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mInterstitialCount++;
				// Only every third call goes on: calls 1 and 2 return, call 3 resets the count and
				// shows the ad if loaded, or else drops that turn.
				if (mInterstitialCount == 3) {
					mInterstitialCount = 0;
				} else
					return;
				if (mAdmobInterstitialAd != null && mAdmobInterstitialAd.isLoaded()) {
					mAdmobInterstitialAd.show();
				}
			}
		});
	}

	public void refreshBigAdview() {
		if (mAdmobInterstitialAd != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdmobInterstitialAd.loadAd(adRequest);
		}
	}

	public void showChartboost() {

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to the player; the rest take normal dispatch, which
		// reaches onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

}
