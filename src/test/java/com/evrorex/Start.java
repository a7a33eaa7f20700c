/*
 * Serves the stubs, starts MainActivity, waits for the list adapter, then prints the action bar
 * title and each row. The server is stopped in finally, so the fixed port is free for the next
 * run.
 */
package com.evrorex;

import android.widget.ListView;

import com.evrorex.ui.framework.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: MainActivity under Robolectric on stubs/'s feed, printing what the screen shows.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		HttpServer server = StubFeed.serve(RuntimeEnvironment.getApplication());
		try
		{
			MainActivity activity = Robolectric.setupActivity(MainActivity.class);
			final ListView list = activity.findViewById(R.id.list);
			// waitFor gives up after about 500 rounds without failing, so a load that never
			// finishes simply prints no rows.
			StubFeed.waitFor(() -> list != null && list.getAdapter() != null);
			System.out.println("Title: " + activity.getActionBar().getTitle());
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				System.out.println("Row " + i + ": " + list.getAdapter().getItem(i));
		}
		finally
		{
			server.stop(0);
		}
	}
}
