/*
 * Shows a blue full-screen LinearLayout with a banner ad layered over it at the bottom-left, then
 * requests an ad for the banner.
 */
package com.evterix.fpscontrol;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linear = new LinearLayout(this);
		this.setContentView(linear);
		linear.setBackgroundColor(Color.BLUE);
		AdView mAdmobView = new AdView(this);
		mAdmobView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mAdmobView.setAdSize(AdSize.BANNER);
		// FrameLayout params suit addContentView, which adds the banner over the layout set above
		// rather than inside it; wrap-content keeps it at banner size.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.LEFT | Gravity.BOTTOM;
		this.addContentView(mAdmobView, param);
		AdRequest request = new AdRequest.Builder().build();
		mAdmobView.loadAd(request);
	}
}
