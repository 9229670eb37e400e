import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: Robolectric, the host here, starts the app as Android does (the
 * manifest's application, then its launcher activity, resumed) with the app's log on stdout.
 * Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@BeforeClass
	public static void logToStdout() {
		// Set before the test runs so the app's Log output goes to stdout.
		System.setProperty("robolectric.logging", "stdout");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent names the manifest's launcher activity; the cast holds because that
		// class is an Activity.
		Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		// setup() drives the activity through create, start and resume.
		Robolectric.buildActivity(activity, launcher).setup();
		// Runs the main-looper tasks that are already due, such as broadcasts and posted
		// runnables.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
