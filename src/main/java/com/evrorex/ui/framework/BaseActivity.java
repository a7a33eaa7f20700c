/*
 * Base activity that gives subclasses a Handler posting to the main thread.
 */
package com.evrorex.ui.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaseActivity extends Activity
{
	private Handler handler = new Handler(Looper.getMainLooper());

	public Handler getHandler()
	{
		return handler;
	}
}
