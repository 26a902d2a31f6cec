/*
 * Turns each signal-strength callback into a level from 1 to 3 and stores it through
 * PhoneState.SetNetWorklevel. The branch is picked by the current network type. LTE uses the first
 * LTE cell's dBm, and four 3G types use a dBm derived from the GSM ASU. Every other type uses the
 * raw ASU.
 */
package com.android.me.tool;

import android.telephony.CellInfo;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.List;

class MyPhoneStateListener extends PhoneStateListener
{
	private TelephonyManager telephonyManager;

	public MyPhoneStateListener(TelephonyManager telephonyManager)
	{
		this.telephonyManager = telephonyManager;
	}

	// 信号强度变化的监测，换算为1-3的等级
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength)
	{
		super.onSignalStrengthsChanged(signalStrength);

		int level = 0;
		// LTE dBm from the platform's LTE signal; without one, the platform's "unavailable" value
		List<CellSignalStrengthLte> lte = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class);
		// UNAVAILABLE is Integer.MAX_VALUE, so on LTE with no LTE strength it passes the >= -85
		// test and gives level 3.
		int ltedbm = lte.isEmpty() ? CellInfo.UNAVAILABLE : lte.get(0).getDbm();

		int asu = signalStrength.getGsmSignalStrength();
		// Converts ASU to dBm: ASU 20 gives -113 + 40 = -73, which the 3G branch maps to level 3.
		int dbm = -113 + 2 * asu;

		if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE)// 4G网络
		{
			if (ltedbm >= -85)
			{
				level = 3;
			}
			else if (ltedbm < -85 && ltedbm >= -95)
			{
				level = 2;
			}
			else if (ltedbm < -95 && ltedbm >= -105)
			{
				level = 2;
			}
			else if (ltedbm < -105 && ltedbm >= -115)
			{
				level = 1;
			}
			else
			{
				if (ltedbm < -115)
				{
					level = 1;
				}
			}
		}
		else if ((telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA)
				|| (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA)
				|| (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA)
				|| (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS))// 3G网络
		{
			if (dbm >= -75)
			{
				level = 3;
			}
			else if (dbm < -75 && dbm >= -85)
			{
				level = 2;
			}
			else if (dbm < -85 && dbm >= -95)
			{
				level = 2;
			}
			else if (dbm < -95 && dbm >= -100)
			{
				level = 1;
			}
			else
			{
				if (dbm < -100)
				{
					level = 1;
				}
			}
		}
		else
		{
			// ASU 99 and anything below 4 fall to the else branch and give level 1; ASU 10 gives
			// level 2.
			if (asu < 99 && asu >= 16)
			{
				level = 3;
			}
			else if (asu < 16 && asu >= 8)
			{
				level = 2;
			}
			else if (asu < 8 && asu >= 4)
			{
				level = 2;
			}
			else
			{
				level = 1;
			}
		}

		PhoneState.SetNetWorklevel(level);
	}
}
