/*
 * Turns an authorization code or a refresh token into an app-server URL and fetches it through one
 * SdkHttpTask. It parses the reply into a TokenInfo, and doRequest2 also parses a QihooUserInfo,
 * then hands the result to the caller's listener. Each instance keeps at most one request in its
 * field: every request method cancels the held task before starting a new one. The field is
 * cleared once a response is delivered, and the listener gets null results when a request is
 * cancelled.
 */
package com.test.sdk.appserver;

import android.content.Context;
import android.util.Log;

import com.test.sdk.Constants;
import com.test.sdk.common.SdkHttpTask;

/**
 * App 应用服务器帐号通过 OAuth 2.0 流程换取 Token 的请求任务.
 */

public class TokenInfoTask {
    
    private static final String TAG = "TokenInfoTask";
    
    /**
     * Holds the request currently in flight, or null when idle; it is shared by all three request
     * methods and by doCancel.
     */
    private SdkHttpTask mSdkHttpTask;
    
    public static TokenInfoTask newInstance() {
        return new TokenInfoTask();
    }
    
    /**
     * 通过 App 应用服务器用 OAuth 2.0 认证码换取 Token.
     * 
     * @param context 调用者上下文
     * @param authorizationCode OAuth 2.0 认证码(用于换取 access_token)
     * @param appKey App 应用密钥
     * @param listener 请求结果监听回调接口
     */
    public void doRequest(Context context, String authorizationCode, String appKey,
            final TokenInfoListener listener) {
        
        // The authorization code goes directly after the token path constant, and appkey is added
        // as the next query parameter.
        String url = Constants.URL + Constants.port
        		+ Constants.DEMO_APP_SERVER_URL_GET_TOKEN
                + authorizationCode + "&appkey=" + appKey;
        // Cancelling the held task before replacing the field means a second call abandons the
        // first request rather than running both.
        if (mSdkHttpTask != null) {
            mSdkHttpTask.cancel(true);
        }
        mSdkHttpTask = new SdkHttpTask(context);
        mSdkHttpTask.doGet(new SdkHttpListener() {

                @Override
                public void onResponse(String result) {
                	Log.d(TAG, "onResponse");
                	
                    TokenInfo tokenInfo = TokenInfo.parseJson(result);
                    listener.onGotTokenInfo(tokenInfo);
                    // Cleared after delivery so a later doCancel returns false instead of
                    // cancelling a finished task.
                    mSdkHttpTask = null;
                }
                
                @Override
                public void onCancelled() {
                    // A cancelled request reaches the listener as null, so listeners must handle a
                    // null TokenInfo.
                    listener.onGotTokenInfo(null);
                    // The field is cleared only if it still refers to a cancelled task, so a newer
                    // request that has already replaced it and is not cancelled is kept.
                    if (mSdkHttpTask != null && mSdkHttpTask.isCancelled()) {
                        mSdkHttpTask = null;
                    }
                }
            }, url);
        
        // Logged once the request is handed off, not when it completes; the result arrives later
        // through the listener.
        Log.d(TAG, "doRequest completed");
    }
    
    /**
     * 用 refresh_token 换取新的 Token.
     * 
     * @param context 调用者上下文
     * @param refersh_token 用于刷新的 refresh_token
     * @param appID App 应用 id
     * @param listener 请求结果监听回调接口
     */
    public void doRequest3(Context context, String refersh_token, String appID,
            final TokenInfoListener listener) {
        
        // Follows the same flow as doRequest, but puts the refresh token after the refresh path
        // and sends app_id instead of appkey.
        String url = Constants.URL + Constants.port
        		+ Constants.DEMO_APP_SERVER_URL_GET_REFRESH_TOKEN
                + refersh_token + "&app_id=" + appID;
        if (mSdkHttpTask != null) {
            mSdkHttpTask.cancel(true);
        }
        mSdkHttpTask = new SdkHttpTask(context);
        mSdkHttpTask.doGet(new SdkHttpListener() {

                @Override
                public void onResponse(String result) {
                	Log.d(TAG, "onResponse");
                	
                    TokenInfo tokenInfo = TokenInfo.parseJson(result);
                    listener.onGotTokenInfo(tokenInfo);
                    mSdkHttpTask = null;
                }
                
                @Override
                public void onCancelled() {
                    listener.onGotTokenInfo(null);
                    if (mSdkHttpTask != null && mSdkHttpTask.isCancelled()) {
                        mSdkHttpTask = null;
                    }
                }
            }, url);
        
        Log.d(TAG, "doRequest completed");
    }
    
    /**
     * 用 OAuth 2.0 认证码一次换取 Token 和用户信息.
     */
    public void doRequest2(Context context, String authorizationCode, String appKey,String appID,
            final MyUserInfoListener listener) {
        
        // Uses the same token path as doRequest and adds app_id as a third parameter.
        String url = Constants.URL + Constants.port
        		+ Constants.DEMO_APP_SERVER_URL_GET_TOKEN
                + authorizationCode + "&appkey=" + appKey + "&app_id=" + appID;
        if (mSdkHttpTask != null) {
            mSdkHttpTask.cancel(true);
        }
        mSdkHttpTask = new SdkHttpTask(context);
        mSdkHttpTask.doGet(new SdkHttpListener() {

                @Override
                public void onResponse(String result) {
                	Log.d(TAG, "onResponse");
                	// The reply is split into two JSON strings: index 0 is parsed as the token and
                	// index 1 as the user info.
                	String ary[]=TokenInfo.parse2Jason(result);
                    TokenInfo tokenInfo = TokenInfo.parseJson(ary[0]);
                    QihooUserInfo qihooUserInfo = QihooUserInfo.parseJson(ary[1]);
                    listener.onMerger(qihooUserInfo, tokenInfo);
                    mSdkHttpTask = null;
                }
                
                @Override
                public void onCancelled() {
                	// Both values are null on cancellation, matching the MyUserInfoListener
                	// contract.
                	listener.onMerger(null, null);
                    if (mSdkHttpTask != null && mSdkHttpTask.isCancelled()) {
                        mSdkHttpTask = null;
                    }
                }
            }, url);
        
        Log.d(TAG, "doRequest completed");
    }
    
    /**
     * 取消请求.
     * @return 是否取消成功
     */
    public boolean doCancel() {
        
        // Stays false when no request is held, including after a response has already cleared the
        // field.
        boolean result = false;
        
        if (mSdkHttpTask != null) {
            // cancel(true) asks the running request to stop, and its return value is passed back
            // to the caller as-is.
            result = mSdkHttpTask.cancel(true);
        }
        
        return result;
    }
}
