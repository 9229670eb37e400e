/*
 * Reads app.properties from the app's assets into a cached Properties object and answers lookups
 * from it. The ExtData and OtherParty values hold JSON, and each call to the two JSON helpers
 * re-parses them to return one field.
 */
package com.jaltalin.eShowApp;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class AppFlatProperTies {
	private static Properties mProps = null;
	/**
	 * 获取appflat文件中Properties
	 */
	public static Properties getAppProperties(Context c){
		// mProps is assigned before load runs, so a failed read still leaves a non-null object;
		// later calls return it without reading the file again.
		if (mProps != null){
			return mProps;
		}
		
		mProps = new Properties();
		try (InputStream in = c.getAssets().open("app.properties")) {
			mProps.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mProps;
	}
	
	/**
	 * 获取app其他属性
	 */
	public static String getAppProperValue(String strProper){
		Properties props = getAppProperties(LocationApplication.getInstance());
		String strValue = props.getProperty(strProper, "");
		return strValue;
	}
	
	/**
	 * 获取app扩展属性
	 */
	public static String getAppProperExtValue(String strExtKey){
		String strRet = "";
		String strExtJson = getAppProperValue("ExtData");
		try {
			JSONObject jsonObj = new JSONObject(strExtJson);
			// A missing key, or an ExtData value that is not valid JSON, throws JSONException, and
			// the method then returns "".
			strRet = jsonObj.getString(strExtKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strRet;
	}
	
	
	/**
	 * 获取第三方属性
	 */
	public static String getAppProperOtherValue(String strOtherKey){
		String strRet = "";
		String strOtherJson = getAppProperValue("OtherParty");
		try {
			JSONObject jsonObj = new JSONObject(strOtherJson);
			// Same rule as the ExtData helper: a missing key or unparsable OtherParty value yields
			// "".
			strRet = jsonObj.getString(strOtherKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strRet;
	}
}
