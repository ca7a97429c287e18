/*
 * Launches TestActivity under Robolectric and checks its screen: a blue view first in the content
 * frame, an AdView banner second anchored bottom-left, and a single ad request logged by the
 * AdView stub.
 */
package com.evterix.fpscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	@Test
	public void blueScreenWithOneBannerBottomLeft() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, TestActivity.class);
		// resolveActivity gives null unless the manifest declares TestActivity, so the test fails
		// here, before launch, if the declaration is missing.
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		// setup runs create, start and resume, so the layout and the ad request exist by the next
		// line.
		TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(Color.BLUE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		AdView banner = (AdView) content.getChildAt(1);
		assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(1, UnityPlayerNativeActivityTest.logs("AdView", "loadAd"));
	}
}
