/*
 * Wraps a file's bytes; getLength is zero when the file was missing.
 */
package com.evrorex.service.util;

public class ExternalFileData
{
	private byte[] data;

	public ExternalFileData(byte[] data)
	{
		this.data = data;
	}

	public byte[] getData()
	{
		return data;
	}

	public int getLength()
	{
		return data.length;
	}
}
