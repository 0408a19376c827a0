/*
 * Reports whether a Wi-Fi or mobile network is connected, using the context that setContext
 * stored, which ActivityWrapper sets on first launch. Any exception, including a call made before
 * setContext, is logged and the method returns false.
 */
package com.welvevio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class N3DCoreNetwork
{
	private static Context appContext;

	public static boolean isNetworkAvailable()
	{
		try
		{
			ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	
			NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	
			// A null NetworkInfo counts as disconnected, so a device without a mobile radio can
			// still return true over Wi-Fi.
			if ((wifiNetwork != null && wifiNetwork.isConnected()) || (mobileNetwork != null && mobileNetwork.isConnected()))
			{
				Log.d("JNI", "isNetWorkAvailable return true");
				return true;
			}
		}
		catch(Exception e)
		{
			Log.e("JNI", e.getMessage());
		}
		
		Log.d("JNI", "isNetWorkAvailable return false");
		return false;
	}

	public static void setContext(Context context)	{ N3DCoreNetwork.appContext = context; }
}
