/*
 * Makes HTTP GET and POST requests with 10-second connect and read timeouts and gives back the
 * body as text. getUrlResponse builds its address with generateRequestUrl, opens the connection
 * through openConnection and reads it through readResponse. On a mobile WAP network it sends the
 * request to the APN's proxy and names the real host in a header. Each failure, and each status
 * other than 200, comes back as "".
 */
package com.dallerix.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NSNetwork {

	/**
	 * In milliseconds: 10*1000 is 10 seconds, and openConnection applies it to every request.
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT = 10*1000;
	public static final int DEFAULT_READ_TIMEOUT = 10*1000;
	private static final String STR_URL_START = "http://";
	private static final String STR_URL_SPLIT = "/";
	
	private static NetworkInfo getActiveNetworkInfo(Context ctx)
	{
		// getActiveNetworkInfo returns null when no network is active, so each caller checks for
		// null first.
		ConnectivityManager oManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return oManager.getActiveNetworkInfo();
	}
	
	public static boolean hasNetwork(Context ctx)
	{
		NetworkInfo oInfo = getActiveNetworkInfo(ctx);
		return (oInfo != null) && oInfo.isConnected();
	}
	
	/**
	 * True on a mobile network whose APN (the network's extra info) is a WAP one, such as cmwap.
	 */
	public static boolean hasWapNetwork(Context ctx)
	{
		NetworkInfo oInfo = getActiveNetworkInfo(ctx);
		// The checks run in this order so that getExtraInfo is never called on null; any network
		// that is not mobile, such as Wi-Fi, gives false.
		if ((oInfo == null) || (oInfo.getType() != ConnectivityManager.TYPE_MOBILE) || (oInfo.getExtraInfo() == null))
		{
			return false;
		}
		// The match ignores case: "CMWAP" is lowered to "cmwap" and matches, while "cmnet" does
		// not.
		return oInfo.getExtraInfo().toLowerCase().indexOf("wap") != -1;
	}
	
	/**
	 * "http://" + domain + "/" + url; on WAP the same path through the APN's proxy host, and the
	 * caller adds the X-Online-Host header with the domain.
	 */
	@SuppressWarnings("deprecation")
	public static String generateRequestUrl(Context ctx, String strDomain, String strUrl)
	{
		String strHost = strDomain;
		if (hasWapNetwork(ctx) && (Proxy.getDefaultHost() != null))
		{
			strHost = Proxy.getDefaultHost() + ":" + Proxy.getDefaultPort();
		}
		// strUrl goes straight after the "/", so it must not begin with one.
		return STR_URL_START + strHost + STR_URL_SPLIT + strUrl;
	}
	
	/**
	 * GETs the address and returns the body, or "" on any failure.
	 */
	public static String getUrlResponse(Context ctx, String strDomain, String strUrl)
	{
		try
		{
			HttpURLConnection oConnection = openConnection(generateRequestUrl(ctx, strDomain, strUrl));
			// The header is set before readResponse sends the request, because the proxy needs it
			// to reach the domain.
			if (hasWapNetwork(ctx))
			{
				oConnection.setRequestProperty("X-Online-Host", strDomain);
			}
			return readResponse(oConnection);
		}
		catch (Exception e)
		{
			return "";
		}
	}
	
	/**
	 * POSTs the form and returns the body, or "" on any failure.
	 */
	public static String getUrlPostResponse(String strUrl, String strPost)
	{
		try
		{
			// The address is used as given, so POSTs do not take the WAP proxy route.
			HttpURLConnection oConnection = openConnection(strUrl);
			oConnection.setDoOutput(true);
			oConnection.setRequestMethod("POST");
			oConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body has to be written before readResponse asks for the status code, because
			// that call sends the request.
			OutputStream oOutputStream = oConnection.getOutputStream();
			oOutputStream.write(strPost.getBytes("UTF-8"));
			oOutputStream.close();
			return readResponse(oConnection);
		}
		catch (Exception e)
		{
			return "";
		}
	}
	
	private static HttpURLConnection openConnection(String strUrl) throws Exception
	{
		HttpURLConnection oConnection = (HttpURLConnection) new URL(strUrl).openConnection();
		oConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
		oConnection.setReadTimeout(DEFAULT_READ_TIMEOUT);
		// With caches off, every call reaches the server.
		oConnection.setUseCaches(false);
		return oConnection;
	}
	
	private static String readResponse(HttpURLConnection oConnection) throws Exception
	{
		try
		{
			// Any other status, such as 201 or 404, gives the same "" as a failure.
			if (oConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return "";
			}
			InputStream oInputStream = oConnection.getInputStream();
			ByteArrayOutputStream oOutputStream = new ByteArrayOutputStream();
			// The body is copied in chunks of up to 1024 bytes, so 2500 bytes take three reads:
			// 1024, 1024 and 452.
			byte[] arData = new byte[1024];
			int nDataLen;
			while ((nDataLen = oInputStream.read(arData)) != -1)
			{
				oOutputStream.write(arData, 0, nDataLen);
			}
			oInputStream.close();
			// The text is decoded only once all bytes are in, so a UTF-8 character split across
			// two chunks still decodes correctly.
			return oOutputStream.toString("UTF-8");
		}
		finally
		{
			// This runs on the early "" return and on exceptions too; the exceptions still reach
			// the caller's catch.
			oConnection.disconnect();
		}
	}
}
