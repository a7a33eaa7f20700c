/*
 * Builds navigation fragments ready for the fragment manager: the module, location and layout go
 * in through init, and the populate callback with its parameters goes in through setOnPopulate.
 * The callback runs later, from onActivityCreated, and receives the fragment itself.
 */
package com.evrorex.ui.builder.module;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.MultiTypedMap;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.GenericNavigationFragment;

public class FragmentFactory
{
	/**
	 * Called with the fragment once its view exists; an ABSystemException it throws is logged by
	 * the fragment.
	 */
	public interface OnPopulate<T>
	{
		void populate(T me, MultiTypedMap parameters) throws ABSystemException;
	}

	private static FragmentFactory instance = new FragmentFactory();

	private FragmentFactory()
	{
		// prevent construction
	}

	public static FragmentFactory getInstance()
	{
		return instance;
	}

	public GenericNavigationFragment createNavigationFragment(Modules module, SLNavigationLocation navLocation, int layoutId, MultiTypedMap parameters,
			OnPopulate<GenericDetailFragment> onPopulate)
	{
		GenericNavigationFragment fragment = new GenericNavigationFragment();
		fragment.init(module, navLocation, layoutId);
		fragment.setOnPopulate(parameters, onPopulate);
		return fragment;
	}
}
