/*
 * Declares the Java entry points into the native Application-jni library. Input, lifecycle,
 * loading and frame calls pass events from the Java side into the engine; the remaining methods
 * pass in-app purchase, text input, login, dialog and HTTP results, along with the identifiers
 * that native code supplies. All methods are static and native.
 */
package com.welvevio;

public class JNIManager
{
	static
	{
		// The library loads the first time the class is used; a missing library makes this throw
		// UnsatisfiedLinkError.
		System.loadLibrary("Application-jni");
	}

	/**
	 * padID is the MotionEvent pointer id, and x and y are truncated pixel coordinates.
	 */
	public static native void onTouchPressed(int padID, int x, int y);

	public static native void onTouchMove(int padID, int x, int y);

	public static native void onTouchReleased(int padID, int x, int y);

	/**
	 * This is called on focus loss, and resumeAllSounds on focus regain.
	 */
	public static native void pauseAllSounds();

	public static native void resumeAllSounds();
	

	public static native void becomeActive();

	public static native void becomeInactive();

	/**
	 * The renderer calls this on the GL thread when a surface returns from Pause, unless
	 * ignoreRestore is set.
	 */
	public static native void deviceRestore();

	// Fonction permettant de loader le GameEngine.
	public static native void loadSystem();
	
	// Fonction permettant de dé-loader le GameEngine.
	public static native void unloadSystem();	

	// Fonction permettant de lancer le gameLoop.
	public static native void run();
	
	// Fonction utilisé pour l'initialisation de l'application.
	public static native void main();

	// Détermine si le gameEngine à été lancé ou non.
	public static native boolean isEngineStarted();

	/**************************/
	/** MARK: - TEXT INPUT   **/
	/**************************/
	public static native void textInputCancelResponse(int notifyID, String text);

	/**
	 * notifyID identifies the text input request that the response answers.
	 */
	public static native void textInputOkResponse(int notifyID, String text);

	/**************************/
	/** MARK: - GETJAR    	 **/
	/**************************/
	public static native void notifyGetJarReceived(String name);

	/**************************/
	/** MARK: - ButtonBack   **/
	/**************************/
	public static native void systemKeyBack();

	/**************************/
	/** MARK: - EBS          **/
	/**************************/
	public static native void ebsAuthenticateSucceedCallback(int serviceId);

	/**
	 * serviceId matches the one passed to the succeed variant.
	 */
	public static native void ebsAuthenticateFailedCallback(int serviceId);
	
	/**************************/
    /** MARK: - InApp        **/
    /**************************/
	public static native void inAppOnRequestStarted();
	
	/**
	 * Pairs with inAppOnRequestStarted to bracket one request.
	 */
	public static native void inAppOnRequestEnded();
	
	/**
	 * Product details are all passed as strings.
	 */
	public static native void inAppReceiveInformation(String productId, String title, String price, String description);
	
	/**
	 * quantity is the count bought for productId.
	 */
	public static native void inAppReceivePurchase(String productId, int quantity);
	
	public static native void inAppCancelPurchase(String productId);
	
	public static native void inAppRefundPurchase(String productId, int quantity);
	
	public static native void inAppErrorPurchase(String productId, String message);
	
	/**************************/
    /** MARK: - FUNCTION     **/
    /**************************/
	public static native byte[] getAppName();
	
	/**************************/
    /** MARK: - FACEBOOK     **/
    /**************************/
	public static native void N3DFacebookDidLogin(int callbackId);
	
	/**
	 * cancelled separates a user cancel from another login failure.
	 */
	public static native void N3DFacebookDidNotLogin(int callbackId, boolean cancelled);
	
	/**
	 * This is the only declared method here that returns a String.
	 */
	public static native String N3DFacebookGetApplicationID(int callbackId);
	
	public static native void N3DFacebookDialogDidComplete(int callbackId);
	
	public static native void N3DFacebookDialogDidNotComplete(int callbackId);
	
	public static native void N3DFacebookDialogDidFail(int callbackId, String error);
	
	public static native void N3DFacebookDidLogout(int callbackId);
	
	/**************************/
    /** MARK: - HTTP 		 **/
    /**************************/
	public static native void httpConnectionDidFailed(int httpConnectionPtr, String errCode);
	
	/**
	 * httpConnectionPtr is an int handle to the native connection; buffer holds the response
	 * bytes.
	 */
	public static native void httpConnectionDidFinished(int httpConnectionPtr, byte[] buffer);
}
