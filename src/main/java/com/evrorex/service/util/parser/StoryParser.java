/*
 * Turns a feed's JSON node into FeedStoryModel rows and stores them on the same FeedInfo that it
 * returns. Iterating a JsonNode yields an array's elements, an object's values, and nothing for a
 * missing node, so a wrong element path gives an empty story list rather than an error.
 */
package com.evrorex.service.util.parser;

import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.ui.framework.BaseActivity;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StoryParser
{
	/**
	 * One story for each element of the feed's array, its data the element's fields as strings.
	 */
	public static FeedInfo getStories(Modules module, FeedInfo feed, SLTemplateModel model, BaseActivity baseActivity)
	{
		if (feed == null) return null;
		List<FeedStoryModel> stories = new ArrayList<FeedStoryModel>();
		for (JsonNode element : feed.getElements())
		{
			Map<String, String> data = new HashMap<String, String>();
			Iterator<Map.Entry<String, JsonNode>> fields = element.fields();
			while (fields.hasNext())
			{
				Map.Entry<String, JsonNode> field = fields.next();
				// asText turns scalars into strings, so the number 1 becomes "1".
				data.put(field.getKey(), field.getValue().asText());
			}
			stories.add(new FeedStoryModel(data));
		}
		feed.setStories(stories);
		return feed;
	}
}
