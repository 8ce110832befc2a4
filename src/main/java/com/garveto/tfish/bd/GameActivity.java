/*
 * Hosts the native cocos2d-x game, loading its library and creating its GL view, and exposes Java
 * services such as payment, login, sharing, notices, clipboard and device identifiers for the game
 * to call. Payment and login are handed to the IActionPay instance from CommonUtils, and its
 * results come back as messages to uiHandler, which shows toasts or passes a user id to javaCallC.
 * uiHandler also runs an idle timer, started by beginOrStopTime and kept alive by touches in
 * dispatchTouchEvent, that calls javaCallC.exitLobby after five idle minutes. Exiting goes through
 * exit, which posts message 10001 either directly or through CommonUtils, and that message runs
 * exit2. The static helpers read the static mContext, which onCreate sets and exit2 sets to null.
 */
package com.garveto.tfish.bd;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garveto.tfish.bd.moregame.MoreGameActivity;
import com.dallerix.api.NSFileSystem;
import com.dallerix.api.NSMisc;
import com.dallerix.api.NSNetwork;
import com.dallerix.api.NSPhone;
import com.dallerix.api.NSSharedPreferencesInfo;
import com.dallerix.api.NetEncoding;
import com.dallerix.notification.HomeKeyBroadcastReceiver;

import common.lib.com.CommonEvent;
import common.lib.com.CommonUtils;
import common.lib.com.IActionPay;
import common.lib.umeng.UmengImpl;

