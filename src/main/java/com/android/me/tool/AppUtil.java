/*
 * Reports this process's total PSS memory in megabytes through ActivityManager, returning 0 if the
 * lookup throws.
 */
package com.android.me.tool;

import android.app.ActivityManager;
import android.content.Context;

public class AppUtil
{
	/**
	 * 获取当前应用程序所使用的内存大小
	 * @param context
	 * @return
	 */
	public static int getCurrentAppMemory(Context context)
	{
		int memory = 0;
		
		try
		{
			int pid = android.os.Process.myPid();
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			// getTotalPss is in kilobytes, and integer division truncates: 153600 KB gives 150.
			memory = am.getProcessMemoryInfo(new int[]{pid})[0].getTotalPss() / 1024;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return memory;
	}
}
