package com.dallerix.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class including such functions 
 *  
 */

public class NSMisc {
	
	// Constant.
	public static final boolean TOTAL_DEBUG_SWITCH		= false;
	
	/**
	 * Always false, since both operands are constant false.
	 */
	public static final boolean LOG_DEBUG_SWITCH 		= false && TOTAL_DEBUG_SWITCH;
	public static final boolean FILE_DEBUG_SWITCH		= false;
	public static final String DEFAULT_DEBUG_TAG 		= "********Kygee_Debug********";
	public static final String DEFAULT_DEBUG_FILENAME 	= "Garveto_Debug";
	/**
	 * Zero or more ASCII digits. The pattern alone would accept an empty string, but checkNumber
	 * rejects blank input first.
	 */
	public static final String NUMBER_PATTERN 			= "^[0-9]*$";
	
	public static final int ANSI_THOUSAND_NUMBERS		= 3;
	
	public static String m_strDebugFileName = "";
	
	/**
	 * This function for check string is number.
	 * 
	 * @param strNumber: String for check.	
	 * 
	 * @return
	 */
	public static boolean checkNumber(String strNumber)
	{
		// check is valid
		//
		if (null == strNumber || strNumber.trim().equals(""))
		{
			return false;
		}
		
		// Surrounding whitespace is ignored, so " 42 " passes. Signs, decimal points and inner
		// spaces fail.
		String strTrim 		= strNumber.trim();
		Pattern p 			= Pattern.compile(NUMBER_PATTERN);
		Matcher m 			= p.matcher(strTrim);
		
		return m.matches();
	}
	
