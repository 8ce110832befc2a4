/*
 * Runs one GET through NSNetwork in the background by splitting the address into host and path.
 * doGet must set the listener before execute, because both callbacks read it. An AsyncTask
 * executes only once, so each request needs a new task.
 */
package com.test.sdk.common;

import android.content.Context;
import android.os.AsyncTask;

import com.dallerix.api.NSNetwork;
import com.test.sdk.appserver.SdkHttpListener;

import java.net.URL;

/**
 * GETs one address in the background and answers the listener on the main thread, or
 * onCancelled after cancel(true).
 */
public class SdkHttpTask extends AsyncTask<String, Void, String> {

	private Context mContext;
	private SdkHttpListener mListener;

	public SdkHttpTask(Context context) {
		// The application context is kept so that the task holds no Activity while it works.
		mContext = context.getApplicationContext();
	}

	public void doGet(SdkHttpListener listener, String url) {
		mListener = listener;
		execute(url);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			URL url = new URL(params[0]);
			return NSNetwork.getUrlResponse(mContext, url.getAuthority(), url.getFile().substring(1));
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		mListener.onResponse(result);
	}

	@Override
	protected void onCancelled() {
		mListener.onCancelled();
	}
}
