package com.dallerix.api;

import java.security.NoSuchAlgorithmException;

public class NetEncoding {

	/**
	 * The lower-case hex MD5 of the string's UTF-8 bytes.
	 */
	public static String changeToMD5(String strSrc) throws NoSuchAlgorithmException
	{
		return NSMisc.getMD5Str(strSrc);
	}
}
