package com.test.sdk.appserver;

/**
 * App 应用服务器相关网络请求的监听回调接口.
 */
public interface SdkHttpListener {

	/**
	 * 返回网络请求结果.
	 * 
	 * @param result
	 *            应用服务器返回的网络请求结果
	 */
	public void onResponse(String result);

	/**
	 * 取消了网络请求.
	 */
	public void onCancelled();
}
