package com.evrorex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * What a run of the app needs from stubs/: the feed served on the port of config.json's feedUrl,
 * and the region file and icon in the app's external files directory, as a device holds them.
 */
public class StubFeed
{
	public static HttpServer serve(Context context) throws IOException
	{
		for (String name : new String[] { "regions.geojson", "icon.png" })
			Files.copy(new File("stubs", name).toPath(), new File(context.getExternalFilesDir(null), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
		server.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				File file = new File("stubs", exchange.getRequestURI().getPath());
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? file.length() : -1);
				if (file.isFile())
				{
					OutputStream out = exchange.getResponseBody();
					Files.copy(file.toPath(), out);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/**
	 * Runs the main looper, where the app's background loads post their results, until done.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
