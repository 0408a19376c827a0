/*
 * Static holders with no logic. Both fields stay null until initManager is called, so the engine
 * must not read files before then.
 */
package com.welvevio;

import android.app.Activity;
import android.content.res.AssetManager;

/**
 * Keeps the app's asset manager and Activity for the engine, which reads its files through them.
 */
public class N3DFileSystemAndroid
{
	public static AssetManager assetManager = null;
	public static Activity     activity     = null;

	public static void initManager(AssetManager assetMng, Activity associatedActivity)
	{
		assetManager = assetMng;
		activity     = associatedActivity;
	}
}
