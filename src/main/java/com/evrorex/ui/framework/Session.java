/*
 * Process-wide holder of the parsed configuration and the application context.
 * MainActivity.onCreate sets both, replacing any earlier configuration; until then the getters
 * return null, so readers such as IOHelper and GenericFeedListBuilder depend on it having run.
 */
package com.evrorex.ui.framework;

import android.content.Context;

import com.evrorex.service.config.transfer.SLConfig;

public class Session
{
	private static Session instance = new Session();

	private SLConfig config;
	private Context applicationContext;

	private Session()
	{
		// prevent construction
	}

	public static Session getInstance()
	{
		return instance;
	}

	public SLConfig getConfig()
	{
		return config;
	}

	public void setConfig(SLConfig config)
	{
		this.config = config;
	}

	public Context getApplicationContext()
	{
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext)
	{
		this.applicationContext = applicationContext;
	}
}
