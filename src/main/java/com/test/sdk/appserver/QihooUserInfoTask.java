/*
 * Asks the app server for the signed-in user with an access token, the app id and the app key, and
 * reports through QihooUserInfoListener. An instance keeps at most one live request: doRequest
 * cancels the previous one, and mSdkHttpTask is cleared when a request ends.
 */
package com.test.sdk.appserver;

import android.content.Context;

import com.test.sdk.Constants;
import com.test.sdk.common.SdkHttpTask;

/**
 * App 应用服务器用 access_token 换取用户信息的请求任务.
 */
public class QihooUserInfoTask {

    private SdkHttpTask mSdkHttpTask;

    public static QihooUserInfoTask newInstance() {
        return new QihooUserInfoTask();
    }

    public void doRequest(Context context, String accessToken, String appId, String appKey,
            final QihooUserInfoListener listener) {

        // The values are appended without URL encoding, for example
        // ".../sdk/get_user?access_token=T&app_id=A&appkey=K", so none may contain "&" or spaces.
        String url = Constants.URL + Constants.port
                + Constants.DEMO_APP_SERVER_URL_GET_USER
                + accessToken + "&app_id=" + appId + "&appkey=" + appKey;
        if (mSdkHttpTask != null) {
            mSdkHttpTask.cancel(true);
        }
        mSdkHttpTask = new SdkHttpTask(context);
        mSdkHttpTask.doGet(new SdkHttpListener() {

                @Override
                public void onResponse(String result) {
                    // An answer of "", or text that is not JSON, reaches the listener as null.
                    listener.onGotUserInfo(QihooUserInfo.parseJson(result));
                    mSdkHttpTask = null;
                }

                @Override
                public void onCancelled() {
                    listener.onGotUserInfo(null);
                    // The field is cleared only if it still holds a cancelled task, so a late
                    // onCancelled from a replaced task does not drop the newer one.
                    if (mSdkHttpTask != null && mSdkHttpTask.isCancelled()) {
                        mSdkHttpTask = null;
                    }
                }
            }, url);
    }

    /**
     * 取消请求.
     * @return 是否取消成功
     */
    public boolean doCancel() {
        boolean result = false;
        if (mSdkHttpTask != null) {
            result = mSdkHttpTask.cancel(true);
        }
        return result;
    }
}
