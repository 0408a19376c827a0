/*
 * Static helpers give native code device and locale facts and a few platform actions: app name,
 * currency, language index, time, model, OS version, a device identifier and a derived pseudo MAC,
 * plus opening a browser and vibrating. Most methods read through appContext, so setContext must
 * run before them, or they throw NullPointerException on the null context.
 */
package com.welvevio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import java.util.Currency;

public class N3DCoreSystem {

	/**
	 * Set only by setContext and shared by the currency, language, ID and vibrate methods.
	 */
	private static Context appContext = null;
	private static String macAddressCache = "";

	public static String getAppName()
	{
		byte[] byteAppName = JNIManager.getAppName();
		// Decodes the native byte array with the platform default charset.
		String appName = new String(byteAppName);
		return appName;
	}
	
	public static String getCurrentCurrencyCode()
	{		
		// Currency.getInstance throws IllegalArgumentException when the locale has no supported
		// country, since the currency is chosen from the country.
		Currency currency = Currency.getInstance(appContext.getResources().getConfiguration().locale);
		return currency.getCurrencyCode();
	}
	
	// Maps the locale language to a language index; English (1) is the default.
	public static int getCurrentLanguage()
	{
		String strLanguage = N3DCoreSystem.getStringLanguage();
		// Compares only the bare language code, so "es" and "ca" both give 2, and any unlisted
		// code such as "ja" falls through to 1.
		if(strLanguage.equals("fr"))
		{
			return 0;
		}
		else if(strLanguage.equals("en"))
		{
			return 1;
		}
		else if(strLanguage.equals("es") || strLanguage.equals("ca"))
		{
			return 2;
		}
		else if (strLanguage.equals("pt") || strLanguage.equals("br") || strLanguage.equals("pt-PT") )
		{
			return 5;
		}
		else if(strLanguage.equals("it"))
		{
			return 3;
		}
		else if(strLanguage.equals("de"))
		{
			return 4;
		}
		else if(strLanguage.equals("ko"))
		{
			return 6;
		}
		return 1;
	}

	public static long getCurrentTimeStamp() {
		long timeInMillis = System.currentTimeMillis();
		// Integer division truncates: 12,345 ms gives 12 s.
		return timeInMillis / 1000; // millisec to secs
	}

	public static String getDeviceModel() {
		Log.d("DALTON_DEBUG", "getDeviceModel(), MODEL: " + Build.MODEL);
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getMacAddress() 
	{		
		Log.d("DALTON_DEBUG", "getMACAddress()");

		// Built once and then cached. Each pair of digits is the lengths modulo 10 of two Build
		// fields, joined by colons, so a BOARD of length 7 and a BRAND of length 16 start it as
		// "76:". The result is always six two-digit groups.
		if( macAddressCache.length() == 0 )
			macAddressCache = "" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + ':' + (Build.CPU_ABI.length() % 10)+ (Build.DEVICE.length() % 10) + ':' + (Build.DISPLAY.length() % 10)+ (Build.HOST.length() % 10) + ':' + (Build.ID.length() % 10)+ (Build.MANUFACTURER.length() % 10) + ':' + (Build.MODEL.length() % 10)+ (Build.PRODUCT.length() % 10) + ':' + (Build.TAGS.length() % 10)+ (Build.TYPE.length() % 10);
							
		Log.d("DALTON_DEBUG", "BOARD: " + Build.BOARD + ", BRAND: " + Build.BRAND + ", CPU_ABI: " + Build.CPU_ABI + ", DEVICE: " + Build.DEVICE + ", DISPLAY: " + Build.DISPLAY + ", HOST: " + Build.HOST + ", ID: " + Build.ID + ", MANUFACTURER: " + Build.MANUFACTURER + ", MODEL: " + Build.MODEL + ", TAGS: " + Build.TAGS + ", TYPE: " + Build.TYPE + ", USER: " + Build.USER + ", FINGERPRINT: " + Build.FINGERPRINT + ", VERSION.RELEASE: " + Build.VERSION.RELEASE + ", VERSION.CODENAME: " + Build.VERSION.CODENAME + ", VERSION.INCREMENTAL: " + Build.VERSION.INCREMENTAL + ", VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
		Log.d("DALTON_DEBUG", "generated IMEI: " + macAddressCache + ", ANDROID_ID: " + android.provider.Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
		
		return macAddressCache;
	}

	public static String getOSVersion()
	{
		Log.d("DALTON_DEBUG", "getOSVersion(), VERSION.RELEASE: " + Build.VERSION.RELEASE);
		return Build.VERSION.RELEASE;
	}
	
	public static String getPlatform()
	{
		return "Android";
	}

	public static String getStringLanguage()
	{
		return appContext.getResources().getConfiguration().locale.getLanguage();
	}

	public static String getTimeStamp() {
		return String.valueOf(getCurrentTimeStamp());
	}
	
	public static String getUniqueID()
	{
		// ANDROID_ID is read once for the log and again for the return value.
		Log.d("DALTON_DEBUG", "getUniqueID: ANDROID_ID: " + android.provider.Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
		return android.provider.Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}

	public static void goToUrlViaBrowser(String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Sets the shared wrapper's paused flag before the browser activity starts.
		ActivityWrapper.getInstance().paused=true;		
		ActivityWrapper.getInstance().getActivity().startActivity(i);
	}

	public static void setContext(Context context)
	{
		appContext = context;
	}

	public static void vibrate(float milliseconds)
	{
		Vibrator v = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
		// The float is truncated toward zero, so 250.9 vibrates for 250 ms.
		v.vibrate((long)milliseconds);
	}
}
