package com.evrorex.service.config;

import android.content.Context;

import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ParserHelper;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ConfigService
{
	private static ConfigService instance = new ConfigService();

	private ConfigService()
	{
		// prevent construction
	}

	public static ConfigService getInstance()
	{
		return instance;
	}

	/**
	 * Reads the feed at url, or its copy cached under cacheId while that is younger than the cache
	 * time, and gives the JSON array found at elementPath (names separated by dots, empty for the
	 * root). JSON is the one feed format.
	 */
	public FeedInfo getFeed(Context context, String url, String cacheId, String feedFormat, CacheSettings cacheSettings, boolean forceRefresh, String elementPath, Object callback) throws ABSystemException
	{
		File cacheFile = new File(context.getCacheDir(), cacheId);
		try
		{
			if (forceRefresh || System.currentTimeMillis() - cacheFile.lastModified() >= cacheSettings.getCacheTime() * 1000L)
			{
				InputStream in = new URL(url).openStream();
				try
				{
					Files.copy(in, cacheFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				finally
				{
					in.close();
				}
			}
			JsonNode node = ParserHelper.getObjectMapper().readTree(cacheFile);
			if (elementPath != null && elementPath.length() > 0)
			{
				for (String name : elementPath.split("\\."))
					node = node.path(name);
			}
			return new FeedInfo(node);
		}
		catch (IOException e)
		{
			throw new ABSystemException(e);
		}
	}
}
