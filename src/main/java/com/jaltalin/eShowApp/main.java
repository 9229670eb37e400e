/*
 * Hosts the app's CrossApp OpenGL activity and ties in the outside SDKs. onCreate registers a
 * receiver for the map SDK's key-check and network broadcasts, initializes that SDK, creates a
 * shared GeoCoder wired to the listener field, and starts ThirdSdkManager with an SCPay instance.
 * The lifecycle, window, key, intent, activity-result, configuration and permission callbacks each
 * forward to ThirdSdkManager alongside the superclass call, or, for back presses, possibly instead
 * of it. A successful key check passes the push registration ID to SCJPush, and successful reverse
 * geocoding passes province, city and district to SCPay.ReturnLocations.
 */
package com.jaltalin.eShowApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaltalin.SCStsSdk.SCStatistics;
import com.jaltalin.thirdsdk.ThirdSdkManager;

import org.CrossApp.lib.CrossAppActivity;
import org.CrossApp.lib.CrossAppGLSurfaceView;

public class main extends CrossAppActivity {

	public static GeoCoder mGeoCoder = null;
	/**
	 * Kept so the exact instance registered in onCreate can be unregistered in onDestroy.
	 */
	private SDKReceiver mReceiver;

	static {
		// Runs once when the class loads, before any activity instance exists, so the native
		// eShowApp library is loaded before the first callback.
		System.loadLibrary("eShowApp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check ok");
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		// Unregistered in onDestroy.
		registerReceiver(mReceiver, iFilter);
		// Runs after the receiver is registered, so any of the three broadcasts above that
		// initialization triggers already have a listener.
		SDKInitializer.initialize(getApplicationContext());
		
		// Static so code outside this activity can start geocoding requests; results arrive in the
		// listener field below. Destroyed in onDestroy.
		mGeoCoder = GeoCoder.newInstance();
		// The listener field is built by its initializer when the activity is constructed, so it
		// is already non-null here.
		mGeoCoder.setOnGetGeoCodeResultListener(listener);
		
		// 平台SDK生命周期处理
		ThirdSdkManager.init(this, new SCPay());
		// init comes first so ThirdSdkManager has the activity and the SCPay instance before its
		// onCreate hook runs.
		ThirdSdkManager.onCreate();
	}

	public CrossAppGLSurfaceView onCreateView() {
		// Create an opengl view.
		CrossAppGLSurfaceView glSurfaceView = new CrossAppGLSurfaceView(this);
		// Requests 5, 6 and 5 bits of red, green and blue, no alpha, a 16-bit depth buffer and an
		// 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onStart()
	{
		// 平台SDK生命周期处理
		ThirdSdkManager.onStart();
		
		super.onStart();
	}
	
	protected void onPause() 
	{
		// 平台SDK生命周期处理
		ThirdSdkManager.onPause();
		SCStatistics.sharedInstance().onPause();
		
		super.onPause();
	}
	
    protected void onResume()
    {
    	// 平台SDK生命周期处理
		ThirdSdkManager.onResume();
		SCStatistics.sharedInstance().onResume();
		
		super.onResume();
    }
	
	protected void onStop() 
	{
		// 平台SDK生命周期处理
		ThirdSdkManager.onStop();
		super.onStop();
	}
	
    protected void onDestroy() 
    {
    	// 平台SDK生命周期处理
		ThirdSdkManager.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		// Releases the geocoder created in onCreate.
		mGeoCoder.destroy();
		
        super.onDestroy();
    }
    
    protected void onRestart()
    {
    	// 平台SDK生命周期处理
		ThirdSdkManager.onRestart();
		
		super.onRestart();
    }
    
    protected void onSaveInstanceState(Bundle outState)
    {
    	// 平台SDK生命周期处理
		ThirdSdkManager.onSaveInstanceState(outState);
		
		super.onSaveInstanceState(outState);
    }
	
    @Override
	public void onBackPressed() 
    {

    	// 平台SDK生命周期处理
		if (ThirdSdkManager.onBackPressed() == false) 
		{
			super.onBackPressed();
		}
	}
    
    public void onWindowFocusChanged(boolean hasFocus)  
    {
        super.onWindowFocusChanged(hasFocus);
        
    	// 平台SDK生命周期处理
		ThirdSdkManager.onWindowFocusChanged(hasFocus);
    }
    
    
    protected void onNewIntent(Intent intent)
    {
    	// 平台SDK生命周期处理
		ThirdSdkManager.onNewIntent(intent);
		
		super.onNewIntent(intent);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)  
    {
    	// 平台SDK生命周期处理
		ThirdSdkManager.onActivityResult(requestCode, resultCode, data);
		
		super.onActivityResult(requestCode, resultCode, data);
    }
     
	public void onConfigurationChanged(Configuration newConfig) 
	{
    	// 平台SDK生命周期处理
		ThirdSdkManager.onConfigurationChanged(newConfig);
		
		super.onConfigurationChanged(newConfig);
    }
	
    public void onRequestPermissionsResult (int requestCode, String[] permissions,  int[] grantResults)
	{

    	// 平台SDK生命周期处理
        ThirdSdkManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
    }

	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// The superclass result is discarded; the value reported back is whatever
		// ThirdSdkManager.onKeyUp returns.
		super.onKeyUp(keyCode, event);
		
    	// 平台SDK生命周期处理
		return ThirdSdkManager.onKeyUp(keyCode, event);
	}
	
