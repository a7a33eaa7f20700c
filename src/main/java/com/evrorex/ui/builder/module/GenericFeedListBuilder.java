/*
 * Loads a module's feed off the main thread and binds the result on it. doInBackground calls
 * ConfigService.getFeed with the module's URL, cache id and cache seconds, then
 * StoryParser.getStories. onPostExecute, back on the main thread, puts the titles into R.id.list
 * and wires each row to EarthmapBuilder.navigateTo. The listener's onProgressEnd runs after every
 * load, whether it failed or not.
 */
package com.evrorex.ui.builder.module;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrorex.R;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.parser.StoryParser;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fills the list in decorView with the module feed's stories, one row a story. Tapping a row goes
 * to that story's region icon on the map.
 */
public class GenericFeedListBuilder
{
	public static void executeViewBuilder(final BaseActivity baseActivity, final Modules module, SLNavigationLocation navLocation, final boolean forceRefresh,
			final OnEndProgressCallBackListener listener, final View decorView)
	{
		new InlineAsyncTask()
		{
			@Override
			protected Object doInBackground(Void... params)
			{
				try
				{
					// Network and file work stay here, off the main thread; forceRefresh skips the
					// cache age check.
					FeedInfo feed = ConfigService.getInstance().getFeed(baseActivity, module.getFeedUrl(), module.getCacheId(), module.getFeedFormat(),
							new CacheSettings(module.getCacheId(), module.getCacheTime()), forceRefresh, module.getFeedElementPath(), null);
					// The template comes from the session's configuration, keyed by the module's
					// templateId.
					return StoryParser.getStories(module, feed, Session.getInstance().getConfig().getTemplates().get(module.getTemplateId()), baseActivity);
				}
				catch (ABSystemException e)
				{
					// A failed load yields null, which onPostExecute treats as nothing to show.
					Log.e("Loading feed", e.getMessage(), e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object result)
			{
				if (result != null)
				{
					final List<FeedStoryModel> stories = ((FeedInfo) result).getStories();
					List<String> titles = new ArrayList<String>();
					for (FeedStoryModel story : stories)
						titles.add(story.getData().get("title"));
					ListView list = decorView.findViewById(R.id.list);
					list.setAdapter(new ArrayAdapter<String>(baseActivity, android.R.layout.simple_list_item_1, titles));
					list.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							Map<String, String> data = stories.get(position).getData();
							// The row position indexes the same stories list; a missing or
							// non-numeric regionIconIndex becomes icon 0.
							EarthmapBuilder.getInstance().navigateTo(baseActivity, module, data.get("region"), ConvertHelper.stringToInt(data.get("regionIconIndex"), 0));
						}
					});
				}
				// This sits outside the null check, so progress ends even when the feed failed.
				listener.onProgressEnd();
			}
		}.execute();
	}
}
