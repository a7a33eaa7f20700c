package com.evrorex.ui.fragments;

import android.app.Fragment;

/**
 * The detail pane's placeholder until a story is chosen: it shows nothing.
 */
public class EmptyDetailFragment extends Fragment
{
}
