/*
 * Implements IActionPay on top of the Matrix SDK. Login, logout and payment each start a
 * ContainerActivity intent through Matrix, and the IDispatcherCallback results are posted as
 * Message objects to the caller's handler. Login state is kept in two places: the fields
 * mTokenInfo and mQihooUserInfo, and the "360_user" SharedPreferences file that holds the token,
 * user id and user name. pay() starts a payment only when both fields are set; otherwise it starts
 * login, and only the -100 path in dologinForerror resumes the payment afterwards. Nearly every
 * method reads ctx, and the two-argument init does not set it.
 */
package com.common.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.test.sdk.Constants;
import com.test.sdk.R;
import com.test.sdk.appserver.QihooUserInfo;
import com.test.sdk.appserver.QihooUserInfoListener;
import com.test.sdk.appserver.QihooUserInfoTask;
import com.test.sdk.appserver.TokenInfoTask;
import com.test.sdk.common.QihooPayInfo;
import com.test.sdk.utils.ProgressUtil;

import common.lib.com.IActionPay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAction implements IActionPay{

    private static final String TAG = "SdkGuestActivity";
    protected static final String RESPONSE_TYPE_CODE = "code";

    /**
     * Payment channel codes, sent as "pay_type_definition" by beginPay.
     */
    private static final String[] PAY_TYPE_VAL = { "BANK_QUICKPAY", "zfb",
	    "MOBILE_CARD", "JCARD", "360bi" };
    private static final String[] PAY_TYPE_DES = { "银行卡", "支付宝", "充值卡", "骏网卡",
	    "360币", "先玩后付" };
    /**
     * Set by the four-argument init, pay() and login(); every preferences access and intent
     * builder reads it, so one of these must run first.
     */
    private Context ctx;
    /**
     * Never changed here. getLoginIntent writes screen_orientation true whatever argument it gets,
     * so this flag only reaches the pay intent.
     */
    private boolean mIsLandscape = true;
    private ProgressDialog mProgress;
    private int type = 0;
    private QihooUserInfoTask mUserInfoTask;
    private QihooUserInfo mQihooUserInfo;
    private TokenInfoTask mTokenTask;
    private String mTokenInfo;
    private String appID;
    private String amount;
    private String productName;
    private String pId ;
    private String userId;
    private String channalID ;
    private String  appName ;
    private String userName ;
    private Handler mUiHandler;

    /**
     * Static, so every PayAction instance shares them; getUserInfo resets both to true before each
     * request.
     */
    protected static boolean isAccessTokenValid = true;
    protected static boolean isQTValid = true;
    @Override
    public String getPayType(final Activity activity) {
	return String.valueOf(ACTION_PAY_360PAY);
    }

    @Override
    public void init(final Activity activity,final Handler handler) {
	// Only initialises Matrix and stores the handler. ctx and appID keep their previous values,
	// and getUserInfo sends whatever appID holds.
	Matrix.init(activity);
	mUiHandler = handler;


    }

    @Override
    public void setUrl(String urltomcat,String urlweb,String portTomcat,String portWeb){
	// A null or empty value keeps the current Constants value. The values are global and end up in
	// the notify_uri of every later pay intent.
	if (urltomcat != null && !urltomcat.equals("")) {
	    Constants.URL  = urltomcat;
	}
	if (portTomcat != null && !portTomcat.equals("")) {
	    Constants.port  = portTomcat;
	}
    }
    @Override
    public void init(final Activity activity, Handler handler, String appID,String data) {
	this.appID = appID;
	ctx = activity;
	mUiHandler = handler;
	Matrix.init(activity);


    }

    @Override
    public void pay(Activity act,final Handler handler,int payCode, String pId,
	    String pName, String userId, String channelId, int amount, String... extra) {
	ctx = act;
	mUiHandler = handler;
	// Multiplies in int before the conversion, e.g. 6 becomes "600"; any amount above 21474836
	// wraps around to a wrong value.
	this.amount = String.valueOf(amount*100);
	this.productName = pName;
	this.pId = pId;
	this.userId = userId;
	this.channalID = channelId;
	// extra must hold at least two entries (app name, user name), or this throws
	// ArrayIndexOutOfBoundsException.
	this.appName = extra[0];
	this.userName = extra[1];

	// Pays at once only when a token and user info are already held. Otherwise this starts login,
	// and the payment details stay in the fields.
	toSdkPay(mIsLandscape,true);

    }

    @Override
    public void quit() {
	onDestroy();
    }

    @Override
    public void login(final Activity activity, final Handler handler) {
	ctx = activity;
	mUiHandler = handler;
	clearLoginResult();
	doSdkLogin(mIsLandscape,true);


    }

    // 360 SDK 登录入口

    public void doSdkLogin(boolean isLandScape,boolean isBgTransparent) {
	// Two independent checks. A stored user id reports success at once with the cached id and
	// name, and a missing stored token opens the login UI. With an id but no token both happen.
	// With a token but no id neither happens, and nothing is reported.
	SharedPreferences sp = ctx.getSharedPreferences("360_user", Activity.MODE_PRIVATE);
	String userid = sp.getString("360_user_id", null);
	String username = sp.getString("360_user_name", null);
	mTokenInfo = sp.getString("360_token", null);
	if(userid != null){

	    mQihooUserInfo = new QihooUserInfo();
	    mQihooUserInfo.setId(userid);
	    mQihooUserInfo.setName(username);

	    Message msg = mUiHandler.obtainMessage(ACTION_DO_LOGIN);
	    msg.arg1 = 1001;
	    msg.obj = new String[]{mQihooUserInfo.getId(),mQihooUserInfo.getName()};
	    mUiHandler.sendMessage(msg);

	}
	if (mTokenInfo == null) {
	    Intent intent = getLoginIntent(isLandScape,isBgTransparent);
	    Matrix.execute(ctx, intent, mLoginCallback);
	}


    }


    /**
     * Handles the login UI result. With a token and a cached user, only the token is saved,
     * because doSdkLogin already reported that user. Without a user, getUserInfo fetches the id
     * and name and posts the login result.
     */
    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

	@Override
	public void onFinished(String data) {

	    // Unparseable data makes isCancelLogin return false. No token can then be parsed, so it
	    // ends in the 1002 branch.
	    if (!isCancelLogin(data)) {
	    	mTokenInfo = parseAccessTokenFromLoginResult(data);
	    	if (!TextUtils.isEmpty(mTokenInfo)) {
	    		if(mQihooUserInfo != null){
	    			SharedPreferences sp = ctx.getSharedPreferences("360_user", Activity.MODE_PRIVATE);
	    			SharedPreferences.Editor e = sp.edit();
	    			e.putString("360_token", mTokenInfo);
	    			e.commit();
	    		}else{
	    			mQihooUserInfo = new QihooUserInfo();
	    			getUserInfo(mQihooUserInfo);

	    		}
	    	} else {

			// ACTION_DO_LOGIN reports login: 1001 carries {id, name}, 1002 carries a message
			// string.
			Message msg = mUiHandler.obtainMessage(ACTION_DO_LOGIN);
			msg.arg1 = 1002;
			msg.obj = "get access_token failed!";
			mUiHandler.sendMessage(msg);


	    	}
	    }

	}

    };

    /**
     * Ignores data, so any quit result clears the stored login. The stored user name is kept.
     */
    private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

	@Override
	public void onFinished(String data) {
	    Log.d(TAG, "mQuitCallback, data is " + data);

	    SharedPreferences sp = ctx.getSharedPreferences("360_user", Activity.MODE_PRIVATE);
	    sp.edit().remove("360_token").remove("360_user_id").commit();
	}
    };






    /**
     * Requests user details with mTokenInfo, appID and the Matrix app key while a progress dialog
     * is shown; cancelling the dialog cancels the task. On a valid reply the id, name and token
     * are saved together and copied into info. From the login callback, info is mQihooUserInfo
     * itself, so toSdkPay sees the filled user.
     */
    private void getUserInfo(final QihooUserInfo info) {
	    isAccessTokenValid = true;
	    isQTValid = true;

	    mUserInfoTask = QihooUserInfoTask.newInstance();
	    mProgress = ProgressUtil.show(ctx, R.string.get_user_title, R.string.get_user_message,
		    new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			    if (mUserInfoTask != null) {
				mUserInfoTask.doCancel();
			    }
			}
		    });

	    mUserInfoTask.doRequest(
		    ctx,
		    mTokenInfo,
		    appID,
		    Matrix.getAppKey(ctx),
		    new QihooUserInfoListener() {

			@Override
			public void onGotUserInfo(QihooUserInfo userInfo) {
			    ProgressUtil.dismiss(mProgress);
			    // A null or invalid reply posts 1002 and saves nothing.
			    if (userInfo != null && userInfo.isValid()) {
					SharedPreferences sp = ctx.getSharedPreferences("360_user", Activity.MODE_PRIVATE);
					SharedPreferences.Editor e = sp.edit();
					e.putString("360_user_id", userInfo.getId());
					e.putString("360_user_name", userInfo.getName());
					e.putString("360_token", mTokenInfo);
					e.commit();
				info.setId(userInfo.getId());
				info.setName(userInfo.getName());

				Message msg = mUiHandler.obtainMessage(ACTION_DO_LOGIN);
				msg.arg1 = 1001;
				msg.obj = new String[]{info.getId(),info.getName()};
				mUiHandler.sendMessage(msg);

			    } else {
				Message msg = mUiHandler.obtainMessage(ACTION_DO_LOGIN);
				msg.arg1 = 1002;
				msg.obj = "从应用服务器获取用户信息失败！";
				mUiHandler.sendMessage(msg);

			    }

			}
		    });
	}

	private QihooUserInfo parseUserInfoFromLoginResult(String loginRes) {
	    QihooUserInfo info = null;
	    try {
		// Walks data.user_login_res.data.accessinfo.user_me. A missing level throws, and the catch
		// turns that into null.
		JSONObject joUserMe = new JSONObject(loginRes).getJSONObject("data")
			.getJSONObject("user_login_res").getJSONObject("data")
			.getJSONObject("accessinfo").getJSONObject("user_me");
		info = QihooUserInfo.parseUserInfo(joUserMe);
	    } catch (Exception e) {
		e.printStackTrace();
		info = null;
	    }
	    return info;
	}

	private String parseAccessTokenFromLoginResult(String loginRes) {
	    String token = null;
	    try {
		// Expects {"data":{"access_token":...}}, e.g. {"data":{"access_token":"t"}} gives "t". Any
		// exception, including bad JSON, yields null.
		token = new JSONObject(loginRes)
			.getJSONObject("data").getString("access_token");
	    } catch (Exception e) {
		e.printStackTrace();
		token = null;
	    }
	    return token;
	}

	private boolean isCancelLogin(String data) {
	    boolean result = false;

	    try {
		JSONObject jsonRes = new JSONObject(data);
		// errno defaults to -1 when absent, so a result with no errno counts as cancelled, the
		// same as an explicit -1. {"errno":0} lets the login go on.
		int errno = jsonRes.optInt("errno", -1);
		// 用户关闭登录界面或登录失败
		if (-1 == errno) {
		    // Clears the fields and the stored token but keeps the stored user id, so the next
		    // doSdkLogin still reports the cached user.
		    clearLoginResult();
		    SharedPreferences sp = ctx.getSharedPreferences("360_user", Activity.MODE_PRIVATE);
		    sp.edit().remove("360_token").commit();
		    result = true;
		}
	    } catch (Exception e) {
	    }
	    return result;
	}

	/**
	 * 获取登录成功后的授权码
	 */
	private String parseAuthorizationCode(String data) {
	    // Returns data.code only when errno is exactly 0, e.g. {"errno":0,"data":{"code":"abc"}}
	    // gives "abc". errno 1 or a missing data object gives null, and a data object without code
	    // gives an empty string from optString.
	    String authorizationCode = null;

	    if (!TextUtils.isEmpty(data)) {
		try {
		    JSONObject json = new JSONObject(data);

		    int errCode = json.optInt("errno", -1);
		    if (errCode == 0) {
			JSONObject content = json.optJSONObject("data");
			if (content != null) {
			    authorizationCode = content.optString(RESPONSE_TYPE_CODE);
			}
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	    Log.d(TAG, "parseAuthorizationCode=" + authorizationCode);

	    return authorizationCode;
	}

	private Intent getLoginIntent(boolean isLandScape,boolean isBgTransparent) {
	    Bundle bundle = new Bundle();

	    bundle.putBoolean("screen_orientation", true);
	    // login_bg_transparent 背景是否透明：
	    // true，窗口背景透明，让背景游戏继续运行 false, 窗口背景为纯黑
	    bundle.putBoolean("login_bg_transparent", true);
	    // hide_wellcom 去除欢迎界面,true为去除
	    bundle.putBoolean("hide_wellcom", true);
	    // show_autologin_switch 显示自动登录开关
	    bundle.putBoolean("show_autologin_switch", false);
	    // True when doSdkLogin has just restored a cached user, so login for a new token runs
	    // without UI.
	    bundle.putBoolean("autologin_noui", mQihooUserInfo != null);
	    bundle.putBoolean("support_offline", false);
	    bundle.putBoolean("show_autologin_switch", false);

	    // 授权模式
	    bundle.putString("response_type", RESPONSE_TYPE_CODE);
	    // 自动登录时如果登录失败是否弹出登录失败提示框
	    bundle.putBoolean("show_dlg_on_failed_autologin", false);

	    // function_code在辅助SDK中标识本次调用的功能
	    bundle.putInt("function_code", 257);

	    // Every SDK call goes through ContainerActivity, and function_code picks the function.
	    Intent intent = new Intent(ctx, ContainerActivity.class);
	    intent.putExtras(bundle);

	    return intent;
	}

	/**
	 * Forgets only the in-memory login; preferences keep the token and user.
	 */
	public void onGotError(int errCode) {
	    clearLoginResult();
	}

	/**
	 * Removes only the stored token, so a later doSdkLogin with the kept user id reports that user
	 * and asks for a new token. ctx must already be set, or the preferences call fails before
	 * Matrix.destroy runs.
	 */
	public void onDestroy() {
	    SharedPreferences sp = ctx.getSharedPreferences("360_user", Activity.MODE_PRIVATE);
	    sp.edit().remove("360_token").commit();
	    Matrix.destroy(ctx);
	    if (mTokenTask != null) {
		mTokenTask.doCancel();
	    }
	    if (mUserInfoTask != null) {
		mUserInfoTask.doCancel();
	    }
	}

	public void doSdkQuit() {
	    // Reuses the login bundle and replaces only function_code, so all the login flags go with
	    // the quit request.
	    Intent intent = getLoginIntent(true,false);
	    Bundle bundle = intent.getExtras();
	    bundle.putInt("function_code", 258);
	    intent.putExtras(bundle);
	    // mTokenInfo is left as it is, but with no user toSdkPay goes back to login.
	    mQihooUserInfo = null;
	    // The result goes to mQuitCallback, which removes the stored token and user id, so the next
	    // login signs in again.
	    Matrix.invokeActivity(ctx, intent, mQuitCallback);
	}

	private Intent getQuitIntent(boolean isLandScape) {
	    Bundle bundle = new Bundle();
	    // Unlike getLoginIntent, this builder uses its orientation argument.
	    bundle.putBoolean("screen_orientation", isLandScape);
	    // function_code在辅助SDK中标识本次调用的功能
	    bundle.putInt("function_code", 2050);

	    Intent intent = new Intent(ctx, ContainerActivity.class);
	    intent.putExtras(bundle);

	    return intent;
	}

	private void clearLoginResult() {
	    mTokenInfo = null;
	    mQihooUserInfo = null;
	}

	@Override
	public void logout() {
	    doSdkQuit();
	}



    /**
     * Runs from mPayCallback on -100. It drops the stored token and shows the login UI with the
     * welcome screen, the auto-login UI and the failure dialog turned on. The callback saves
     * whatever token it parses; per SharedPreferences, a null token removes the key. It then calls
     * toSdkPay, which resumes the pending payment with the values kept from pay() if the user is
     * still held.
     */
    public void dologinForerror(){
	is360Login = false;
	//登陆失败 把保存到本地的 数据清除
	SharedPreferences sp = ctx.getSharedPreferences("360_user", Activity.MODE_PRIVATE);
	sp.edit().remove("360_token").commit();
	//重新登陆
	Intent intent = getLoginIntent(true,false);
	Bundle bundle = intent.getExtras();
	bundle.putBoolean("hide_wellcom", false);
	bundle.putBoolean("autologin_noui", false);
	bundle.putBoolean("show_dlg_on_failed_autologin", true);
	intent.putExtras(bundle);
	Matrix.execute(ctx, intent, new IDispatcherCallback() {

	    @Override
	    public void onFinished(String data) {

		mTokenInfo = parseAccessTokenFromLoginResult(data);

		SharedPreferences sp = ctx.getSharedPreferences("360_user", Activity.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString("360_token", mTokenInfo);
		e.commit();
		toSdkPay(true,true);

	    }
	});
    }

    private void toSdkPay(boolean isLandScape,boolean isFixed) {
	// doSdkLogin restores both fields from preferences, so a stored session pays without any login
	// UI.
	if(mTokenInfo != null && mQihooUserInfo != null){
	    Log.e("toSdkPaytoSdkPaytoSdkPay", "360  =====  toSdkPaytoSdkPaytoSdkPay");
	    beginPay(isLandScape);
	}else
	{
	    is360Login = false;
	    doSdkLogin(mIsLandscape,true);
	}
    }

    private void beginPay(boolean isLandScape) {
	Intent intent = getPayIntent(isLandScape);
	Bundle bundle = intent.getExtras();
	// The changed bundle is written back with putExtras so the intent carries the channel list.
	bundle.putStringArray("pay_type_definition", PAY_TYPE_VAL);
	intent.putExtras(bundle);
	Matrix.invokeActivity(ctx, intent, mPayCallback);

    }
    protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {

	@Override
	public void onFinished(String data) {
	    Log.d(TAG, "mPayCallback, data is " + data);

	    // ACTION_DO_PAY reports the pay result. arg1 stays 0 when the data is not JSON or the
	    // code is unmapped, and that includes -100, which also starts a fresh login.
	    Message msg = mUiHandler.obtainMessage(ACTION_DO_PAY);
	    msg.arg1 = 0 ;
	    try {
		JSONObject jsonRes = new JSONObject(data);
		int errorCode = 0;

		// error_code wins when both keys are present. With neither key, errorCode stays 0 and
		// counts as success, e.g. {"errno":-2} maps to processing. A non-integer value throws, and
		// arg1 stays 0.
		if (jsonRes.has("error_code")) {
		    errorCode = jsonRes.getInt("error_code");
		} else if (jsonRes.has("errno")) {
		    errorCode = jsonRes.getInt("errno");
		}

		if (errorCode == 0) {
		    msg.arg1 = ACTION_PAY_RESULT_SUCCCESS;
		} else if (errorCode == 1) {
		    msg.arg1 = ACTION_PAY_RESULT_FAIL;
		} else if (errorCode == - 2) {
		    msg.arg1 = ACTION_PAY_RESULT_PROCESSING;
		} else if(errorCode == - 100){
		    //登陆失败
		    dologinForerror();
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    mUiHandler.sendMessage(msg);
	}

    };
    /**
     * Needs mQihooUserInfo to be non-null, which toSdkPay checks. amount is already scaled and
     * rate is fixed at "10000". notify_uri joins URL, port and path with no separator, so
     * separators must already be in the Constants values. app_user_id joins user and channel with
     * a dash, e.g. "42" and "7" give "42-7", and a null part becomes "null".
     */
    protected Intent getPayIntent(boolean isLandScape) {
	Bundle bundle = new Bundle();
	bundle.putBoolean("screen_orientation", isLandScape);
	bundle.putString("access_token", mTokenInfo);
	bundle.putString("qihoo_user_id", mQihooUserInfo.getId());
	bundle.putString("amount", amount);
	bundle.putString("rate", "10000");
	bundle.putString("product_name", productName);
	bundle.putString("product_id", pId);
	bundle.putString("notify_uri", Constants.URL + Constants.port
		+ Constants.DEMO_APP_SERVER_NOTIFY_URI);
	bundle.putString("app_name", appName);
	bundle.putString("app_user_name", userName);
	bundle.putString("app_user_id", userId + "-" + channalID);
	bundle.putString("app_ext_1", channalID);
	bundle.putString("app_ext_2", channalID);
	bundle.putInt("function_code", 1025);

	Intent intent = new Intent(ctx, ContainerActivity.class);
	intent.putExtras(bundle);

	return intent;
    }
    protected void doSdkSmsPay() {
	Intent intent = getSmsPayIntent();
	// No callback is given, so this outcome never reaches mUiHandler.
	Matrix.execute(ctx, intent, null);

    }

    private Intent getSmsPayIntent() {
	QihooPayInfo pay = null;
	Bundle bundle = new Bundle();
	bundle.putString("access_token", pay.getAccessToken());
	bundle.putString("qihoo_user_id", pay.getQihooUserId());
	bundle.putString("rate", pay.getExchangeRate());
	bundle.putString("product_name", pay.getProductName());
	bundle.putString("product_id", pay.getProductId());

	bundle.putString("notify_uri", pay.getNotifyUri());
	bundle.putString("app_name", pay.getAppName());
	bundle.putString("app_user_name", pay.getAppUserName());
	bundle.putString("app_user_id", pay.getAppUserId());

	bundle.putString("amount", "200");

	// cp_id：CP编号，凭证号
	bundle.putString("cp_id", "C00111");
	// cp_serviceid：业务ID
	bundle.putString("cp_serviceid", "120123002000");
	// consumer_code：使用点
	bundle.putString("consumer_code", "120123002001");
	bundle.putInt("function_code", 1026);

	Intent intent = new Intent(ctx, ContainerActivity.class);
	intent.putExtras(bundle);

	return intent;
    }

	/**
	 * Starts true; toSdkPay and dologinForerror set it to false before a login attempt.
	 */
	private boolean is360Login = true;

}
