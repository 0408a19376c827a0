/*
 * Runs HTTP connections one at a time. request wraps each N3DHttpRequest in an N3DHttpConnection
 * and queues it. startNextRequest moves the head of the queue to the active list and runs it on a
 * new thread, but only when nothing is active. onConnectionFinished removes the finished
 * connection and starts the next one. Two other helpers URL-encode strings and sign them with
 * HMAC-SHA1.
 */
package com.welvevio;

import android.util.Log;

import com.welvevio.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class N3DHttpManager {
	private static ArrayList activeRequests = new ArrayList();
	private static ArrayList pendingRequests = new ArrayList();
	
	public static String URLEncodeString(String url)
	{
		String newURL = null;
		try 
		{
			// URLEncoder turns spaces into "+", so they are replaced: "a b" becomes "a%20b".
			// Returns null if encoding fails.
			newURL = URLEncoder.encode(url, "utf-8").replace("+", "%20");
		}
		catch (UnsupportedEncodingException e) 
		{
		    System.out.println(e.getMessage());
		    e.printStackTrace();
		}
		return newURL;
	}

	public static String URLSignatureString(String text, String key)
	{
		String digest = "";
		try 
		{
			// Get an hmac_sha1 key from the raw key bytes
			byte[] keyBytes = key.getBytes("UTF-8");
		    SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

		    // Get an hmac_sha1 Mac instance and initialize with the signing key
		    Mac mac = Mac.getInstance("HmacSHA1");
		    mac.init(signingKey);

		    // Compute the hmac on input data bytes
		    byte[] rawHmac = mac.doFinal(text.getBytes());
			
		    digest = Base64.encode(rawHmac);
		} 
		catch (Exception e) 
		{
		    System.out.println(e.getMessage());
		}
		
		return digest;
	}
	
	private static void startNextRequest()
	{
		if(activeRequests.isEmpty() && !pendingRequests.isEmpty())
		{
			N3DHttpConnection cnn = (N3DHttpConnection)pendingRequests.remove(0);
			activeRequests.add(cnn);
			Thread theThread = new Thread(cnn);
			theThread.start();
		}
	}
	
	protected static void onConnectionFinished(N3DHttpConnection theConnection)
	{
		activeRequests.remove(theConnection);
		startNextRequest();
	}

	public static N3DHttpConnection request(N3DHttpRequest request)
	{
		Log.d("DALTON_JAVA", "N3DHttpManager - request");
		
		N3DHttpConnection theConnection = new N3DHttpConnection(request);
		pendingRequests.add(theConnection);
		
		startNextRequest();
		return theConnection;
	}
}
