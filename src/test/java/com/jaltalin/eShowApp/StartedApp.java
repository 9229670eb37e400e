/*
 * Supplies a shared setup for the tests: startMain keeps its controller so that the @After hook
 * can destroy main, and idle() and logged() are the shared looper and log helpers.
 */
package com.jaltalin.eShowApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does: its launcher intent, resumed; destroys it after each test. */
public abstract class StartedApp {
	protected ActivityController<main> controller;

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected main startMain() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// setup() drives main through create, start and resume before the looper is idled.
		controller = Robolectric.buildActivity(main.class, launcher).setup();
		idle();
		return controller.get();
	}

	@After
	public void destroyMain() {
		// Tests that never call startMain leave the controller null.
		if (controller != null) {
			controller.destroy();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * True when any message logged under the tag contains the text as a substring; the log entries
	 * are scanned in order.
	 */
	protected static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
