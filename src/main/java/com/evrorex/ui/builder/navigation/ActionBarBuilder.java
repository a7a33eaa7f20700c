/*
 * Finds and swaps the fragments in R.id.navigation_pane and R.id.detail_pane, and hides the
 * navigation pane in portrait while a detail is shown. The transactions only queue work: commit
 * applies them later on the main thread, so a lookup right after an add can still find the old
 * fragment.
 */
package com.evrorex.ui.builder.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import com.evrorex.R;

/**
 * The dual-pane screen of holo devices: a navigation pane beside a detail pane.
 */
public class ActionBarBuilder
{
	private static ActionBarBuilder instance = new ActionBarBuilder();

	private ActionBarBuilder()
	{
		// prevent construction
	}

	public static ActionBarBuilder getInstance()
	{
		return instance;
	}

	public boolean isHolo()
	{
		// Honeycomb, API 11, is where the action bar and framework fragments begin.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public Fragment getNavigationFragment(Activity activity)
	{
		return activity.getFragmentManager().findFragmentById(R.id.navigation_pane);
	}

	public Fragment getDetailFragment(Activity activity)
	{
		return activity.getFragmentManager().findFragmentById(R.id.detail_pane);
	}

	public void addNavigationFragment(Activity activity, Fragment navigation, Fragment detail)
	{
		activity.getFragmentManager().beginTransaction().replace(R.id.navigation_pane, navigation).replace(R.id.detail_pane, detail).commit();
	}

	public void addDetailFragment(Activity activity, Fragment detail)
	{
		activity.getFragmentManager().beginTransaction().replace(R.id.detail_pane, detail).commit();
	}

	/**
	 * In landscape both panes show; in portrait the navigation pane gives way to the detail.
	 */
	public void handleOrientation(Activity activity, boolean showDetail)
	{
		boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// For example, portrait with showDetail true gives GONE, while landscape always gives
		// VISIBLE.
		activity.findViewById(R.id.navigation_pane).setVisibility(portrait && showDetail ? View.GONE : View.VISIBLE);
	}
}
