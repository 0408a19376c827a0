/*
 * Robolectric tests of the device services the engine reads: app name, the form of the MAC
 * address, the time, language and currency from a locale, vibration, opening a browser, and
 * whether a network is up. Shadows record the vibration length and the started Activity so that
 * each effect can be checked.
 */
package com.welvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.welvevio.Legend.LegendActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test public void deviceInfoForTheEngine() throws Exception {
        LegendActivity activity = Engine.launch().get();
        assertEquals("Legend", N3DCoreSystem.getAppName());
        // Only the form is checked: six two-digit decimal groups joined by colons.
        assertTrue(N3DCoreSystem.getMacAddress().matches("(\\d\\d:){5}\\d\\d"));
        // In seconds, with one second allowed either way.
        assertEquals(System.currentTimeMillis() / 1000, N3DCoreSystem.getCurrentTimeStamp(), 1);

        int[] languages = new int[5];
        Locale[] locales = {Locale.FRANCE, Locale.US, new Locale("ca", "ES"), new Locale("pt", "BR"), Locale.JAPAN};
        for (int i = 0; i < locales.length; i++) {
            // Each locale gets its own context, set before the language is read.
            N3DCoreSystem.setContext(localized(locales[i]));
            languages[i] = N3DCoreSystem.getCurrentLanguage();
        }
        // Expected codes in locale order; Japanese gets the same code as US English.
        assertEquals("[0, 1, 2, 5, 1]", java.util.Arrays.toString(languages));
        // Read through the context set last, the Japanese one.
        assertEquals("JPY", N3DCoreSystem.getCurrentCurrencyCode());

        N3DCoreSystem.vibrate(120);
        assertEquals(120, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        N3DCoreSystem.goToUrlViaBrowser("http://localhost/news");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/news", browser.getDataString());
        // Opening the browser leaves ActivityWrapper marked as paused.
        assertTrue(ActivityWrapper.getInstance().paused);
    }

    @Test public void networkIsAvailableOnWifiOrMobileOnly() {
        Application app = RuntimeEnvironment.getApplication();
        N3DCoreNetwork.setContext(app);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Wifi off and mobile on counts as available.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, true));
        assertTrue(N3DCoreNetwork.isNetworkAvailable());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, false));
        assertFalse(N3DCoreNetwork.isNetworkAvailable());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
        assertTrue(N3DCoreNetwork.isNetworkAvailable());
        // A null context counts as no network.
        N3DCoreNetwork.setContext(null);
        assertFalse(N3DCoreNetwork.isNetworkAvailable());
    }

    static Context localized(Locale locale) {
        Configuration config = new Configuration();
        config.setLocale(locale);
        // A context whose configuration carries the given locale.
        return RuntimeEnvironment.getApplication().createConfigurationContext(config);
    }

    static NetworkInfo info(int type, boolean connected) {
        // Subtype 0 and available true; only the connected state changes between calls.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
