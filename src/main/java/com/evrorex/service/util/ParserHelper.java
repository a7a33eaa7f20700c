/*
 * Holds the single ObjectMapper used for both config.json and the feeds.
 */
package com.evrorex.service.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ParserHelper
{
	/**
	 * Unknown JSON keys are skipped, and private fields are filled without setters, which the
	 * getter-only configuration classes need.
	 */
	private static ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).setVisibility(PropertyAccessor.FIELD,
			JsonAutoDetect.Visibility.ANY);

	public static ObjectMapper getObjectMapper()
	{
		return objectMapper;
	}
}
