/*
 * Drives SCShare's QQ and WeChat share entry points and checks which package each share reaches,
 * which extras its Intent carries, and that each delivered share raises the static
 * SCPay.mShareCount by one. install() registers a package in Robolectric's package manager. The
 * Tencent and WXAPIFactory classes look that package up before they start an Intent, so an
 * uninstalled app gives a toast and no started activity. sent() pops one started activity per
 * call, so every share should be followed by exactly one sent() to keep each assertion paired with
 * its own Intent. Counts are compared with a value read just before the shares, since the static
 * count carries over from earlier calls.
 */
package com.jaltalin.eShowApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make Bitmap.compress write a real PNG, so picture() gives a file that decodes
 * and the text file in the failure test does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SCShareTest extends StartedApp {

	/**
	 * Tencent.share and isWXAppInstalled both ask getPackageInfo for a package name, so this call
	 * is what turns a "not installed" error into a started Intent.
	 */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/**
	 * Writes a blank 300×200 PNG under a fixed name in the files dir, so each call overwrites the
	 * same file, and returns its path.
	 */
	private static String picture() throws Exception {
		File file = new File(app().getFilesDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/**
	 * Idles first so that work posted to the main looper has started its activity; gives null when
	 * nothing was started, which the failure paths assert.
	 */
	private static Intent sent() {
		idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void qqSharesReachQqAndTellTheGame() throws Exception {
		startMain();
		install("com.tencent.mobileqq");
		int shares = SCPay.mShareCount;

		// Tencent.share copies the share Bundle into the Intent, so title and targetUrl arrive as
		// the Bundle keys that SCShare fills.
		SCShare.sdk_doShare("标题", "http://example.com/s", "内容", "http://example.com/i.png", "eShow");
		Intent qq = sent();
		assertEquals("com.tencent.mobileqq", qq.getPackage());
		assertEquals("标题", qq.getStringExtra("title"));
		assertEquals("http://example.com/s", qq.getStringExtra("targetUrl"));
		assertEquals(shares + 1, SCPay.mShareCount);

		SCShare.sdk_doShareQZone("标题", "http://example.com/s", "内容", "http://example.com/i.png", "eShow");
		// QZone goes through the same Tencent.share path, tagged "qzone" instead of "qq".
		assertEquals("qzone", sent().getStringExtra("target"));
		assertEquals(shares + 2, SCPay.mShareCount);

		String path = picture();
		// A picture share needs only the local image path, so the text arguments are empty.
		SCShare.sdk_doShareQQPic("", "", "", path, "eShow");
		assertEquals(path, sent().getStringExtra("imageLocalUrl"));
		assertEquals(shares + 3, SCPay.mShareCount);
	}

	@Test
	public void qqNotInstalledOrAnUndecodablePictureGivesAToast() throws Exception {
		startMain();
		// QQ is not installed yet, so Tencent.share calls onError with its message, which the test
		// expects SCShare to show in the toast.
		SCShare.sdk_doShare("标题", "http://example.com/s", "内容", "", "eShow");
		idle();
		assertEquals("提示: 未安装QQ", ShadowToast.getTextOfLatestToast());

		install("com.tencent.mobileqq");
		int shares = SCPay.mShareCount;
		File notPicture = new File(app().getFilesDir(), "broken.png");
		// Text bytes under a .png name: decoding must fail, so no Intent is started, a toast
		// appears and the share count stays put.
		Files.write(notPicture.toPath(), "not a picture".getBytes());
		SCShare.sdk_doShareQQPic("", "", "", notPicture.getPath(), "eShow");
		assertNull(sent());
		assertEquals("图片未截取成功", ShadowToast.getTextOfLatestToast());
		assertEquals(shares, SCPay.mShareCount);
	}

	/** The one test that makes the WeChat API, which keeps the application that it was made with. */
	@Test
	public void weChatSharesReachWeChatAndTellTheGame() throws Exception {
		startMain();
		// With WeChat not installed, isWXAppInstalled returns false and the test expects a toast
		// instead of an Intent.
		SCShare.sdk_doShareWeChat("title", "http://example.com/s", "content", "", "eShow");
		assertNull(sent());
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

		install("com.tencent.mm");
		int shares = SCPay.mShareCount;

		SCShare.sdk_doShareWeChat("title", "http://example.com/s", "content", "", "eShow");
		Intent chat = sent();
		assertEquals("com.tencent.mm", chat.getPackage());
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.getIntExtra("scene", -1));
		assertEquals("http://example.com/s", chat.getStringExtra("webpageUrl"));
		// The test expects non-empty thumbData even though the image URL passed in is empty.
		assertTrue(chat.getByteArrayExtra("thumbData").length > 0);

		SCShare.sdk_doShareFriend("title", "http://example.com/s", "content", "", "eShow");
		Intent timeline = sent();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.getIntExtra("scene", -1));
		// Timeline shares are expected to carry content and title joined as "content-title" in the
		// title field.
		assertEquals("content-title", timeline.getStringExtra("title"));

		String path = picture();
		// The last argument picks the scene: "FC" is expected to post to the timeline and "eShow"
		// to a chat session.
		SCShare.sdk_doShareWeChatPic("", "", "", path, "FC");
		Intent picture = sent();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, picture.getIntExtra("scene", -1));
		assertEquals(path, picture.getStringExtra("imagePath"));
		SCShare.sdk_doShareWeChatPic("", "", "", path, "eShow");
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent().getIntExtra("scene", -1));
		// Four WeChat shares were delivered after the count was read (session, timeline, and the
		// two pictures), so it rose by four.
		assertEquals(shares + 4, SCPay.mShareCount);
	}

	@Test
	public void saveToSDCardWritesTheFile() throws Exception {
		byte[] data = {1, 2, 3};
		// Runs without startMain and expects the file at <external
		// storage>/com.jaltalin.eShow/shot.jpg holding exactly the bytes given.
		String path = SCShare.saveToSDCard(data, "shot.jpg");
		assertEquals(Environment.getExternalStorageDirectory().getPath() + "/com.jaltalin.eShow/shot.jpg", path);
		assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
	}
}
