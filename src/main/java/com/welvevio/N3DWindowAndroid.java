package com.welvevio;

/**
 * Keeps the size of the GL surface, as the renderer last accepted it, for the engine.
 */
public class N3DWindowAndroid
{
	/**
	 * Zero until setSize is first called.
	 */
	public static int width  = 0;
	public static int height = 0;

	public static void setSize(int width, int height)
	{
		N3DWindowAndroid.width  = width;
		N3DWindowAndroid.height = height;
	}
}
