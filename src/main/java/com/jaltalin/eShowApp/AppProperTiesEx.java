/*
 * Reads app.properties from assets in 1024-byte chunks and XORs each byte with a fixed key table.
 * It decodes the result as GBK and splits it into trimmed key/value pairs held in a static map.
 * getAppProperValue and the ExtData/OtherParty JSON helpers read that map, loading it on first use
 * through the application instance.
 */
package com.jaltalin.eShowApp;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppProperTiesEx {
	/**
	 * Key bytes are applied by position within each array passed to decryptData, cycling every 16
	 * bytes.
	 */
	private static final byte[] mSecretTable = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}; 
	private static Map<String,String> mKeyValue = new HashMap<String,String>();
	
	// 按密钥表逐字节异或解密，并丢弃回车符
	private static byte[] decryptData(byte[] data){
		byte[] tmp = new byte[data.length];
		int len = 0;
		for (int i=0;i<data.length;i++){
			byte d = data[i];
			d = (byte)(d ^ mSecretTable[i%mSecretTable.length]);
			// Dropping carriage returns turns CRLF endings into plain LF before the text is split
			// on "\n".
			if (d != '\r'){
				tmp[len] = d;
				len++;
			}
		}
		return Arrays.copyOf(tmp, len);
	}
	
	private static void getAppProperties(){
		getAppProperties(LocationApplication.getInstance());
	}
	
	private static void getAppProperties(Context c){
		// Only a non-empty map counts as loaded, so an empty file or a failed read leaves it empty
		// and the next lookup reads the asset again.
		if (!mKeyValue.isEmpty()){
			return;
		}
		
		InputStream in = null;
		try {
			in = c.getAssets().open("app.properties");

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count = -1;
			while ((count = in.read(data, 0, 1024)) != -1) {
				byte[] _data = decryptData(Arrays.copyOf(data, count));
				stream.write(_data, 0, _data.length);
			}
			String string = new String(stream.toByteArray(),"GBK");
			for (String sp:string.split("\n")){
				int nPos = sp.indexOf("=");
				// nPos > 0 skips lines without '=' and lines with an empty key. "a = b" stores
				// a→b, "a=" stores a→"", and a repeated key keeps its last value.
				if (nPos > 0)
				{
					if (nPos < sp.length()-1){
						mKeyValue.put(sp.substring(0, nPos).trim(), sp.substring(nPos+1).trim());
					}else{
						mKeyValue.put(sp.substring(0, nPos).trim(), "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static String getAppProperValue(String strProper){
		getAppProperties();
		return (mKeyValue.containsKey(strProper)) ? mKeyValue.get(strProper) : ""; 
	}
	
	public static String getAppProperExtValue(String strExtKey){
		String strRet = "";
		String strExtJson = getAppProperValue("ExtData");
		try {
			JSONObject jsonObj = new JSONObject(strExtJson);
			// has() guards getString, so a missing key returns "" quietly; only unparsable JSON
			// prints a stack trace.
			if (jsonObj.has(strExtKey))
				strRet = jsonObj.getString(strExtKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strRet;
	}
	
	public static String getAppProperOtherValue(String strOtherKey){
		String strRet = "";
		String strOtherJson = getAppProperValue("OtherParty");
		try {
			JSONObject jsonObj = new JSONObject(strOtherJson);
			if (jsonObj.has(strOtherKey)){
				strRet = jsonObj.getString(strOtherKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strRet;
	}
}
