package com.dallerix.api;

/**
 * Reads fields of answers made of "Key=value;;;" runs. Each key is searched from the start, and its
 * value ends at the next split after it; a key without that terminator counts as not found.
 */
public class NSParseKeyValue {

	public static String pickupStringValue(String strRespone, String strKey, String strSplit)
	{
		String strRet = null;
		
		int nStart = strRespone.indexOf(strKey, 0);
		if (nStart != -1)
		{
			int nStop = strRespone.indexOf(strSplit, nStart + strKey.length());
			if (nStop != -1)
			{
				strRet = strRespone.substring(nStart + strKey.length(), nStop);
			}
		}
		
		return strRet;
	}
	
	public static String pickupStringValue(String strRespone, String strKey, String strSplit, String strDefault)
	{
		String strValue = pickupStringValue(strRespone, strKey, strSplit);
		return (strValue == null) ? strDefault : strValue;
	}
	
	public static int pickupIntValue(String strRespone, String strKey, String strSplit, int nDefault)
	{
		String strValue = pickupStringValue(strRespone, strKey, strSplit);
		return NSMisc.checkNumber(strValue) ? Integer.parseInt(strValue.trim()) : nDefault;
	}
	
	public static boolean pickupBooleanValue(String strRespone, String strKey, String strSplit, boolean bDefault)
	{
		String strValue = pickupStringValue(strRespone, strKey, strSplit);
		return (strValue == null) ? bDefault : strValue.equalsIgnoreCase("true");
	}
}
