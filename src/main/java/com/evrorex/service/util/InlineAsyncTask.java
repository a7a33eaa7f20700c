/*
 * An AsyncTask with no parameters or progress values and an Object result.
 */
package com.evrorex.service.util;

import android.os.AsyncTask;

public abstract class InlineAsyncTask extends AsyncTask<Void, Void, Object>
{
}
