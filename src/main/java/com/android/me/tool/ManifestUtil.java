package com.android.me.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil
{
	/**
	 * 读取meta-data
	 * 
	 * @param context
	 *            上下文
	 * @param keyName
	 *            键值
	 * @return 读取到的对象
	 */
	private static Object readKey(Context context, String keyName)
	{
		// Returns null when the key or all meta-data is absent or the package lookup fails. Only
		// NameNotFoundException is caught here, so other exceptions reach the caller. The typed
		// getters catch them and return defVal; getObj does not.
		Object obj = null;
		try
		{
			final PackageManager pm = context.getPackageManager();
			final String pkgName = context.getPackageName();
			final ApplicationInfo appInfo = pm.getApplicationInfo(pkgName,
					PackageManager.GET_META_DATA);
			final Bundle metaData = appInfo.metaData;
			obj = metaData == null ? null : metaData.get(keyName);
		}
		catch (PackageManager.NameNotFoundException e)
		{

		}
		return obj;
	}

	/**
	 * 获取int
	 * 
	 * @param context
	 *            上下文
	 * @param keyName
	 *            键值
	 * @param defVal
	 *            默认值
	 * @return 读取到的值
	 */
	public static int getInt(Context context, String keyName, int defVal)
	{
		int res = defVal;
		try
		{
			final Object obj = readKey(context, keyName);
			// Integers are used as they are and strings are parsed. An unparsable string falls
			// back to defVal, and any other type keeps defVal.
			if (obj instanceof Integer)
			{
				res = (Integer) obj;
			}
			else if (obj instanceof String)
			{
				res = Integer.valueOf((String) obj);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			res = defVal;
		}

		return res;
	}

	/**
	 * 获取String
	 * 
	 * @param context
	 *            上下文
	 * @param keyName
	 *            键值
	 * @param defVal
	 *            默认值
	 * @return 读取到的值
	 */
	public static String getString(Context context, String keyName, String defVal)
	{
		String res = defVal;
		try
		{
			final Object obj = readKey(context, keyName);
			// Integer and Boolean values are returned as text, e.g. 5 → "5", true → "true".
			if (obj instanceof String)
			{
				res = (String) obj;
			}
			else if (obj instanceof Integer)
			{
				res = "" + obj;
			}
			else if (obj instanceof Boolean)
			{
				res = "" + obj;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			res = defVal;
		}
		return res;
	}

	/**
	 * 获取Boolean
	 * 
	 * @param context
	 *            上下文
	 * @param keyName
	 *            键值
	 * @param defVal
	 *            默认值
	 * @return 读取到的值
	 */
	public static Boolean getBoolean(Context context, String keyName,
			boolean defVal)
	{
		Boolean res;
		try
		{
			res = defVal;
			final Object obj = readKey(context, keyName);
			if (obj instanceof Boolean)
			{
				res = (Boolean) obj;
			}
			else if (obj instanceof String)
			{
				// Boolean.valueOf gives true only for "true", ignoring case. Any other string
				// gives false, not defVal.
				res = Boolean.valueOf((String) obj);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			res = defVal;
		}
		return res;
	}

	/**
	 * 获取Object
	 * 
	 * @param context
	 *            上下文
	 * @param keyName
	 *            键值
	 * @return 读取到的值
	 */
	public static Object getObj(Context context, String keyName)
	{
		return readKey(context, keyName);
	}
}