	/**
	 * This function for check string is empty.
	 * 
	 * @param str: String for check.	
	 * 
	 * @return
	 */
	public static boolean isEmptyString(String str)
	{
		// check is valid
		//
		if (null == str || str.trim().equals(""))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Get app version code form AndroidManifest.xml.
	 * 
	 * @param ctx
	 */
	public static int getAppVersionCode(Context ctx)
	{
		// Fallback returned when the package lookup throws. The exception is swallowed.
		int version = 1;
		try 
		{
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			version = info.versionCode;
		} 
		catch (Exception e) 
		{
			
		}
		
		return version;
    }	
		
	/**
	 * Get app version name form AndroidManifest.xml.
	 * 
	 * @param ctx
	 */
	public static String getAppVersionName(Context ctx)
	{
		// Fallback returned when the package lookup throws.
		String version = "0.0";
		try 
		{
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			version = info.versionName;
		} 
		catch (Exception e) 
		{
			
		}
		
		return version;
	}	
    
	/**
     * Get app package name form AndroidManifest.xml.
     * 
     * @param ctx
     */
    public static String getAppPackageName(Context ctx)
    {    	
    	// Set default value
    	String strPackageName = "";
    	
    	// Any lookup failure leaves the empty string.
    	try 
    	{
    		PackageManager manager = ctx.getPackageManager();
    		PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
    		
    		strPackageName = info.packageName;
    	} 
    	catch (Exception e) 
    	{
    		
    	}
    	
        return strPackageName;
    }
	
	/**
	 * This function for get local date
	 * 
	 * @return: return date this format yyyymmdd
	 */
	public static int getDate()
	{
		// get calendar
		Calendar oCalendar 	= Calendar.getInstance();
		
		// get year, month, day
		int nYear 			= oCalendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added to get 1 to 12.
		int nMonth			= oCalendar.get(Calendar.MONTH) + 1;
		int nDay			= oCalendar.get(Calendar.DAY_OF_MONTH);
		
		// Packs the date as yyyymmdd: the day fills the last two digits and the month the two
		// before it. For example, month 3 and day 7 end in 0307.
		int nDate			= nYear * 10000 + nMonth * 100 + nDay;
		
		// return
		return nDate;
	}
	
	/**
	 * This function for get local time
	 * 
	 * @return: return time this format hhmmss
	 */
	public static int getTime()
	{
		// get calendar
		Calendar oCalendar 	= Calendar.getInstance();
		
		// get hour, minute, second
		int nHour 			= oCalendar.get(Calendar.HOUR_OF_DAY);
		int nMin			= oCalendar.get(Calendar.MINUTE);
		int nSecond			= oCalendar.get(Calendar.SECOND);
		
		// Packs the time as hhmmss. For example, 9:05:03 gives 90503, so a single-digit hour loses
		// its leading zero.
		int nTime			= nHour * 10000 + nMin * 100 + nSecond;
		
		// return
		return nTime;
	}
	
	/**
	 * This function for get local time string
	 * 
	 * @return time string
	 */
	public static String getTimeString(boolean bSixFormat)
	{
		// get calendar
		Calendar oCalendar 	= Calendar.getInstance();
		
		// get hour, minute, second
		int nHour 			= oCalendar.get(Calendar.HOUR_OF_DAY);
		int nMin			= oCalendar.get(Calendar.MINUTE);
		int nSecond			= oCalendar.get(Calendar.SECOND);
		
		int nTime			= nHour * 10000 + nMin * 100 + nSecond;
		
		// pad a single digit hour to six digits when asked
		String strRet		= null;
		// Only the hour can be short, because minutes and seconds always keep two digits each.
		// With the flag, 9:05:03 gives "090503"; without it, "90503".
		if (bSixFormat && nHour <= 9)
		{
			strRet = "0" + nTime;
		}
		else
		{
			strRet = "" + nTime;
		}
		
		return strRet;
	}
	
	/**
	 * This function for debug with default tag sting.
	 * 
	 * @param msg
	 */
	public static void debug(String msg) 
	{
		// debug(String, String) has an empty body, so no output is produced.
		debug(DEFAULT_DEBUG_TAG, msg);
	}

	/**
	 * This function for debug with your want tag sting.
	 * Debug output is switched off.
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void debug(String tag, String msg) 
	{
	}
	
	/**
	 * This function shown a short toast tips.
	 * 
	 * @param context
	 * @param messageId
	 */
	public static void showToastShort(Context context, int messageId)
	{
		// messageId must name a string resource, or Resources.getString throws.
		Toast oToast = Toast.makeText(context, context.getResources().getString(messageId), Toast.LENGTH_SHORT);
		
		oToast.show();
	}
	
	/**
	 * This function shown a short toast tips.
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToastShort(Context context, String message)
	{
		Toast oToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		
		oToast.show();
	}	
	
	/**
	 * This function shown a long toast tips.
	 * 
	 * @param context
	 * @param messageId
	 */
	public static void showToastLong(Context context, int messageId)
	{
		Toast oToast = Toast.makeText(context, context.getResources().getString(messageId), Toast.LENGTH_LONG);
		
		oToast.show();
	}
	
	/**
	 * This function shown a long toast tips.
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToastLong(Context context, String message)
	{
		Toast oToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		
		oToast.show();
	}	
	
	/**
	 * This function shown a short toast tips for me show it on center of screen.
	 * 
	 * @param context
	 * @param messageId
	 */
	public static void showToastShortCenter(Context context, int messageId)
	{
		Toast oToast = Toast.makeText(context, context.getResources().getString(messageId), Toast.LENGTH_SHORT);
		// Centers the toast with no extra offset.
		oToast.setGravity(Gravity.CENTER, 0, 0);
		
		oToast.show();
	}
	
	/**
	 * This function shown a short toast tips for me show it on center of screen.
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToastShortCenter(Context context, String message)
	{
		Toast oToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		oToast.setGravity(Gravity.CENTER, 0, 0);
		
		oToast.show();
	}	
	
	/**
	 * This function shown a long toast tips for me show it on center of screen.
	 * 
	 * @param context
	 * @param messageId
	 */
	public static void showToastLongCenter(Context context, int messageId)
	{
		Toast oToast = Toast.makeText(context, context.getResources().getString(messageId), Toast.LENGTH_LONG);
		oToast.setGravity(Gravity.CENTER, 0, 0);
		
		oToast.show();
	}
	
	/**
	 * This function shown a long toast tips for me show it on center of screen.
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToastLongCenter(Context context, String message)
	{
		Toast oToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		oToast.setGravity(Gravity.CENTER, 0, 0);
		
		oToast.show();
	}	
	
	/**
     * This function to convert big digital value in groups of four, such as 1234567 convert to 123,4567
     * 
     * @param lValue digital value
     * 
     * @return digital string
     */
    public static String digitToFormatString(long lValue)
    {	
    	// Groups digits in fours from the right, with at most three groups, and the leading group
    	// has no length limit. For example, 1234567 gives "123,4567" and 1234567890123 gives
    	// "12345,6789,0123".
    	String strValue = String.valueOf(Math.abs(lValue));
    	
    	if (strValue.length() > 8)
    	{
    		String strTemp 				= strValue.substring(0, strValue.length() - 4);
    		String strRight 			= strValue.substring(strValue.length() - 4);
    		
    		String strLeft				= strTemp.substring(0, strTemp.length() - 4);
    		String strMiddle			= strTemp.substring(strTemp.length() - 4);
    		
    		strValue					= strLeft + "," + strMiddle + "," + strRight;
    	}
    	else if (strValue.length() > 4)
    	{
    		String strLeft				= strValue.substring(0, strValue.length() - 4);
    		String strRight				= strValue.substring(strValue.length() - 4);
    		
    		strValue					= strLeft + "," + strRight;
    	}
    	
    	// The sign is added after grouping so it never falls inside a group.
    	if (lValue < 0)
    	{
    		strValue					= "-" + strValue;
    	}
    	
    	return strValue;
    }
    
    /**
     * This function to convert big digital string in groups of four, such as 1234567 convert to 123,4567
     * 
     * @param strBefore digital string
     * 
     * @return digital string
     */
    public static String digitToFormatString(String strBefore)
    {	
    	// Same grouping as the long overload, applied to the characters as given, with no digit or
    	// sign check.
    	String strValue = strBefore;
    	
    	if (strValue.length() > 8)
    	{
    		String strTemp 				= strValue.substring(0, strValue.length() - 4);
    		String strRight 			= strValue.substring(strValue.length() - 4);
    		
    		String strLeft				= strTemp.substring(0, strTemp.length() - 4);
    		String strMiddle			= strTemp.substring(strTemp.length() - 4);
    		
    		strValue					= strLeft + "," + strMiddle + "," + strRight;
    	}
    	else if (strValue.length() > 4)
    	{
    		String strLeft				= strValue.substring(0, strValue.length() - 4);
    		String strRight				= strValue.substring(strValue.length() - 4);
    		
    		strValue					= strLeft + "," + strRight;
    	}
    	
    	return strValue;
    }
    
    /**
     * This function convert digit number to ansi format.
     * 
     * @param lValue : digit value.
     * 
     * @return
     */
    public static String digitToAnsiFormatStringWithThousand(long lValue)
    {    	
    	return digitToAnsiFormatString(lValue, ANSI_THOUSAND_NUMBERS);
    }
    
    /**
     * This function convert digit number to ansi format.
     * 
     * @param lValue: digit
     * @param nZeroNumbers: number of zero.
     * 
     * @return
     */
    public static String digitToAnsiFormatString(long lValue, int nZeroNumbers)
    {
    	String strReturn	= null;
    	// Groups digits by nZeroNumbers from the right, which must be greater than zero. nSigns is
    	// the number of separators. For example, 1234567 with 3 gives nSigns 2 and first group
    	// "1", so the result is "1,234,567".
    	String strValue 	= String.valueOf(Math.abs(lValue));
    	
    	int nLengths	= strValue.length();
    	int nSigns 		= (nLengths - 1) / nZeroNumbers;
    	if (nSigns != 0)
    	{
	    	String strLeft 	= null;
	    	String strRight = null;
    		// length of the leading group
    		int nFirstSkip = nLengths % nZeroNumbers;
    		// When the length divides evenly, the leading group is a full group rather than empty.
    		// For example, 123456 gives "123,456".
    		if (nFirstSkip == 0)
    		{
    			nFirstSkip = nZeroNumbers;
    		}
    		strLeft 		= strValue.substring(0, nFirstSkip);
    		strRight 		= strValue.substring(nFirstSkip);
    		
    		strReturn		= strLeft + ",";
	    	for (int i = 0; i < nSigns; i++)
	    	{
	    		// strRight is exactly nSigns times nZeroNumbers long, so every slice is a full
	    		// group.
	    		String strSub 	= strRight.substring(i * nZeroNumbers, (i + 1) * nZeroNumbers);
	    		strReturn		+= strSub;
	    		
	    		if (i != nSigns - 1)
	    		{
	    			strReturn 	+= ",";
	    		}	    		
	    	}
    	}    	
    	else
    	{
    		strReturn = strValue;
    	}
    	
    	// The sign goes in front of the first group, after grouping.
    	if (lValue < 0)
    	{
    		strReturn					= "-" + strReturn;
    	}
    	
    	return strReturn;    	
    }
    
    /**
	 * This function to get the md5 hex string of a msg string
	 * 
	 */
	public static String getMD5Str(String str) 
	{
		MessageDigest messageDigest = null;

		try 
		{
			messageDigest 	= MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} 
		catch (NoSuchAlgorithmException e) 
		{
			// The process exits if the MD5 algorithm is unavailable.
			System.exit(-1);
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}

		byte[] byteArray 		= messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) 
		{
			// Masking with 0xFF stops sign extension, so byte -1 becomes "ff". Bytes below 0x10
			// get a leading zero, so each byte is two hex digits and the result is 32 lowercase
			// characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
			{
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else
			{
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}

		return md5StrBuff.toString();
	}
}
