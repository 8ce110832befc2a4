// Stand-in for the analytics SDK plug-in: logs each command it is sent; no online parameter is set.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import common.lib.com.CommonEvent;
import common.lib.com.IDateListener;
import common.lib.umeng.UmengImpl;

import java.util.Arrays;

public class UmengAnalytics extends UmengImpl {

	private static final String TAG = "UmengAnalytics";

	private Context m_oContext;

	public UmengAnalytics() {
	}

	@Override
	public void init(Context context) {
		m_oContext = context;
	}

	@Override
	public Object umengEvent(CommonEvent<? extends IDateListener> data) {
		Object[] objs = data.getObjs();
		Log.i(TAG, "command " + objs[0] + " " + Arrays.toString(Arrays.copyOfRange(objs, 1, objs.length)));
		return null;
	}

	@Override
	public String getConfigParams(Object context, String key) {
		return null;
	}
}