	public boolean	onKeyDown(int keyCode, KeyEvent event)
	{
    	super.onKeyDown(keyCode, event);
    	
    	// Back key presses first trigger ThirdSdkManager.OnBackProcess, then, like every other
    	// key, go to ThirdSdkManager.onKeyDown, whose result is returned in place of the
    	// superclass one.
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{
			ThirdSdkManager.OnBackProcess();
		} 
    	
    	return ThirdSdkManager.onKeyDown(keyCode, event);
    }

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			Log.d("eShowApp", "action: " + s);
			// An intent with no action is only logged, and an action matching none of the three
			// strings does nothing.
			if (s != null)
			{
				if (s.equals("permission check error"))
				{
					// error_code falls back to 0 when the intent carries no such extra.
					Log.i("eShowApp", "key \ufffd\ufffd\u05a4\ufffd\ufffd\ufffd! \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd :" + intent.getIntExtra("error_code",0)
							+ " ; \ufffd\ufffd\ufffd\ufffd AndroidManifest.xml \ufffd\u013c\ufffd\ufffd\u043c\ufffd\ufffd key \ufffd\ufffd\ufffd\ufffd");
				}
				else if (s.equals("permission check ok"))
				{
					// The push registration ID is read and passed to SCJPush only on a successful
					// key check.
					Log.i("eShowApp", "key \ufffd\ufffd\u05a4\ufffd\u0279\ufffd! \ufffd\ufffd\ufffd\u073f\ufffd\ufffd\ufffd\ufffd\ufffd\u02b9\ufffd\ufffd");
					
					// 推送获取RegId
					SCJPush.setRegId(JPushInterface.getRegistrationID(CrossAppActivity.getContext()));
				}
				else if (s.equals("network error"))
				{
					Log.i("eShowApp", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}
			}
		}
	}
	
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() { 
	    public void onGetGeoCodeResult(GeoCodeResult result) { 
	        // A null result or RESULT_NOT_FOUND returns early, and any other non-NO_ERROR code
	        // falls through without action, so only successful lookups are logged.
	        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) { 
	            return; 
	        } 
	        else if(result.error == SearchResult.ERRORNO.NO_ERROR){
	            // Longitude comes first, then latitude, each printed by %f with six decimal
	            // places.
	            String strInfo = String.format("Jindu:%f Weidu:%f", result.getLocation().longitude, result.getLocation().latitude); 
	            Log.i("OnGetGeoResultListener", "strinfo = " + strInfo);
	        }
	    }

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) 
		{
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				return;
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// The nation is not read from the result; an empty string is always passed in its
				// place.
				String nation = "";
				String province = result.getAddressDetail().province;
				String city = result.getAddressDetail().city;
				String district = result.getAddressDetail().district;
				// The only place in this listener that hands results on; forward geocoding results
				// are only logged.
				SCPay.ReturnLocations(nation,province, city, district);
				
				Log.i("OnGetGeoResultListener",
						"getAddress = " + result.getAddress());
			}
		} 
	}; 
}
