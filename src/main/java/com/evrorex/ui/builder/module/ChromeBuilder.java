/*
 * Sets up a module screen's chrome; of the build arguments, only the title reaches the activity.
 */
package com.evrorex.ui.builder.module;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.ui.framework.BaseActivity;

public class ChromeBuilder
{
	private static ChromeBuilder instance = new ChromeBuilder();

	private ChromeBuilder()
	{
		// prevent construction
	}

	/**
	 * Every caller gets the same instance, which holds no state.
	 */
	public static ChromeBuilder getInstance()
	{
		return instance;
	}

	public void build(BaseActivity baseActivity, Modules module, SLNavigationLocation navLocation, String title)
	{
		baseActivity.setTitle(title);
	}
}
