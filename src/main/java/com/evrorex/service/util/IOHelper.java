package com.evrorex.service.util;

import com.evrorex.ui.framework.Session;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class IOHelper
{
	/**
	 * The app's external files directory, ending with a separator.
	 */
	public static String getExternalDirectory()
	{
		return Session.getInstance().getApplicationContext().getExternalFilesDir(null).getPath() + File.separator;
	}

	/**
	 * The bytes of the named file in the external files directory; none when it is missing.
	 */
	public static ExternalFileData readExternal(String name) throws IOException
	{
		File file = new File(getExternalDirectory() + name);
		if (!file.exists()) return new ExternalFileData(new byte[0]);
		return new ExternalFileData(Files.readAllBytes(file.toPath()));
	}
}
