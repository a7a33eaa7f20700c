/*
 * Callback signalled when a feed load finishes, whether it succeeded or not.
 */
package com.evrorex.ui.fragments;

public interface OnEndProgressCallBackListener
{
	void onProgressEnd();
}
