/*
 * Joins the request's params into a query string or a form body and sends it with
 * HttpURLConnection. The engine hears back through JNIManager: the whole body for a status below
 * 400, the status code as text from 400 up, or the exception's message. The finally block reports
 * the end to N3DHttpManager on every path, so the manager can start its next request.
 */
package com.welvevio;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Performs one N3DHttpRequest on its own thread and hands the answer to the engine under the
 * request's pointer. N3DHttpManager runs one connection at a time.
 */
public class N3DHttpConnection implements Runnable
{
	private final N3DHttpRequest request;

	public N3DHttpConnection(N3DHttpRequest request)
	{
		this.request = request;
	}

	/**
	 * Params go URL-encoded in the query string for GET and as a form body for POST. An HTTP error
	 * status reaches the engine as its code, a request with no answer as the exception's message.
	 */
	@Override public void run()
	{
		try
		{
			StringBuilder query = new StringBuilder();
			for (Object param : request.params)
			{
				Pair<String, String> pair = (Pair<String, String>) param;
				// Pairs are joined with & and each side is encoded on its own; for example, (q, x)
				// and (n, 1) give q=x&n=1.
				query.append(query.length() > 0 ? "&" : "")
					.append(N3DHttpManager.URLEncodeString(pair.first)).append('=')
					.append(N3DHttpManager.URLEncodeString(pair.second));
			}
			boolean post = (request.method == N3DHttpRequest.Method.POST);
			String url = request.url;
			if (!post && query.length() > 0)
			{
				// A URL that already has a query gets & instead of ?; for example, …/p?a=1 with
				// q=x becomes …/p?a=1&q=x.
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// The verb is the enum constant's name, so the constants have to be spelled as HTTP
			// methods.
			connection.setRequestMethod(request.method.name());
			for (Object header : request.headers)
			{
				Pair<String, String> pair = (Pair<String, String>) header;
				connection.setRequestProperty(pair.first, pair.second);
			}
			if (post)
			{
				connection.setDoOutput(true);
				// Set after the caller's headers, so it replaces any Content-Type they gave.
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}

			int status = connection.getResponseCode();
			// Error statuses go to the engine without reading the error body.
			if (status >= 400)
			{
				JNIManager.httpConnectionDidFailed(request.requestPointer, String.valueOf(status));
			}
			else
			{
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = connection.getInputStream();
				byte[] buffer = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int read; (read = in.read(buffer)) > 0; )
				{
					body.write(buffer, 0, read);
				}
				in.close();
				JNIManager.httpConnectionDidFinished(request.requestPointer, body.toByteArray());
			}
			connection.disconnect();
		}
		catch (Exception e)
		{
			// For example, an unknown host or a malformed URL; getMessage may be null.
			JNIManager.httpConnectionDidFailed(request.requestPointer, e.getMessage());
		}
		finally
		{
			N3DHttpManager.onConnectionFinished(this);
		}
	}
}
