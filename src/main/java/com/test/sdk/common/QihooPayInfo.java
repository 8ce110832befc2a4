/*
 * Carries an SMS payment order as strings: the access token, the user ids, the product, the
 * exchange rate, the notify address and the app's names, each read through its own getter.
 */
package com.test.sdk.common;

/**
 * The order of an SMS payment, as PayAction.getSmsPayIntent reads it.
 */
public class QihooPayInfo {

	private String accessToken;
	private String qihooUserId;
	private String exchangeRate;
	private String productName;
	private String productId;
	private String notifyUri;
	private String appName;
	private String appUserName;
	private String appUserId;

	public String getAccessToken() {
		return accessToken;
	}

	public String getQihooUserId() {
		return qihooUserId;
	}

	public String getExchangeRate() {
		return exchangeRate;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductId() {
		return productId;
	}

	public String getNotifyUri() {
		return notifyUri;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public String getAppUserId() {
		return appUserId;
	}
}
