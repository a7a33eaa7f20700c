package com.evrorex.service.config.transfer;

import java.util.Map;

public class FeedStoryModel
{
	// the story's fields, every value as its string
	private Map<String, String> data;

	public FeedStoryModel(Map<String, String> data)
	{
		this.data = data;
	}

	public Map<String, String> getData()
	{
		return data;
	}
}
