/*
 * Checks that SCStartpage starts nothing until init has given it an activity, a drawable and a
 * background colour. After that it is expected to start SCStartPageActivity, which shows that
 * drawable over that colour and finishes itself after two seconds of main-looper time.
 */
package com.jaltalin.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.jaltalin.eShowApp.StartedApp;
import com.jaltalin.eShowApp.main;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SCStartpageTest extends StartedApp {

	@Test
	public void startPageOpensAfterInitAndClosesItself() {
		main activity = startMain();
		// Before init, showStartPage is expected to start no activity.
		SCStartpage.sharedInstance().showStartPage();
		assertNull(shadowOf(activity).getNextStartedActivity());

		ColorDrawable page = new ColorDrawable(Color.RED);
		SCStartpage.sharedInstance().init(activity, page, Color.BLUE);
		SCStartpage.sharedInstance().showStartPage();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SCStartPageActivity.class.getName(), intent.getComponent().getClassName());

		// Robolectric only records the started Intent, so the test builds the activity from it by
		// hand.
		SCStartPageActivity shown = Robolectric.buildActivity(SCStartPageActivity.class, intent).setup().get();
		ImageView view = (ImageView) shadowOf(shown).getContentView();
		assertSame(page, view.getDrawable());
		assertEquals(Color.BLUE, ((ColorDrawable) view.getBackground()).getColor());
		// 1900 ms and then another 100 ms bracket the self-close at 2000 ms: not finishing at
		// 1900, finishing by 2000.
		ShadowLooper.idleMainLooper(1900, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertFalse(shown.isFinishing());
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(shown.isFinishing());
	}
}
