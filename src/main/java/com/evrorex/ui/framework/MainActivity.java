/*
 * Starts the app's single screen and handles its menu. Any failure while parsing the configuration
 * or building the screen is rethrown, so activity creation fails instead of continuing half set
 * up. The menu's one item switches the map terrain, and only when the detail pane holds an
 * EarthmapFragment.
 */
package com.evrorex.ui.framework;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.evrorex.R;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLConfig;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.ParserHelper;
import com.evrorex.ui.builder.module.EarthmapBuilder;
import com.evrorex.ui.builder.module.EarthmapBuilder.EarthmapFragment;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;

/**
 * The start: reads assets/config.json into the session and builds its first module.
 */
public class MainActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This comes first, because IOHelper and ConfigHelper read this context from the Session.
		Session.getInstance().setApplicationContext(getApplicationContext());
		try
		{
			Session.getInstance().setConfig(ParserHelper.getObjectMapper().readValue(getAssets().open("config.json"), SLConfig.class));
			// An empty modules list throws here and ends up in the catch.
			Modules module = Session.getInstance().getConfig().getModules().get(0);
			EarthmapBuilder.getInstance().build(this, module, module.getModuleType(), SLNavigationLocation.list);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("the configuration can't be built", e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(R.string.terrain).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Fragment detailFragment = ActionBarBuilder.getInstance().getDetailFragment(this);
		if (detailFragment instanceof EarthmapFragment)
		{
			((EarthmapFragment) detailFragment).toggleTerrain();
		}
		// The selection is consumed for every item, not only the terrain one.
		return true;
	}
}
