package com.test.sdk;

/**
 * The app server's addresses. URL and port are joined with the paths as given, so each path
 * starts with "/", and a path that takes a value ends where that value begins.
 */
public class Constants {

	public static String URL = "http://sdk.appserver.example";
	public static String port = ":8360";

	public static final String DEMO_APP_SERVER_URL_GET_TOKEN = "/sdk/get_token?code=";
	public static final String DEMO_APP_SERVER_URL_GET_REFRESH_TOKEN = "/sdk/refresh_token?refresh_token=";
	public static final String DEMO_APP_SERVER_URL_GET_USER = "/sdk/get_user?access_token=";
	public static final String DEMO_APP_SERVER_NOTIFY_URI = "/sdk/pay_notify";
}
