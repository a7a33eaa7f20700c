/*
 * Checks the service rules under Robolectric: the feed cache's freshness window, element paths and
 * string values, colour parsing, and the fallbacks of the conversion, template, file and resource
 * helpers. Feeds come from temporary files read through file URIs, so ConfigService's
 * URL.openStream needs no server.
 */
package com.evrorex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.service.util.parser.StoryParser;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Context context = RuntimeEnvironment.getApplication();

	/**
	 * Loads the source through the cache file "feed" with a 60-second window, then parses stories
	 * with no module, template or activity.
	 */
	private FeedInfo feed(File source, boolean forceRefresh, String elementPath) throws ABSystemException
	{
		FeedInfo feed = ConfigService.getInstance().getFeed(context, source.toURI().toString(), "feed", "json", new CacheSettings("feed", 60), forceRefresh, elementPath, null);
		return StoryParser.getStories(null, feed, null, null);
	}

	private String firstTitle(File source, boolean forceRefresh) throws Exception
	{
		return feed(source, forceRefresh, null).getStories().get(0).getData().get("title");
	}

	@Test
	public void feedCacheIsUsedWhileFreshAndReadAgainWhenStaleOrForced() throws Exception
	{
		File source = folder.newFile();
		Files.writeString(source.toPath(), "[{\"title\": \"first\"}]");
		// With no cache file yet, lastModified gives 0, so the age is far over 60000 ms and the
		// source is copied in.
		assertEquals("first", firstTitle(source, false));
		Files.writeString(source.toPath(), "[{\"title\": \"second\"}]");
		// The copy is only seconds old, inside the 60 s window, so the changed source is ignored.
		assertEquals("first", firstTitle(source, false));
		// forceRefresh skips the age check, and the new copy replaces the cache file.
		assertEquals("second", firstTitle(source, true));
		Files.writeString(source.toPath(), "[{\"title\": \"third\"}]");
		// Backdating by 61 s makes the age 61000 ms, which is at least 60 × 1000, so the next read
		// fetches again.
		new File(context.getCacheDir(), "feed").setLastModified(System.currentTimeMillis() - 61000);
		assertEquals("third", firstTitle(source, false));
	}

	@Test
	public void feedIsReadAtElementPathAsStringsAndUnreadableFeedThrows() throws Exception
	{
		File source = folder.newFile();
		Files.writeString(source.toPath(), "{\"feed\": {\"stories\": [{\"region\": \"2\", \"regionIconIndex\": 1}]}}");
		// "feed.stories" splits into path("feed").path("stories"), and the number 1 comes back as
		// the string "1".
		assertEquals("1", feed(source, false, "feed.stories").getStories().get(0).getData().get("regionIconIndex"));
		assertNull(StoryParser.getStories(null, null, null, null));
		try
		{
			// Opening a missing file raises an IOException, which getFeed wraps.
			feed(new File(folder.getRoot(), "missing.json"), true, null);
			fail();
		}
		catch (ABSystemException expected)
		{
		}
	}

	@Test
	public void coloursParseInTheirThreeFormsAndOthersThrow()
	{
		// "f00" doubles each digit to "ff0000", then gets the opaque "ff" prefix.
		assertEquals(0xffff0000, ConvertHelper.hexToDecimal("#f00"));
		assertEquals(0xff00ff00, ConvertHelper.hexToDecimal("#00ff00"));
		assertEquals(0x80112233, ConvertHelper.hexToDecimal("#80112233"));
		for (String bad : new String[] { "red", "#12345", "00ff00" })
		{
			try
			{
				ConvertHelper.hexToDecimal(bad);
				fail(bad);
			}
			catch (IllegalArgumentException expected)
			{
			}
		}
	}

	@Test
	public void helpersFallBackOnMissingValues() throws Exception
	{
		assertEquals(7, ConvertHelper.stringToInt(" 7 ", 0));
		assertEquals(3, ConvertHelper.stringToInt("x", 3));
		// null fails at trim with a NullPointerException, which is caught like a parse error.
		assertEquals(3, ConvertHelper.stringToInt(null, 3));
		assertEquals(1.5, ConvertHelper.stringToDouble(" 1.5", 0), 0);
		assertEquals(2, ConvertHelper.stringToDouble("?", 2), 0);
		// {{b}} has no value in the map, so it becomes empty text.
		assertEquals("<b>1</b> and ", TemplateParser.getInstance().parse("<b>{{a}}</b> and {{b}}", Collections.singletonMap("a", "1")));
		// IOHelper finds the external directory through the Session's context, so that context
		// must be set first.
		Session.getInstance().setApplicationContext(context);
		assertEquals(0, IOHelper.readExternal("missing.geojson").getLength());
		// getIdentifier gives 0 for an unknown name, so the key itself comes back.
		assertEquals("no_such_string", ConfigHelper.localize("no_such_string"));
	}
}
