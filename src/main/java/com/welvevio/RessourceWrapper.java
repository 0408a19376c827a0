/*
 * getId reads a static int field by reflection from the class <package>.R$<type>; for example,
 * after init("com.x"), getId("layout", "main") reads com.x.R$layout.main.
 */
package com.welvevio;

/**
 * Looks up the app's resource ids by type and name in the generated R class of the package given
 * to init, so that this layer does not depend on the app's own package.
 */
public class RessourceWrapper
{
	private static String packageName = null;

	public static void init(String packageName)	{ RessourceWrapper.packageName = packageName; }

	/**
	 * @return the id of the resource of that type ("layout", "id", ...) and name, or 0 when the
	 *         app has none.
	 */
	public static int getId(String type, String name)
	{
		try
		{
			return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
		}
		catch (Exception e)
		{
			// Every failure gives 0: an unknown type or name, or init never called.
			return 0;
		}
	}
}
