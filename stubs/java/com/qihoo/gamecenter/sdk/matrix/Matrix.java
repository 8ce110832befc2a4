// Stand-in for the game-centre SDK's entry point (sign-in, account switch, payment). It shows the SDK's
// screen and answers by the intent's function_code: sign-in and switch give a new token each time,
// payment answers unpaid. A test may change an answer with setAnswer.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;

public class Matrix {

	public static final int FUNCTION_LOGIN = 257;
	public static final int FUNCTION_SWITCH_ACCOUNT = 258;
	public static final int FUNCTION_PAY = 1025;

	private static final Map<Integer, String> s_oAnswers = new HashMap<Integer, String>();
	private static int s_nTokenCount = 0;
	private static boolean s_bInit = false;

	public static void init(Activity activity) {
		s_bInit = true;
	}

	public static void destroy(Context context) {
		s_bInit = false;
	}

	public static boolean isInit() {
		return s_bInit;
	}

	/** Sets the answer for a function code; null restores the default one. */
	public static synchronized void setAnswer(int nFunctionCode, String strJson) {
		if (strJson == null) {
			s_oAnswers.remove(nFunctionCode);
		} else {
			s_oAnswers.put(nFunctionCode, strJson);
		}
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		final String strAnswer = answer(intent.getIntExtra("function_code", 0));
		if (callback == null || strAnswer == null) {
			return;
		}
		final IDispatcherCallback oCallback = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				oCallback.onFinished(strAnswer);
			}
		});
	}

	public static String getAppKey(Context context) {
		try {
			Bundle oMeta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			String strKey = oMeta.getString("QHOPENSDK_APPKEY");
			return strKey == null ? "" : strKey;
		} catch (Exception e) {
			return "";
		}
	}

	private static synchronized String answer(int nFunctionCode) {
		String strSet = s_oAnswers.get(nFunctionCode);
		if (strSet != null) {
			return strSet;
		}
		switch (nFunctionCode) {
		case FUNCTION_LOGIN:
		case FUNCTION_SWITCH_ACCOUNT:
			s_nTokenCount++;
			return "{\"errno\":0,\"data\":{\"access_token\":\"standin-token-" + s_nTokenCount + "\"}}";
		case FUNCTION_PAY:
			return "{\"error_code\":1,\"error_msg\":\"用户未支付\"}";
		default:
			return null;
		}
	}
}
