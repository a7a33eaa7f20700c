package com.evrorex.ui.helper;

import android.content.Context;

import com.evrorex.ui.framework.Session;

public class ConfigHelper
{
	/**
	 * The app's string resource named key, or the key itself when there is none.
	 */
	public static String localize(String key)
	{
		Context context = Session.getInstance().getApplicationContext();
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id == 0 ? key : context.getString(id);
	}
}
