/*
 * Inflates the layout given to init and keeps that view, then runs the subclass's populate once
 * the activity exists. init must come before the fragment is added, because onCreateView reads
 * layoutId, and decorView stays null until then. A populate failure is only logged, so the
 * fragment stays on screen.
 */
package com.evrorex.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.R;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;

/**
 * A module's fragment: shows its layout and populates it once the view and the activity exist.
 */
public abstract class GenericDetailFragment extends Fragment
{
	private Modules module;
	private SLNavigationLocation navLocation;
	private int layoutId;
	private View decorView;

	/**
	 * These fields live only in this instance; nothing here writes them to the saved state.
	 */
	public void init(Modules module, SLNavigationLocation navLocation, int layoutId)
	{
		this.module = module;
		this.navLocation = navLocation;
		this.layoutId = layoutId;
	}

	public Modules getModule()
	{
		return module;
	}

	public SLNavigationLocation getNavLocation()
	{
		return navLocation;
	}

	public View getDecorView()
	{
		return decorView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		decorView = inflater.inflate(layoutId, container, false);
		return decorView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		try
		{
			populate(savedInstanceState);
		}
		catch (ABSystemException e)
		{
			Log.e("populate", e.getMessage(), e);
		}
	}

	public void endProgress()
	{
		// Needs decorView, so it works only after onCreateView, and needs a layout that contains
		// R.id.progress.
		decorView.findViewById(R.id.progress).setVisibility(View.GONE);
	}

	public abstract void populate(Bundle savedInstanceState) throws ABSystemException;
}
