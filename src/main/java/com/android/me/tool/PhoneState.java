/*
 * Static store for signal and battery levels. The signal listener and a battery receiver write to
 * it once InitPhoneStateListener has registered them with the given Context. The level getters
 * return the last value set, or 0 before any update. GetWifiState instead queries WifiManager on
 * each call and needs the saved Context.
 */
package com.android.me.tool;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 网络、电池状态监听
 */
public class PhoneState
{
	private static Context context;
	private static int netWorklevel = 0;
	private static int batteryLevel = 0;
	/**
	 * Guards InitPhoneStateListener so listeners are registered only on the first call; the
	 * Context passed to any later call is ignored.
	 */
	private static boolean initPhoneStateListen = false;

	private static WifiManager mWifiManager = null;
	private static WifiInfo mWifiInfo = null;

	public static void SetNetWorklevel(int newLevel)
	{
		netWorklevel = newLevel;
	}

	public static int GetNetWorklevel()
	{
		return netWorklevel;
	}

	public static void SetBatteryLevel(int newLevel)
	{
		batteryLevel = newLevel;
	}

	public static int GetBatteryLevel()
	{
		return batteryLevel;
	}

	/**
	 * 获取wifi网络信号强度
	 * 
	 * @return 档次
	 */
	public static int GetWifiState()
	{
		int level = 0;

		// The manager is looked up only while no WifiInfo is cached; after that the same manager
		// serves each fresh getConnectionInfo call.
		if (mWifiInfo == null)
		{
			mWifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
		}
		mWifiInfo = mWifiManager.getConnectionInfo();
		// A null BSSID, taken as no connection, leaves level 0; an rssi of -60 falls in the second
		// band and gives 2.
		if (mWifiInfo.getBSSID() != null)
		{
			int rssi = mWifiInfo.getRssi();
			if (rssi <= 0 && rssi >= -50)
			{
				level = 3;
			}
			else if (rssi < -50 && rssi >= -70)
			{
				level = 2;
			}
			else if (rssi < -70 && rssi >= -80)
			{
				level = 2;
			}
			else if (rssi < -80 && rssi >= -100)
			{
				level = 1;
			}
			else
			{
				level = 1;
			}
		}
		return level;
	}

	/**
	 * 设置电池、信号监听器
	 * 
	 * @param co
	 *            上下文
	 */
	public static void InitPhoneStateListener(Context co)
	{
		if (!initPhoneStateListen)
		{
			context = co;
			// 获取TelephonyManager对象
			TelephonyManager phoneManager;
			phoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// 创建一个监听对象，监听信号强度变化
			MyPhoneStateListener MyListener = new MyPhoneStateListener(
					phoneManager);
			phoneManager.listen(MyListener,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

			final IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED);
			final BatteryReceiver batteryReceiver = new BatteryReceiver();
			context.registerReceiver(batteryReceiver, intentFilter); // 注册监听电池电量广播

			initPhoneStateListen = true;
		}
	}
}
