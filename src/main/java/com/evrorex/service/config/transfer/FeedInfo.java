/*
 * Holds a loaded feed: ConfigService.getFeed sets the JSON node found at the element path, and
 * StoryParser.getStories later adds the stories built from that node.
 */
package com.evrorex.service.config.transfer;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

public class FeedInfo
{
	// the feed's array of story elements
	private JsonNode elements;
	private List<FeedStoryModel> stories;

	public FeedInfo(JsonNode elements)
	{
		this.elements = elements;
	}

	public JsonNode getElements()
	{
		return elements;
	}

	public List<FeedStoryModel> getStories()
	{
		return stories;
	}

	public void setStories(List<FeedStoryModel> stories)
	{
		this.stories = stories;
	}
}
