/*
 * Sends push-service broadcasts to the app and checks where the receiver passes them on.
 * Registration ids go to SCJPush, custom messages become a notification, badge counts go to the
 * push SDK, and opened notifications set SCPay's screen tags. Which tag is set depends on the
 * app's state. The immediate tag is set while main is in front. When main isn't running, main is
 * started and the enter tag is set. In the background, only the enter tag is set.
 */
package com.jaltalin.eShowApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;

import org.CrossApp.lib.CrossAppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SCBroadcastReceiverTest extends StartedApp {

	@Before
	public void clearTags() {
		// The tags are static and carry over between tests, so each test starts them at zero.
		SCPay.mInterfaceTag = 0;
		SCPay.mEnterInterfaceTag = 0;
	}

	private static void push(String action, String extraKey, String extraValue) {
		Intent intent = new Intent(action);
		// Setting the package limits delivery to this app's receivers.
		intent.setPackage(app().getPackageName());
		intent.putExtra(extraKey, extraValue);
		app().sendBroadcast(intent);
		idle();
	}

	private static void open(int action) {
		// The extras carry {"action":n} under the key that SCJPush.mActionName names.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"action\":" + action + "}");
	}

	@Test
	public void pushBroadcastsReachTheGame() {
		startMain();
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-42");
		assertEquals("reg-42", SCJPush.mRegId);

		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "活动开始了");
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// The title is the app label, eShow here, and tapping the notification opens main.
		assertEquals("eShow", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("活动开始了", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(main.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"badge\":\"5\"}");
		// The badge count is taken from the badge field of the extras.
		assertEquals(5, JPushInterface.badgeNumber);

		open(1);
		assertEquals(1015, SCPay.mInterfaceTag);

		push(JPushInterface.ACTION_RICHPUSH_CALLBACK, JPushInterface.EXTRA_EXTRA, "rich");
		assertTrue(logged("com.jaltalin.eShowApp.aligames.uc.SCBroadcastReceiver", "RICH PUSH CALLBACK: rich"));
		// With no connection flag in the intent, the receiver logs false.
		push(JPushInterface.ACTION_CONNECTION_CHANGE, "unused", "");
		assertTrue(logged("com.jaltalin.eShowApp.aligames.uc.SCBroadcastReceiver", "connected state change to false"));
	}

	@Test
	public void badgeIsOneWhenExtrasAreNotJson() {
		JPushInterface.badgeNumber = 0;
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "not json");
		// Extras that are not JSON fall back to a badge of 1.
		assertEquals(1, JPushInterface.badgeNumber);
	}

	@Test
	public void actionsMapToInterfaceTags() {
		startMain();
		// Actions 1 to 4 map in order to these tags; action 5, action 0 and a missing extra set
		// neither tag.
		int[] tags = {1015, 1069, 1013, 1055};
		for (int action = 1; action <= 4; action++) {
			open(action);
			assertEquals(tags[action - 1], SCPay.mInterfaceTag);
		}
		SCPay.mInterfaceTag = 0;
		open(5);
		open(0);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "unused", "");
		assertEquals(0, SCPay.mInterfaceTag);
		assertEquals(0, SCPay.mEnterInterfaceTag);
	}

	@Test
	public void openedNotificationWhenTheAppIsNotRunningStartsMain() {
		// A null CrossApp context means main is not running.
		assertNull(CrossAppActivity.getContext());
		open(2);
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(main.class.getName(), started.getComponent().getClassName());
		// Starting an activity from a context that is not an activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(1069, SCPay.mEnterInterfaceTag);
		assertEquals(0, SCPay.mInterfaceTag);
	}

	@Test
	public void openedNotificationInTheBackgroundKeepsTheTag() {
		main activity = startMain();
		// Paused and stopped, with a task list set through the shadow whose top activity is main,
		// the app counts as being in the background.
		controller.pause().stop();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity.getPackageName(), main.class.getName());
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Arrays.asList(task));

		open(3);
		assertEquals(1013, SCPay.mEnterInterfaceTag);
		assertEquals(0, SCPay.mInterfaceTag);
		// In the background only the enter tag is set and no activity is started.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
