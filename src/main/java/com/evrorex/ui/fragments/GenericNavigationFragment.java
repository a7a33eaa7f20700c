/*
 * Navigation fragment whose populate step is the callback given to setOnPopulate, which receives
 * this fragment and the stored parameters.
 */
package com.evrorex.ui.fragments;

import android.os.Bundle;

import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.MultiTypedMap;
import com.evrorex.ui.builder.module.FragmentFactory;

public class GenericNavigationFragment extends GenericDetailFragment
{
	private MultiTypedMap parameters;
	private FragmentFactory.OnPopulate<GenericDetailFragment> onPopulate;

	public void setOnPopulate(MultiTypedMap parameters, FragmentFactory.OnPopulate<GenericDetailFragment> onPopulate)
	{
		this.parameters = parameters;
		this.onPopulate = onPopulate;
	}

	@Override
	public void populate(Bundle savedInstanceState) throws ABSystemException
	{
		// setOnPopulate must run before onActivityCreated, or onPopulate is null here.
		onPopulate.populate(this, parameters);
	}
}