import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends Cocos2dxActivity{

	/**
	 * Set in onCreate and cleared in exit2, so static callers get null before creation and after
	 * exit.
	 */
	public static GameActivity app;
	public static Context mContext;
	public PowerManager.WakeLock wakeLock;
	public Dialog dialog;
	
	public IActionPay actionPay;
	public UmengImpl umeng;
	private HomeKeyBroadcastReceiver receiver;
	
	public String m_strChannalId;
	public String m_strPayCode;
	public int m_nAmount;
	public String m_strProductName;
	public String m_strUserId;
	public String m_strUserName;
	
	/**
	 * Time of the last touch in milliseconds while the idle timer runs, and -1 while it is
	 * stopped.
	 */
	private long mTimeOnTouch = -1;
	public final int TIME_ON_TOUCH = 0x65;
	boolean isDestroy;
	/**
	 * Runs on the thread that builds the activity, so pay and login callbacks that post here reach
	 * the UI thread before they touch the screen.
	 */
	public Handler uiHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case IActionPay.ACTION_DO_PAY:
				if (msg.arg1 == IActionPay.ACTION_PAY_RESULT_SUCCCESS) // 支付成功
				{
					Toast.makeText(GameActivity.this, R.string.recharge_Success, Toast.LENGTH_LONG).show();
				}else if(msg.arg1 == IActionPay.ACTION_PAY_RESULT_PROCESSING){
					Toast.makeText(GameActivity.this,R.string.recharge_PROCESSING, Toast.LENGTH_LONG).show();
				}else if (msg.arg1 == IActionPay.ACTION_PAY_RESULT_FAIL) // 失败
				{
					Toast.makeText(GameActivity.this, R.string.recharge_Fail, Toast.LENGTH_LONG).show();
				}
			break;
			case IActionPay.ACTION_DO_LOGIN:
				// With arg1 1001, obj holds a String array whose first entry is the user id passed
				// to native code. Any other non-null obj is shown as a toast.
				if (msg.arg1 == 1001)
				{
					String[] S_360uid = (String[]) msg.obj;
					String userid = S_360uid[0];
					javaCallC.loginToModeScene360(userid);
				}
				if (msg.obj != null && msg.arg1 != 1001)
				{
					Toast.makeText(GameActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			// Polls once a minute. For example, if the timer starts at time 0 and a touch comes at
			// 0:30, the checks at minutes 1 to 5 see less than five idle minutes and post again,
			// and the check at minute 6 sees 5:30 and leaves the lobby. The -1 test keeps a
			// stopped timer from firing or posting again.
			case TIME_ON_TOUCH:
				boolean isTimeUp = System.currentTimeMillis() - mTimeOnTouch >= 5 * 60 * 1000
						&& mTimeOnTouch > -1; 
				if(isTimeUp) {
					javaCallC.exitLobby();
				}
				else if(mTimeOnTouch > -1) {
					uiHandler.sendMessageDelayed(uiHandler.obtainMessage(TIME_ON_TOUCH), 1 * 60 *1000);
				}
				break;
			case 10001:
				GameActivity.this.exit2();
				break;
			default:
				break;
			}
		}
	};
	
	static
	{
		System.loadLibrary("cocos2dcpp");		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		
		// Command code 3 goes with uiHandler so results can come back on the UI thread. The
		// lifecycle methods send 5, 6 and 7 the same way.
		CommonUtils.sendCommand(CommonEvent.USEMETHOD, GameApplication.dbDate, 3, GameActivity.this, uiHandler);

		app = this;		
		mContext = this.getApplicationContext();
		
		receiver = new HomeKeyBroadcastReceiver();
		// Screen-off and home-key presses are sent as ACTION_CLOSE_SYSTEM_DIALOGS. The receiver is
		// unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		
		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		// Acquired in onResume and released in onPause, so each acquire has a matching release and
		// the lock's reference count stays balanced.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "GameActivity");
		actionPay = CommonUtils.getActionPay();
		umeng =CommonUtils.getUmeng(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		CommonUtils.sendCommand(CommonEvent.USEMETHOD, GameApplication.dbDate, 6, this);
		if(wakeLock!=null){
			wakeLock.release();	
		}
		if(umeng!=null){
			umeng.sendUmengCommand(UmengImpl.UMENG_PAUSE, this);
		}
		
	}
	@Override
	protected void onResume(){
		super.onResume();
		CommonUtils.sendCommand(CommonEvent.USEMETHOD, GameApplication.dbDate, 5, this);

		if(wakeLock!=null){
			wakeLock.acquire();
		}
		if(umeng!=null){
			umeng.sendUmengCommand(UmengImpl.UMENG_RESUME, this);
		}
		
	}
	@Override
	protected void onDestroy(){
		// quit runs before super.onDestroy so that the pay SDK and the Umeng process command see
		// the activity while it is still alive.
		unregisterReceiver(receiver);
		isDestroy = true;		
		quit();
		CommonUtils.sendCommand(CommonEvent.USEMETHOD, GameApplication.dbDate, 7, this);

		super.onDestroy();
	}
	public static GameActivity getInstance(){
		return app;
	}
	@Override
	public Cocos2dxGLSurfaceView onCreateView(){
		Cocos2dxGLSurfaceView g = new Cocos2dxGLSurfaceView(this);
		// Requests RGB565 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		g.setEGLConfigChooser(5, 6, 5, 0, 16, 8);		
		return g;
	}
	/**
	 * Starting schedules the first idle check one minute ahead. Stopping removes pending checks
	 * and sets the -1 marker that the handler and dispatchTouchEvent test.
	 */
	public void beginOrStopTime(boolean bBegin) {
		if(bBegin) {
			//开始倒计时
			mTimeOnTouch = System.currentTimeMillis();
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(TIME_ON_TOUCH), 1 * 60 *1000);
		}
		else {
			//停止倒计时
			uiHandler.removeMessages(TIME_ON_TOUCH);
			mTimeOnTouch = -1;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Refreshes the idle timestamp only while the timer runs. Every touch passes through here
		// before any view receives it.
		if(mTimeOnTouch > 0)
			mTimeOnTouch = System.currentTimeMillis();
		return super.dispatchTouchEvent(ev);
	}
	
	//	友盟统计
	public void umengCollection(int actionid) {}
	
	/**
	 * Returns 0 when CommonUtils.getIDate finds data for dbDate and 1 when it does not.
	 */
	public int isOpenCloseComify()
	{
		if(CommonUtils.getIDate(GameApplication.dbDate)!=null){
			return 0;
		}else{
			return 1;
		}
		
	}
	public void pay(final int payCode,final int amount,final String pId,final String pName,final String userId, final String  ext1,final String  ext2) {
		// Computed on the calling thread before posting. getChannelId throws if the channel asset
		// holds text that is not numeric.
		final String channelId = String.valueOf(getChannelId());
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String strExt1 = ext1;
				// For the pay code ACTION_PAY_360PAY, ext1 is replaced by the application name
				// from resources.
				if(payCode == IActionPay.ACTION_PAY_360PAY) {
					strExt1 = getAppName();
				}

				if(actionPay != null) {
					
					actionPay.pay(GameActivity.this, uiHandler, payCode, pId, pName, userId, channelId, amount, strExt1, ext2);
				}
			};
		});
	}
	public void initPay(final String appId, final String appKey) {
		if(actionPay != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// For the ACTION_PAY_360PAY pay type, the app id comes from the
					// QHOPENSDK_APPID manifest metadata and no key is passed. Any other pay type
					// uses the caller's id and key.
					if(actionPay.getPayType(GameActivity.this).equals(String.valueOf(IActionPay.ACTION_PAY_360PAY))) {
						Log.e("getPayType", "getPayType ======= String.valueOf(IActionPay.ACTION_PAY_360PAY) ");
						actionPay.init(GameActivity.this, uiHandler, getMeta("QHOPENSDK_APPID"), null);
					}
					else {
						Log.e("getPayType", "getPayType ======= appId, appKey ");
						actionPay.init(GameActivity.this, uiHandler, appId, appKey);
					}
				}
			});
		}
	}

	/**
	 * A channel id beginning with "2001" returns 1 and one beginning with "2002" returns 2, before
	 * the pay SDK is asked. Otherwise the SDK's pay type string is parsed as an int, and the
	 * result defaults to 1 when there is no SDK or the string is null.
	 */
	public int getPayType(){
		int nPayType = 1;
		Log.e("getPayType", "getPayType ======= AllRecharge ");
		String strChannelId = NSFileSystem.readAssetsChannelId(mContext);
		if(strChannelId != null && strChannelId.startsWith("2001"))
		{
			return 1;
		}
		
		if(strChannelId != null && strChannelId.startsWith("2002"))
		{
			return 2;
		}

		if(actionPay != null){
			String paytype = actionPay.getPayType(GameActivity.this);			
			if(paytype != null) {
				nPayType = Integer.parseInt(paytype);
			}
		}
		return nPayType;
	}

	/**
	 * Returns 1 only when the pay type is ACTION_PAY_360PAY and a user id is stored in the private
	 * "360_user" preferences, and 0 otherwise.
	 */
	public int isNeedLogout() {
		int b = 0;
		if(actionPay != null) {
			if(actionPay.getPayType(GameActivity.this).equals(String.valueOf(IActionPay.ACTION_PAY_360PAY))) {
				String userid = getSharedPreferences("360_user", MODE_PRIVATE).getString("360_user_id", null);
				if(userid != null) {
					b = 1;
				}
			}
		}
		return b;
	}
	public void logout() {
		if(actionPay != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					actionPay.logout();
				}
			});
		}
	}
	
	public void login() {
		if(actionPay != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					actionPay.login(GameActivity.this, uiHandler);
				}
			});
		}
	}
	
	/**
	 * Both branches end in message 10001, which uiHandler turns into exit2. When getIDate returns
	 * data, CommonUtils receives the handler and that message code and sends it on.
	 */
	public void exit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(CommonUtils.getIDate(GameApplication.dbDate)!=null){
					CommonUtils.sendCommand(CommonEvent.USEMETHOD, GameApplication.dbDate, 4, GameActivity.this,uiHandler,10001);
				}else{
					uiHandler.sendMessage(uiHandler.obtainMessage(10001));
				}				
			}

			
			
		});
	}
	/**
	 * Must run on the UI thread, which the handler provides. It clears the static references
	 * before finish, so static helpers called afterwards see a null context.
	 */
	private void exit2()
	{		
		if(actionPay != null) {
			actionPay.quit();
		}
		app = null;
		mContext = null;
		GameActivity.this.finish();
		javaCallC.exitGame();
	}
	
	/**
	 * The SDK quit call is posted to the UI thread and made only for the ACTION_PAY_360PAY pay
	 * type, but the Umeng kill-process command is sent at once on the calling thread.
	 */
	public void quit() {
		if(actionPay != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(actionPay.getPayType(GameActivity.this).equals(String.valueOf(IActionPay.ACTION_PAY_360PAY))) {
						actionPay.quit();
					}
				}});
		}
		if(umeng!=null){
			umeng.sendUmengCommand(UmengImpl.UMENG_KILL_PROCESS, this);
		}		
	}
	
	/**
	 * Reads the value as an integer and returns its decimal text. Bundle.getInt gives 0 for a
	 * missing key, so this returns "0", and it returns an empty string if the package lookup
	 * fails.
	 */
	public static String getMeta(String key){
		String value = "";
		try {
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			value = String.valueOf(appInfo.metaData.getInt(key));
			Log.e("getMeta", mContext.getPackageName()+"---key++++++++++++++"+ key + "++++++++++" + value);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return value;
	}
	
	public String getAppName() {		
		return app.getString(R.string.app_name);
	}
	
	
	public static String getIMEI()
	{
		return NSPhone.getPhoneIMEI(mContext);
	}
	
	public static String getMobileModel()
	{
		return	NSPhone.getPhoneModel();
	}	
	/**
	 * Falls back to a fixed default channel when the asset cannot be read. Integer.parseInt throws
	 * NumberFormatException if the text is not numeric.
	 */
	public static int getChannelId() {
		String strChannelId = NSFileSystem.readAssetsChannelId(mContext);
		if(strChannelId == null) {
			strChannelId = "103100100";
		}
		int nRet = Integer.parseInt(strChannelId);
		return nRet;
	}
	
	/**
	 * Returns an empty string if no MD5 implementation is available.
	 */
	public static String getMD5(String strSrc)
	{
		String strRet = "";
		try {
			strRet = NetEncoding.changeToMD5(strSrc);
		} catch (NoSuchAlgorithmException e) {
			
		}
		return strRet;
	}
	
	/**
	 * Concatenating with "" turns a null identifier into the text "null". The androidId hash fills
	 * the high 64 bits, and the device-id hash shifted left 32 bits, OR'd with the SIM-serial
	 * hash, fills the low 64 bits. Any exception, such as a missing permission, leaves the default
	 * "Unknow".
	 */
	public static String getUUID()
	{
		String strUUID = "Unknow";
		try{
			TelephonyManager tm = (TelephonyManager) app.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			String tmDevice = "" + tm.getDeviceId();
			String tmSerial = "" + tm.getSimSerialNumber();
			String androidId = ""
					+ Settings.Secure.getString(app.getContentResolver(),
							Settings.Secure.ANDROID_ID);
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			strUUID = deviceUuid.toString();
		}catch(Exception e)
		{
			
		}		
		return strUUID;
	}
	
	/**
	 * Gives a stable hex digest of the device UUID, or of "Unknow" when the UUID could not be
	 * built.
	 */
	public static String getMachineID()
	{
		String strUUID = getUUID();
		return getMD5(strUUID);
	}
	
	public static String getAppVerName() {
		return "Version" + NSMisc.getAppVersionName(mContext);
	}
	public static boolean hasNetwork() {
		return NSNetwork.hasNetwork(mContext);
	}
	public static boolean isShowMoreGame() {
		boolean bRet = NSSharedPreferencesInfo.getShowMoreGame(mContext);
		NSMisc.debug("IsShowMoreGame=" + bRet);
		return bRet;
	}

	public static boolean isOnlyMMPay() {
		boolean bRet = NSSharedPreferencesInfo.getOnlyMMPay(mContext);
		NSMisc.debug("IsOnlyMMPay=" + bRet);
		return bRet;
	}
	
	public static boolean isShowContact() {
		boolean bRet = NSSharedPreferencesInfo.getShowContact(mContext);
		NSMisc.debug("IsShowContact=" + bRet);
		return bRet;
	}
	public static boolean isNewNotice() {
		return NSSharedPreferencesInfo.isNewNotice(mContext);
	}
	public static void setNewNotice() {		
		NSSharedPreferencesInfo.setNewNotice(mContext);
	}
	
	public void openShare() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setType("image/*");
				it.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.share_title));
				// There are three share texts: without contact details when contacts are hidden,
				// the plain content when getIDate finds data, and otherwise the content with a
				// download-address line added.
				if(!isShowContact())
				{
					// 去掉联系方式
					it.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_content_no_contact));
				}
				else if(CommonUtils.getIDate(GameApplication.dbDate)!=null){
					it.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_content));
				}else
				{
						it.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_content)+"下载地址：http://m.fishgame.example/");
				}
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(it, getTitle()));
				
			}
		});
	}
	public void getMoreGame() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(app, MoreGameActivity.class);
				app.startActivity(intent);
				
			}
		});
	}
	
	public String NOTICE_URL = "http://g.notice-host.example/android/webview/notice.html";
	public void getNotice() {
		
		// The dialog state is checked on the calling thread, so two calls made before the first
		// dialog shows can each build a dialog.
		if (dialog == null || !dialog.isShowing()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog = new Dialog(GameActivity.this, R.style.dlg_priority);
					Window dialogWindow = dialog.getWindow();
					dialogWindow.setGravity(Gravity.CENTER);
					dialog.setContentView(R.layout.notice);
					WindowManager m = getWindowManager();
					Display d = m.getDefaultDisplay();
					WindowManager.LayoutParams p = dialogWindow.getAttributes();
					// Sized against the default display. For example, a 1280x720 display gives a
					// dialog 540 pixels high and 640 pixels wide.
					p.height = (int) (d.getHeight() * 0.75);
					p.width = (int) (d.getWidth() * 0.5);
					dialogWindow.setAttributes(p);
					final WebView m_oWebView = (WebView) dialog.findViewById(R.id.noticeWebView);
					m_oWebView.getSettings().setSupportMultipleWindows(false);
					m_oWebView.getSettings().setAllowFileAccess(false);
					m_oWebView.getSettings().setSavePassword(false);
					m_oWebView.getSettings().setJavaScriptEnabled(true);

					m_oWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
					
					m_oWebView.getSettings().setSupportZoom(false);
					m_oWebView.getSettings().setBuiltInZoomControls(false);
					m_oWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);        //不使用缓存
					//设置背景为透明色
					
					int color=GameActivity.this.getResources().getColor(R.color.transparent);
					m_oWebView.setBackgroundColor(color);					
					DisplayMetrics dm = getResources().getDisplayMetrics();
					int screenDensity = dm.densityDpi;
					// Low-density screens zoom in close, high-density screens zoom out, and medium
					// and all other densities use the medium zoom.
					switch(screenDensity) {
					case DisplayMetrics.DENSITY_LOW:
						m_oWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
						break;
					case DisplayMetrics.DENSITY_MEDIUM:
						m_oWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
						break;
					case DisplayMetrics.DENSITY_HIGH:
						m_oWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
						break;
					default:
						m_oWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
						break;
					}
					
					m_oWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
					m_oWebView.loadUrl(NOTICE_URL);
					final LinearLayout mLayout = (LinearLayout) dialog.findViewById(R.id.linearprogress);
			        m_oWebView.setWebViewClient(new WebViewClient(){
			            @Override
			            public boolean shouldOverrideUrlLoading(WebView view, String url){
			            	// Returning true keeps every navigation inside this WebView. URLs
			            	// containing "tel:" are neither loaded nor handed to a dialer, so they
			            	// do nothing.
			            	if(url.indexOf("tel:")<0)view.loadUrl(url);
			                return true;
			            }  
			            @Override
			            public void onPageStarted(WebView view, String url, Bitmap favicon) {
							super.onPageStarted(view, url, favicon);								
							// The progress layout is visible from the start of each page load
							// until it finishes.
							mLayout.setVisibility(View.VISIBLE);
						}
			            @Override
			            public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							mLayout.setVisibility(View.GONE);
						}
			        });
			        //设置关闭按钮
			        ImageButton dialogbeginBt = (ImageButton) dialog.findViewById(R.id.beginanno);
			        dialogbeginBt.setOnClickListener(new View.OnClickListener()
			        {
						@Override
						public void onClick(View v)
						{	
							dialog.dismiss();
						}
			        	
			        });
			        //显示界面
					dialog.show();	
				}
			});

		}

	}
	@SuppressWarnings("deprecation")
	public void copyToClipboard(final String strText) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses the older text-only ClipboardManager API, which is what the deprecation
				// warning is suppressed for.
				ClipboardManager cmb = (ClipboardManager) app.getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(strText);
				NSMisc.showToastShortCenter(mContext, R.string.copy_to_clipboard);
			}
		});
	}
	
	
}
