/*
 * Reads device facts: the telephony device id, given as "" when it is null or the read throws, and
 * the build's model name.
 */
package com.dallerix.api;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class NSPhone {

	/**
	 * The device id, or "" when it cannot be read.
	 */
	public static String getPhoneIMEI(Context ctx)
	{
		String strIMEI = null;
		try
		{
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			strIMEI = tm.getDeviceId();
		}
		catch (Exception e)
		{
		}
		return strIMEI == null ? "" : strIMEI;
	}

	public static String getPhoneModel()
	{
		return Build.MODEL;
	}
}
