/*
 * Carries one cache id and how long, in seconds, a cached feed copy counts as fresh.
 */
package com.evrorex.service.config.transfer;

public class CacheSettings
{
	private String cacheId;
	// seconds
	private int cacheTime;

	public CacheSettings(String cacheId, int cacheTime)
	{
		this.cacheId = cacheId;
		this.cacheTime = cacheTime;
	}

	public int getCacheTime()
	{
		return cacheTime;
	}
}
