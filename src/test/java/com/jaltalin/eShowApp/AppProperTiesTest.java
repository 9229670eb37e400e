/*
 * Checks both properties readers against the packaged app.properties, and checks the loader's line
 * rules against a hand-built apk. Plain values, values from the ExtData entry and other values are
 * each looked up by key. An unknown key gives an empty string rather than null.
 */
package com.jaltalin.eShowApp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppProperTiesTest {

	@Test
	public void settingsAreReadFromAppProperties() {
		assertEquals("1", AppProperTiesEx.getAppProperValue("ChannelId"));
		assertEquals("http://127.0.0.1:18765/notify", AppProperTiesEx.getAppProperExtValue("notifyUrl"));
		assertEquals("eshow-guopan-appid", AppProperTiesEx.getAppProperOtherValue("appId"));
		assertEquals("", AppProperTiesEx.getAppProperValue("NoSuchKey"));
		assertEquals("", AppProperTiesEx.getAppProperExtValue("NoSuchKey"));
		assertEquals("", AppProperTiesEx.getAppProperOtherValue("NoSuchKey"));

		assertEquals("1", AppFlatProperTies.getAppProperValue("ChannelId"));
		assertEquals("http://127.0.0.1:18765/notify", AppFlatProperTies.getAppProperExtValue("notifyUrl"));
		assertEquals("eshow-guopan-appkey", AppFlatProperTies.getAppProperOtherValue("appKey"));
		assertEquals("", AppFlatProperTies.getAppProperExtValue("NoSuchKey"));
		assertEquals("", AppFlatProperTies.getAppProperOtherValue("NoSuchKey"));

		// getAppProperties hands back the live map, so removing ExtData makes the very next ext
		// lookup empty. The finally puts the entry back so other tests see the real data.
		Object extData = AppFlatProperTies.getAppProperties(RuntimeEnvironment.getApplication()).remove("ExtData");
		try {
			assertEquals("", AppFlatProperTies.getAppProperExtValue("notifyUrl"));
		} finally {
			AppFlatProperTies.getAppProperties(RuntimeEnvironment.getApplication()).put("ExtData", extData);
		}
	}

	/** Reads another app.properties, packed in an apk of its own, through AppProperTiesEx. */
	@Test
	public void linesAreParsedByTheirRules() throws Exception {
		// A zip holding assets/app.properties is enough for AssetManager to read it as an apk's
		// assets.
		File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "other.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/app.properties"));
		// The GBK-encoded lines are: an empty value, an empty key, a line with no '=', a value
		// with a lone CR inside, and an ExtData that is not valid JSON.
		zip.write("Empty=\r\n=x\r\nNoEquals\r\nInner=a\rb\r\nExtData={not json\r\n".getBytes("GBK"));
		zip.close();
		// A fresh AssetManager is pointed at the zip through the hidden addAssetPath. The wrapping
		// context returns it, so the loader reads this file instead of the app's own.
		final AssetManager assets = AssetManager.class.getConstructor().newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
		Field keyValue = AppProperTiesEx.class.getDeclaredField("mKeyValue");
		keyValue.setAccessible(true);
		((Map<?, ?>) keyValue.get(null)).clear();
		Method load = AppProperTiesEx.class.getDeclaredMethod("getAppProperties", Context.class);
		load.setAccessible(true);
		load.invoke(null, context);
		// The finally clears the cache again so that later lookups reload from the app's own file.
		try {
			// The keys are sorted so the check does not depend on map order. The empty key and the
			// line without '=' were skipped, and Empty was kept with an empty value.
			assertEquals("[Empty, ExtData, Inner]", new java.util.TreeSet<Object>(((Map<?, ?>) keyValue.get(null)).keySet()).toString());
			assertEquals("", AppProperTiesEx.getAppProperValue("Empty"));
			// The lone CR is removed, so a, CR, b reads as ab.
			assertEquals("ab", AppProperTiesEx.getAppProperValue("Inner"));
			// A malformed ExtData yields empty ext values instead of an exception.
			assertEquals("", AppProperTiesEx.getAppProperExtValue("notifyUrl"));
		} finally {
			((Map<?, ?>) keyValue.get(null)).clear();
		}
	}
}
