package com.evrorex.service.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateParser
{
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(.*?)\\}\\}");

	private static TemplateParser instance = new TemplateParser();

	private TemplateParser()
	{
		// prevent construction
	}

	public static TemplateParser getInstance()
	{
		return instance;
	}

	/**
	 * Each {{key}} becomes data's value for key, or nothing when data has no such key.
	 */
	public String parse(String text, Map<String, String> data)
	{
		Matcher matcher = PLACEHOLDER.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find())
		{
			String value = data.get(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
