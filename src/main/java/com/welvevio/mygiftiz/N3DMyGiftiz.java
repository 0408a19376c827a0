package com.welvevio.mygiftiz;

/*
 * No-op stubs for the MyGiftiz integration.
 */
public class N3DMyGiftiz {
    
    /* Whether or not MyGiftiz is enabled */
    public static boolean enabled = false;
    
    public static void showButton(final boolean visible) {
        
    }
    
    public static void missionComplete() {
        
    }
    
    public static void inAppPurchase(float dollars) {
        
    }
    
    public static void onPause() {
        
    }
    
    public static void onResume() {
        
    }
}
