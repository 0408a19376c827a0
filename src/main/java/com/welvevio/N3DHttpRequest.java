/*
 * Holds one HTTP call's settings for N3DHttpManager: a caller-supplied int handle, the URL, GET or
 * POST, and ordered lists of parameter and header name/value pairs added after construction.
 */
package com.welvevio;

import android.util.Log;
import android.util.Pair;

import java.util.Vector;

class N3DHttpRequest {
	
	public enum Method 
	{
		GET, POST
	}
	
	int requestPointer;
	Method method;
	String url;
	Vector params;
	Vector headers;
	
	public N3DHttpRequest(int ptCppHttpRequest, String url, int method)
	{
		Log.d("DALTON_JAVA", "N3DHttpRequest - ptCppHttpRequest: " + ptCppHttpRequest + ", url: " + url + ", method: " + method);
		
		this.requestPointer = ptCppHttpRequest;
		this.url = url;
		this.params = new Vector();
		this.headers = new Vector();
		
		// Code 0 means GET and 1 means POST; any other code leaves method null.
		switch(method)
		{
		case 0:
			this.method = Method.GET;
			break;
		case 1:
			this.method = Method.POST;
			break;
		default:
			break;
		}		
	}
	
	public void addHeader(String name, String content)
	{
		Pair<String,String> newHeader = new Pair<String,String>(name, content);
		// Duplicate names are kept.
		this.headers.add(newHeader);
	}
	
	public void addParam(String key, String value)
	{
		Pair<String,String> newParam = new Pair<String,String>(key, value);
		this.params.add(newParam);
	}
}
