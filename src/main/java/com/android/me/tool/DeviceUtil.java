/*
 * Static helpers that read device and telephony facts: model, SIM subscriber prefix, line number,
 * IMEI, locale country, and an emulator guess. The guess is built from the text of /proc/cpuinfo
 * and the presence of one app data directory. Wi-Fi, signal and battery queries delegate to
 * PhoneState, whose stored values stay at 0 until InitPhoneStateListener has registered its
 * listeners. Most helpers here print failures and fall back to empty or default results rather
 * than throwing.
 */
package com.android.me.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceUtil
{
	/**
	 * 获取手机的型号
	 * 
	 * @return 手机型号信息
	 */
	public static String getPhoneType()
	{
		return Build.MODEL;
	}

	/**
	 * 获取网络运营商的信息
	 * 
	 * @param context
	 * @return String imsi
	 */
	public static String getProvidersName(Context context)
	{
		String ProvidersName = "";
		try
		{

			TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = phoneManager.getSubscriberId();
			// The result is one of four matched prefixes, never the full subscriber ID; any other
			// or empty ID leaves the empty string.
			if (!TextUtils.isEmpty(IMSI))
			{
				if (IMSI.startsWith("46000"))
				{
					ProvidersName = "46000";
				}
				else if (IMSI.startsWith("46002"))
				{
					ProvidersName = "46002";
				}
				else if (IMSI.startsWith("46001"))
				{
					ProvidersName = "46001";
				}
				else if (IMSI.startsWith("46003"))
				{
					ProvidersName = "46003";
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ProvidersName;
	}

	/**
	 * 获取手机shebei
	 * 
	 * @return
	 */
	public static String getDeviceType()
	{
		// readCpuInfo lowercases its text, so these substring checks match any case; if the read
		// fails the text is empty, and only the directory check can flag an emulator.
		final String cpuInfo = readCpuInfo();
		if (cpuInfo.contains("intel") || cpuInfo.contains("amd")
				|| hasYeShenFile())
		{
			return "Emulator";
		}
		return "RealMachine";
	}

	/**
	 * 判断当前设备是否模拟装置
	 * 
	 * @return
	 */
	public static boolean isEmulator()
	{
		// Same test as getDeviceType, returned as a boolean.
		final String cpuInfo = readCpuInfo();
		return (cpuInfo.contains("intel") || cpuInfo.contains("amd"))
				|| hasYeShenFile();
	}

	/**
	 * 读取CPU信息
	 * 
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private static String readCpuInfo()
	{
		String result = "";
		try
		{
			// Runs cat as a child process; its lines are appended without separators, so words at
			// line ends can run together.
			final String[] args =
			{ "/system/bin/cat", "/proc/cpuinfo" };
			final ProcessBuilder cmd = new ProcessBuilder(args);

			final Process process = cmd.start();
			final StringBuffer sb = new StringBuffer();
			String readLine = "";
			final BufferedReader responseReader = new BufferedReader(
					new InputStreamReader(process.getInputStream(), "utf-8"));
			// Reads until the child closes its output; an IOException anywhere leaves result
			// empty.
			while ((readLine = responseReader.readLine()) != null)
			{
				sb.append(readLine);
			}
			responseReader.close();
			result = sb.toString().toLowerCase();
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 检测是否含有夜神文件夹
	 * 
	 * @return
	 */
	@SuppressLint("SdCardPath")
	private static boolean hasYeShenFile()
	{
		final String yeshenFile = "/data/data/com.bignox.app.store.hd";
		final File file = new File(yeshenFile);
		return file.exists();
	}

	/**
	 * Needs InitPhoneStateListener first, because GetWifiState uses the Context that call stores.
	 */
	public static int GetWifiLevel()
	{
		return PhoneState.GetWifiState();
	}

	/**
	 * 获取当前电池电量
	 * 
	 * @return
	 */
	public static int GetCurBatteryVal()
	{
		return PhoneState.GetBatteryLevel();
	}

	/**
	 * 设置电池、信号监听器
	 * 
	 * @param co
	 *            上下文
	 */
	public static void InitPhoneStateListener(Context co)
	{
		PhoneState.InitPhoneStateListener(co);
	}

	/**
	 * 获取移动网络信号强度等级，3为最好，1为较差
	 * 
	 * @return
	 */
	public static int GetMobilePhoneNetWorkLevel()
	{
		// Stays 0 until the signal listener has reported at least once.
		return PhoneState.GetNetWorklevel();
	}

	/**
	 * 获得用户手机的电话号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String number = tm.getLine1Number();

		if (number == null)
		{
			number = "";
		}
		else
		{
			// Removes every occurrence of this prefix, not only a leading one.
			number = number.replace("+86", "");// 特殊处理
		}

		return number;
	}

	/**
	 * 获得手机的Imei
	 * 
	 * @param context
	 * @return
	 */
	public static String getImei(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device ID becomes the empty string, so this method does not return null.
		String imei = tm.getDeviceId();

		if (imei == null)
		{
			imei = "";
		}

		return imei;
	}

	/**
	 * 跳转到指定应用的首页
	 */
	public static void LaunchAppDetail(Context context, String appPkg,
			String marketPkg)
	{
		try
		{
			// appPkg is the package name of the app whose store page opens. marketPkg, when not
			// empty, limits which app may handle the intent.
			Uri uri = Uri.parse("market://details?id=" + appPkg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (!TextUtils.isEmpty(marketPkg))
			{
				intent.setPackage(marketPkg);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取国家代码
	 * 
	 * @param context
	 * @return
	 */
	public static String getCountryCode(Context context)
	{
		// Country of the configuration's primary locale; it is empty when the locale has no
		// country.
		return context.getResources().getConfiguration().locale.getCountry();
	}

}
