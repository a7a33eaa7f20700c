/*
 * Holds one module's settings, parsed from config.json as part of SLConfig by the shared mapper,
 * which fills these private fields directly because there are no setters. GenericFeedListBuilder
 * turns the feed and cache fields into a ConfigService.getFeed call and picks the template by
 * templateId.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.config.transfer.enums.SLModuleType;

import java.util.Map;

public class Modules
{
	private SLModuleType moduleType;
	private String tabTitle;
	private String templateId;
	private String feedUrl;
	private String feedFormat;
	private String feedElementPath;
	private String cacheId;
	// seconds
	private int cacheTime;
	private Map<String, Object> genericDictionary;

	public SLModuleType getModuleType()
	{
		return moduleType;
	}

	public String getTabTitle()
	{
		return tabTitle;
	}

	public String getTemplateId()
	{
		return templateId;
	}

	public String getFeedUrl()
	{
		return feedUrl;
	}

	public String getFeedFormat()
	{
		return feedFormat;
	}

	public String getFeedElementPath()
	{
		return feedElementPath;
	}

	public String getCacheId()
	{
		return cacheId;
	}

	public int getCacheTime()
	{
		return cacheTime;
	}

	public Map<String, Object> getGenericDictionary()
	{
		return genericDictionary;
	}
}
