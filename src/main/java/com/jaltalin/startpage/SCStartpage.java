/*
 * Keeps one lazily created, shared instance holding an activity, a start-page drawable and a
 * background colour, all set by init. showStartPage launches SCStartPageActivity from that
 * activity and does nothing until init has supplied a non-null one.
 */
package com.jaltalin.startpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public class SCStartpage {
	private Activity mMainActivity = null;

	private static SCStartpage s_instance = null;

	public int BackgroundColor = 0xffffff;
	public Drawable StartPage = null;
	
	public static SCStartpage sharedInstance()
	{
		if(s_instance == null)
		{
			s_instance = new SCStartpage();
		}
		
		return s_instance;
	}
	
	public void init(Activity context, Drawable startpage, int bgColor)
	{
		mMainActivity = context;
		StartPage = startpage;
		BackgroundColor  = bgColor;
	}
	
	public void showStartPage() 
	{
		if(mMainActivity != null)
		{
			Intent intent = new Intent();
	        intent.setClass(mMainActivity,SCStartPageActivity.class);
	        mMainActivity.startActivity(intent);
		}
	}
}
