/*
 * Converts strings into numbers and colours; the two parsers fall back to the caller's default on
 * null or malformed input, because the NullPointerException from trim and the
 * NumberFormatException are both RuntimeExceptions.
 */
package com.evrorex.service.util;

public class ConvertHelper
{
	public static int stringToInt(String value, int defaultValue)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (RuntimeException e)
		{
			return defaultValue;
		}
	}

	public static double stringToDouble(String value, double defaultValue)
	{
		try
		{
			return Double.parseDouble(value.trim());
		}
		catch (RuntimeException e)
		{
			return defaultValue;
		}
	}

	/**
	 * An Android colour from "#rgb" or "#rrggbb" (both opaque) or "#aarrggbb". Anything else
	 * throws.
	 */
	public static int hexToDecimal(String hex)
	{
		if (!hex.matches("#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})")) throw new IllegalArgumentException("not a colour: " + hex);
		String digits = hex.substring(1);
		if (digits.length() == 3)
			digits = digits.replaceAll("(.)", "$1$1");
		if (digits.length() == 6)
			digits = "ff" + digits;
		// Eight digits can exceed int range, so they are parsed as a long and cast: ffff0000 keeps
		// its bits as -65536.
		return (int) Long.parseLong(digits, 16);
	}
}
