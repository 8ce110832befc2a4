/*
 * Declares what a payment provider implements: initialising with an Activity and Handler,
 * optionally with an app id and password, then login, logout, quit and paying, plus codes for pay
 * channels, card carriers, callback actions and pay results. CommonUtils.getActionPay creates the
 * implementation by class name and returns null when that fails, so callers check for null first.
 */
package common.lib.com;

import android.app.Activity;
import android.os.Handler;

public interface IActionPay {
	
	 //付款类型
	 public static final int ACTION_PAY_ALIPAY=1;
	 public static final int ACTION_PAY_MM=2;
	 public static final int ACTION_PAY_YEEPAY_BANK=3;
	 public static final int ACTION_PAY_YEEPAY_CARD=4;
	 public static final int ACTION_PAY_UUPAY=5;
	 public static final int ACTION_PAY_360PAY=6;
	 //优付卡运营商
	 public static final String ACTION_UUPAY_TELECOM="1";
	 public static final String ACTION_UUPAY_UNICOM="0";
	 
	 //易宝卡运营商
	 public static final String ACTION_YEEP_TELECOM="TELECOM";//电信 
	 public static final String ACTION_YEEP_UNICOM="UNICOM";//联通
	 public static final String ACTION_YEEP_ZX="ZX";
	 
	//系统回调
	 public static final int ACTION_DO_PAY=1;
	 /**
	  * The value 1 is both the first pay-type code and ACTION_DO_PAY, so an int means nothing
	  * until you know which group it belongs to.
	  */
	 public static final int ACTION_DO_LOGIN=2;
	 public static final int ACTION_DO_INIT=3;
	 
	//支付的状态
	public static final int ACTION_PAY_RESULT_SUCCCESS = 1001;
	public static final int ACTION_PAY_RESULT_FAIL = 1002;
	public static final int ACTION_PAY_RESULT_PROCESSING = 1003;

	/**
	 * 初始化程序
	 */
	public abstract void init(Activity activity, Handler handler);
	/**
	 * 初始化程序
	 * 初始化APPID和PASSWORD
	 */
	public abstract void init(Activity activity, Handler handler,String appId,String password);    

	/**
	 * 用户登录
	 */
	public abstract void login(Activity activity, Handler handler);

	/**
	 * 用户注销
	 */
	public abstract void logout();

	/**
	 * 退出游戏
	 */
	public abstract void quit();

	/**
	 * 用户支付
	 * 
	 * @param amount
	 *            价格
	 * @param custom_param
	 *            自定义参数
	 * @param product_id
	 *            商品id
	 * @param product_name
	 *            商品名称
	 * @param callback_url
	 *            回调地址
	 * @param count
	 *            商品数量
	 * @param extra
	 *            其它需要额外传的参数
	 */
	public abstract void pay(Activity activity, Handler handler,int amount,
			String custom_param, String product_id,
			String product_name, String callback_url, int count, String... extra);
	
	public abstract String getPayType(Activity activity);
	/**
	 * Takes four endpoint URLs the implementation uses.
	 */
	public abstract void setUrl(String payUrl, String webUrl, String getRoleUrl, String loginUrl);
}
