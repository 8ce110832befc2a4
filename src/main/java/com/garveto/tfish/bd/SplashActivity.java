/*
 * Runs the game's launch screen: after a short pause it checks for a network, records first and
 * last run dates, and, unless a once-a-day check already ran today, asks an update server for the
 * newest version and some settings. Network work runs on plain threads, which report back through
 * Handler fields created on the main thread, so that their handleMessage code can show and dismiss
 * dialogs. A newer server version leads to an upgrade dialog and then one of two routes:
 * installing an APK already on external storage, or downloading one into a temporary file,
 * checking its size and signature, renaming it and passing it to the system installer. When the
 * user returns from the installer, onResume goes on to the game or, for a forced upgrade, exits.
 * Paths that continue to the game end in gotoNextIntent, which marks the license accepted, counts
 * the run and replaces this screen with GameActivity.
 */
package com.garveto.tfish.bd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dallerix.api.NSBaseActivity;
import com.dallerix.api.NSFileSystem;
import com.dallerix.api.NSMisc;
import com.dallerix.api.NSNetwork;
import com.dallerix.api.NSParseKeyValue;
import com.dallerix.api.NSSharedPreferencesInfo;
import com.dallerix.api.NSShortcuts;

import common.lib.com.CommonEvent;
import common.lib.com.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class SplashActivity extends NSBaseActivity {

	/**
	 * Both timeouts are 10,000 ms and are set on each connection that downloadAndInstallNewApp
	 * opens.
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT = 10*1000;
	public static final int DEFAULT_READ_TIMEOUT = 10*1000;
		
	/**
	 * Message codes are compared only inside the handler that receives them, so MSG_EXIT_START and
	 * MSG_VERSION_CHECK_PROGRESS_START can share the value 1. The upgrade codes are split between
	 * the start and stop handlers and must stay distinct within each of them.
	 */
	public static final int MSG_EXIT_START = 1;
	
	public static final int MSG_VERSION_CHECK_PROGRESS_START = 1;
	public static final int MSG_VERSION_CHECK_PROGRESS_STOP = 2;
	public static final int MSG_VERSION_CHECK_PROGRESS_STOP_NEW_VERSION = 4;
	public static final int MSG_VERSION_CHECK_PROGRESS_STOP_NO_SDCARD = 8;
	
	public static final int MSG_UPGRADE_PROGRESS_START = 1;
	public static final int MSG_UPGRADE_PROGRESS_STOP = 2;
	public static final int MSG_UPGRADE_PROGRESS_CURRENT_PERCENT = 4;
	public static final int MSG_UPGRADE_PROGRESS_STOP_WITH_ERROR = 8;
	public static final int MSG_UPGRADE_EXIT_WITH_ERROR = 32;
	public static final int MSG_UPGRADE_PROGRESS_STOP_POPUP_ERROR_DIALOG_WITH_NETWORK = 64;
	public static final int MSG_UPGRADE_PROGRESS_STOP_POPUP_ERROR_DIALOG_WITH_DOWNLOAD = 128;
	public static final int MSG_UPGRADE_SELECT_START = 0x100;
	public static final int MSG_UPGRADE_LOCAL_START = 0x10;
	/**
	 * Keys searched for in the update server's reply; parseServerAppInfoRespone passes each key
	 * with STR_SPLIT as the separator between entries.
	 */
	private static final String STR_SERVER_APP_VERSION = "ServerAppVersion="; 
	private static final String STR_SERVER_APP_UPGRADE_INFO = "ServerAppUpgradeInfo=";
	private static final String STR_SERVER_APP_FORCE_UPGRADE = "ServerAppForceUpgrade=";
	private static final String STR_SERVER_APP_URL = "ServerAppUrl=";	
	private static final String STR_SERVER_APP_MORE_GAME = "ServerAppMoreGame=";
	private static final String STR_SERVER_APP_ONLY_MM_PAY = "ServerAppOnlyMMPay=";
	private static final String STR_SERVER_APP_CONTACT = "ServerAppContact=";
	private static final String STR_SERVER_APP_NOTICE_VERSION = "ServerAppNoticeVersion=";
	private static String STR_SERVER_DOMAIN 				= "update.example";
	/**
	 * Format positions 1, 2 and 4 take strings and 3, 5, 6 and 7 take ints, in the argument order
	 * used by getServerAppInfoRespone. Reordering either side sends wrong values, and a string
	 * landing on a %d throws IllegalFormatConversionException.
	 */
	private static String STR_SERVER_URL					= "android/upgrade/upgrade.asp?ChannelId=%1$s&SubId=%2$s&Version=%3$d&PackageName=%4$s&FirstRun=%5$d&LastRun=%6$d&RunCount=%7$d";
	private static final String STR_SPLIT = ";;;";
	private static final String STR_APP_URL_DOMAIN_START = "http://";
	private static final String STR_APP_URL_DOMAIN_STOP = "/";
	/**
	 * parseApkFilename searches for .apk and / in a lowercased copy of the URL.
	 */
	private static final String STR_APK_FILENAME_EXT = ".apk";
	private static final String STR_FILENAME_SPLIT = "/";
	
	
	/**
	 * Spinner shown while the server is queried; it is created in m_oVersionCheckHandler and
	 * dismissed in each case of m_oVersionCheckDoneHandler.
	 */
	public ProgressDialog m_oVersionCheckProgressDialog;
	/**
	 * Horizontal 0 to 100 bar for the APK download. It is created by MSG_UPGRADE_PROGRESS_START
	 * and later updated by MSG_UPGRADE_PROGRESS_CURRENT_PERCENT, so progress messages depend on it
	 * already existing.
	 */
	public ProgressDialog m_oUpgradeProgressDialog;
	public SplashActivity m_oThis;
	/**
	 * Set by installApk so that onResume, after the installer returns, leaves this screen.
	 */
	public boolean m_bGotoNextIntent = false;
	/**
	 * Splash delay thread; onTouchEvent synchronizes on this same object to wake it.
	 */
	private Thread m_oThread ;
	/**
	 * Guards initAPP so the layout and the splash thread are set up only once, even if initAPP is
	 * reached more than once.
	 */
	private boolean isInit = false;
	/**
	 * Application context, used for preferences, strings and network checks; dialogs are built
	 * with the activity itself instead.
	 */
	public Context m_oContext;
	
	/**
	 * Filled by parseServerAppInfoRespone on the version-check thread, then read on the main
	 * thread by the handlers and the dialog buttons.
	 */
	public int m_nServerAppVersion;
	public String m_strServerAppUrl;
	public String m_strServerAppUpgradeInfo;
	public boolean m_bServerAppForceUpgrade;
	public String m_strServerAppApkFilename;
	public String m_strServerAppMoreGame;
	public boolean m_bServerAppMoreGame;
	public String m_strServerAppOnlyMMPay;
	public boolean m_bServerAppOnlyMMPay;
	public String m_strServerAppContact;
	public boolean m_bServerAppContact;
	public String m_strServerAppNoticeVersion;
	public int m_nServerAppNoticeVersion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_oThis = this;
		m_oContext = m_oThis.getApplicationContext();
		
		// When CommonUtils.getIDate returns something for GameApplication.dbDate, startup is
		// passed to CommonUtils.sendCommand together with m_oExitHandler and the code 10001, and
		// that handler maps 10001 back to initAPP. Otherwise initialization starts at once.
		if(CommonUtils.getIDate(GameApplication.dbDate)!=null)
		{
			CommonUtils.sendCommand(CommonEvent.USEMETHOD, GameApplication.dbDate, 2, SplashActivity.this, true, m_oExitHandler, 10001);
		}
		else
		{
			initAPP();
		}			
	}
	
	private void initAPP()
	{		
		if(!isInit){
			isInit = true;
			setContentView(R.layout.activity_splash);
			// The thread waits on its own monitor for up to 2,000 ms. onTouchEvent calls notifyAll
			// on the same Thread object, so a touch ends the wait early and the checks below run
			// at once.
			m_oThread = new Thread()
			{
				public void run()
				{
					// splash delay; a touch wakes it early
					try
					{
						synchronized(this)
						{
							wait(1000*2);
						};
					}
					catch (InterruptedException e)
					{
					};
		
					// Without a network the thread only posts MSG_EXIT_START, so that the exit
					// dialog is built by m_oExitHandler on the main thread.
					if (NSNetwork.hasNetwork(m_oContext) == false)
					{
						m_oExitHandler.sendEmptyMessageDelayed(MSG_EXIT_START, 0);
					}
					else
					{
						// An unset license flag means no earlier run reached gotoNextIntent, which
						// is where the flag is set. Only then is a home-screen shortcut added, and
						// only if none exists yet.
						if(NSSharedPreferencesInfo.getAcceptLicense(m_oContext)==false&&!NSShortcuts.hasShorucuts(m_oContext))
						{
							NSShortcuts.addShortcut(m_oThis);
						}
						
						if (NSSharedPreferencesInfo.getAcceptLicense(m_oContext) == false)
						{
							// This repeats on each launch until gotoNextIntent sets the license
							// flag, so the stored first-run date belongs to the latest launch up
							// to and including the one that first reaches the game.
							NSSharedPreferencesInfo.setFirstRun(m_oContext, NSMisc.getDate());
						}
						
						int nCurDate = NSMisc.getDate();
						
						// With the assets setting "everyday", a launch whose date equals the
						// stored last-run value goes straight to the game without asking the
						// server. Any other frequency value leads to a check on every launch that
						// gets this far.
						if ((NSFileSystem.readAssetsCheckVersionFrequency(m_oContext).equalsIgnoreCase("everyday") == true) &&
							(NSSharedPreferencesInfo.getLastRun(m_oContext) == nCurDate))
						{
							gotoNextIntent();
						}
						else
						{
							// The last run is stored before the request is made, so
							// getServerAppInfoRespone already sends today's value as LastRun.
							NSSharedPreferencesInfo.setLastRun(m_oContext, nCurDate);
							m_oVersionCheckHandler.sendEmptyMessageDelayed(MSG_VERSION_CHECK_PROGRESS_START, 0);
						}
					}
				}
			};
			m_oThread.start();
		}
	}
	/**
	 * Created while the activity is built on the main thread, so its messages are handled there.
	 * Code 10001 is the signal that resumes the startup onCreate deferred.
	 */
	Handler m_oExitHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case MSG_EXIT_START:
				showExitDialog(m_oContext.getString(R.string.str_error_no_connected_network));
				break;
			case 10001:
				initAPP();
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed, so this screen cannot be left with the back key during the delay or
		// the check.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	Handler m_oVersionCheckHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{			
				case MSG_VERSION_CHECK_PROGRESS_START:
				{
					// The spinner is not cancelable, so it stays on screen until
					// m_oVersionCheckDoneHandler dismisses it.
					m_oVersionCheckProgressDialog = new ProgressDialog(m_oThis);
					m_oVersionCheckProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					m_oVersionCheckProgressDialog.setMessage(getResources().getString(R.string.str_version_check_tips));
					m_oVersionCheckProgressDialog.setIndeterminate(false);
					m_oVersionCheckProgressDialog.setCancelable(false);
					m_oVersionCheckProgressDialog.show();
									
					// The request and the parsing run off the main thread. The outcome goes back
					// as one of three messages to m_oVersionCheckDoneHandler.
					new Thread()
					{
						public void run()
						{
							String strServerAppInfoRespone = getServerAppInfoRespone();
							NSMisc.debug("getServerAppInfoRespone:" + strServerAppInfoRespone);
							parseServerAppInfoRespone(strServerAppInfoRespone);
							NSMisc.debug("parseServerAppInfoRespone:" + "\n" + 
										 "ServerAppVersion=" + m_nServerAppVersion + "\n" + 
										 "ServerAppUrl=" + m_strServerAppUrl + "\n" + 
										 "ServerAppUpgradeInfo=" + m_strServerAppUpgradeInfo + "\n" +	
										 "ServerAppForceUpgrade=" + m_bServerAppForceUpgrade + "\n" + 
										 "ServerAppMoreGame=" + m_strServerAppMoreGame + "\n" + 
										 "ServerAppOnlyMMPay=" + m_strServerAppOnlyMMPay + "\n" + 
										 "ServerAppContact=" + m_strServerAppContact + "\n" + 
										 "ServerAppNoticeVersion=" + m_strServerAppNoticeVersion + "\n" ) ;
											
							// Must follow parseServerAppInfoRespone, since it compares against the
							// m_nServerAppVersion that call sets.
							boolean bHasNewVersion = hasNewAppVersion(m_oContext);
							if (bHasNewVersion == true){
								NSMisc.debug("bHasNewAppVersion is true \n");
								// Without external storage a new version can neither be downloaded
								// nor found locally, so this case is reported with a toast and the
								// game starts anyway.
								if (NSFileSystem.hasSdCard() == true){
									NSMisc.debug("NSFileSystem.hasSdCard() is true \n");
									m_oVersionCheckDoneHandler.sendEmptyMessageDelayed(MSG_VERSION_CHECK_PROGRESS_STOP_NEW_VERSION, 0);
								}
								else{
									NSMisc.debug("NSFileSystem.hasSdCard() is false \n");
									m_oVersionCheckDoneHandler.sendEmptyMessageDelayed(MSG_VERSION_CHECK_PROGRESS_STOP_NO_SDCARD, 0);
								}
							}
							else{
								NSMisc.debug("bHasNewAppVersion is false \n");
								m_oVersionCheckDoneHandler.sendEmptyMessageDelayed(MSG_VERSION_CHECK_PROGRESS_STOP, 0);
							}
						}
					}.start();
					break;
				}			
			}
		}
	};
	
	Handler m_oVersionCheckDoneHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_VERSION_CHECK_PROGRESS_STOP:
				{
					m_oVersionCheckProgressDialog.dismiss();
					gotoNextIntent();
					break;
				}
				case MSG_VERSION_CHECK_PROGRESS_STOP_NEW_VERSION:
				{
					m_oVersionCheckProgressDialog.dismiss();
					// A forced upgrade dialog offers only OK, so the upgrade is the only way on;
					// the optional dialog adds a cancel button that goes to the game.
					boolean bForceUpgrade = isForceUpgrade();
					if (bForceUpgrade){
						popupForceUpgradeAppDialog(getString(R.string.str_upgrade_dialog_title), m_strServerAppUpgradeInfo);
					}
					else{
						popupSelectUpgradeAppDialog(getString(R.string.str_upgrade_dialog_title), m_strServerAppUpgradeInfo);
					}
					break;
				}
				case MSG_VERSION_CHECK_PROGRESS_STOP_NO_SDCARD:
				{
					m_oVersionCheckProgressDialog.dismiss();
					NSMisc.showToastShort(m_oContext, getResources().getString(R.string.str_upgrade_error_no_sdcard));
					gotoNextIntent();
					break;
				}
			}
		}
	};
	
	Handler m_oUpgradeStartHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Builds the download bar and runs downloadAndInstallNewApp on a new thread. An
				// IOException from connecting, reading or writing becomes the network error
				// dialog.
				case MSG_UPGRADE_PROGRESS_START:
				{
					m_oUpgradeProgressDialog = new ProgressDialog(m_oThis);
					m_oUpgradeProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					m_oUpgradeProgressDialog.setTitle(getResources().getString(R.string.str_download_new_version_title));
					m_oUpgradeProgressDialog.setMessage(getResources().getString(R.string.str_download_new_version_content));			
					m_oUpgradeProgressDialog.setMax(100);		
					m_oUpgradeProgressDialog.setIndeterminate(false);
					m_oUpgradeProgressDialog.setCancelable(false);
					m_oUpgradeProgressDialog.setProgress(0);
					m_oUpgradeProgressDialog.show();
									
					new Thread(){
						public void run(){
							try {
								downloadAndInstallNewApp(m_strServerAppUrl);
							} catch (IOException e) {
								e.printStackTrace();
								m_oUpgradeStopHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_STOP_POPUP_ERROR_DIALOG_WITH_NETWORK, 0);
							}
						}
					}.start();
					break;
				}
				// Reached when an APK of this package is already on external storage; the user
				// then picks between installing it and downloading again.
				case MSG_UPGRADE_SELECT_START:
				{	
					popupSelectUpgradeWayDialog();
					break;
				}
				case MSG_UPGRADE_LOCAL_START:
				{		
					installApk(m_strAlreadyDownloadFile);
					break;
				}
				case MSG_UPGRADE_PROGRESS_CURRENT_PERCENT:{
					// arg1 carries the percentage computed in downloadAndInstallNewApp.
					m_oUpgradeProgressDialog.setProgress(msg.arg1);
					break;
				}		
			}
		}
	};
	
	Handler m_oUpgradeStopHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// A normal end and the user's choice to continue after an error share one path. An
				// optional upgrade goes on to the game, while a forced one finishes the activity
				// and exits the process.
				case MSG_UPGRADE_PROGRESS_STOP:
				case MSG_UPGRADE_PROGRESS_STOP_WITH_ERROR:{
					m_oUpgradeProgressDialog.dismiss();
					
					boolean bForceUpgrade = isForceUpgrade();
					if (bForceUpgrade == false){
						gotoNextIntent();
					}
					else{
						finish();
						System.exit(0);
					}
					break;
				}
				case MSG_UPGRADE_EXIT_WITH_ERROR:{
					m_oUpgradeProgressDialog.dismiss();
					finish();
					System.exit(0);
					break;
				}
				// The error dialogs leave m_oUpgradeProgressDialog on screen. It is dismissed
				// later by the STOP_WITH_ERROR or EXIT_WITH_ERROR message that the error dialog's
				// buttons post.
				case MSG_UPGRADE_PROGRESS_STOP_POPUP_ERROR_DIALOG_WITH_NETWORK:{
					popupUpgradeAppErrorDialog(m_oContext.getString(R.string.str_network_error_dialog_title), m_oContext.getString(R.string.str_error_connect_network_failed));
					break;
				}
				case MSG_UPGRADE_PROGRESS_STOP_POPUP_ERROR_DIALOG_WITH_DOWNLOAD:{
					popupUpgradeAppErrorDialog(m_oContext.getString(R.string.str_network_error_dialog_title), m_oContext.getString(R.string.str_error_download_file_failed));
					break;
				}
			}
		}
	};
	
	public String m_strAlreadyDownloadFile = "";
	public boolean m_bAlreadyDownloadFile = false;
	/**
	 * Non-cancelable dialog with one button, which finishes the activity and then ends the whole
	 * process with System.exit(0).
	 */
	public void showExitDialog(String csBodyMsg)
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDlg = null;
		
		builder.setMessage(csBodyMsg)
			   .setTitle(R.string.str_exit_dialog_title)
		       .setCancelable(false)		       		  
		       .setPositiveButton(R.string.str_dialog_select_exit, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {	
		        	   finish();
		        	   System.exit(0);
		           }
		       });
		
		alertDlg = builder.create();		
		alertDlg.show();
	}	

	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		// Only a finger-down wakes the splash thread. Object.notifyAll must be called while
		// holding the thread's monitor, or it throws IllegalMonitorStateException. Every touch is
		// reported as handled.
		int nAction = evt.getAction();
		if (nAction == MotionEvent.ACTION_DOWN && m_oThread != null)
		{
			synchronized (m_oThread)
			{
				m_oThread.notifyAll();
			}
		}		
		return true;
	}
	@Override
	protected void onResume()
	{
		CommonUtils.sendCommand(CommonEvent.USEMETHOD, GameApplication.dbDate, 5, SplashActivity.this); 
		
		// This runs after the installer returns. For a downloaded APK it posts
		// MSG_UPGRADE_PROGRESS_STOP, so the stop handler dismisses the bar and then continues or
		// exits. A local install never showed the bar, so the same continue-or-exit choice is made
		// here directly.
		if(m_bGotoNextIntent)
		{
			if (m_bAlreadyDownloadFile == false){
				m_oUpgradeStopHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_STOP, 0);
			}
			else{
				boolean bForceUpgrade = isForceUpgrade();
				if (bForceUpgrade == false){
					gotoNextIntent();
				}
				else{
					finish();
					System.exit(0);
				}
			}
		}
		super.onResume();
	}
	public void gotoNextIntent()
	{	
		// Setting the license flag here is what makes later launches skip the shortcut and
		// first-run steps in initAPP.
		if (NSSharedPreferencesInfo.getAcceptLicense(m_oContext) == false)
		{
			NSSharedPreferencesInfo.setAcceptLicense(m_oContext, true);
		}
		
		// Counted only on runs that reach the game; the count is sent as RunCount in the next
		// server request.
		NSSharedPreferencesInfo.addRunCount(m_oContext);
		
		Intent intent = new Intent();
		intent.setClass(m_oThis, GameActivity.class);
		// finish is called before startActivity, so this screen leaves the back stack; the fade
		// animations then apply to the switch.
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CommonUtils.sendCommand(CommonEvent.USEMETHOD, GameApplication.dbDate, 6, SplashActivity.this);
	}
	public String getServerAppInfoRespone()
	{
		String strChannelId = NSFileSystem.readAssetsChannelId(m_oContext);
		String strSubId = NSFileSystem.readMMChannelId(m_oContext);
		int nLocalAppVersion = NSMisc.getAppVersionCode(m_oContext);
		String strPackageName = NSMisc.getAppPackageName(m_oContext);
		int nFirstRun = NSSharedPreferencesInfo.getFirstRun(m_oContext);
		int nLastRun = NSSharedPreferencesInfo.getLastRun(m_oContext);
		int nRunCount = NSSharedPreferencesInfo.getRunCount(m_oContext);
		
		String strDomain = STR_SERVER_DOMAIN;
		// Example: channel A, sub B, version 12, package p, first run 5, last run 7 and run count
		// 3 give
		// android/upgrade/upgrade.asp?ChannelId=A&SubId=B&Version=12&PackageName=p&FirstRun=5&LastRun=7&RunCount=3,
		// which is requested from STR_SERVER_DOMAIN.
		String strUrl = String.format(STR_SERVER_URL, strChannelId, strSubId, nLocalAppVersion, strPackageName, nFirstRun, nLastRun, nRunCount);
		
		// The only caller in this class is the version-check thread, not the main thread.
		return NSNetwork.getUrlResponse(m_oContext, strDomain, strUrl);
	}
	
	public void parseServerAppInfoRespone(String strServerAppInfoRespone)
	{
		// Defaults are reset before parsing, so an empty or null reply leaves version 1, no URL
		// and no forced upgrade. With an installed version code of 1 or more, hasNewAppVersion
		// then reports no update.
		m_nServerAppVersion = 1;
		m_strServerAppUrl = "";
		m_strServerAppUpgradeInfo = "";
		m_bServerAppForceUpgrade = false;
		m_strServerAppApkFilename = "";
		
		if ((strServerAppInfoRespone == null) || (strServerAppInfoRespone.trim().equals("")))
		{
			
		}
		else
		{			
			String strRespone = strServerAppInfoRespone.trim();
			
			m_nServerAppVersion = NSParseKeyValue.pickupIntValue(strRespone, STR_SERVER_APP_VERSION, STR_SPLIT, m_nServerAppVersion);
			m_strServerAppUrl = NSParseKeyValue.pickupStringValue(strRespone, STR_SERVER_APP_URL, STR_SPLIT, m_strServerAppUrl);
			m_strServerAppUpgradeInfo = NSParseKeyValue.pickupStringValue(strRespone, STR_SERVER_APP_UPGRADE_INFO, STR_SPLIT, m_strServerAppUpgradeInfo);
			// Line breaks in the upgrade text arrive as ###; they are turned into newlines for the
			// dialog message.
			m_strServerAppUpgradeInfo = m_strServerAppUpgradeInfo.replace("###", "\n");
			m_bServerAppForceUpgrade = NSParseKeyValue.pickupBooleanValue(strRespone, STR_SERVER_APP_FORCE_UPGRADE, STR_SPLIT, m_bServerAppForceUpgrade);
			// Derived from the URL, so a reply without ServerAppUrl gives an empty file name.
			m_strServerAppApkFilename = parseApkFilename(m_strServerAppUrl);
			
			// The remaining keys use the three-argument form, where a null result is treated as
			// the key being absent. Only a present key writes the stored preference, so a reply
			// without it leaves the last stored value in place. The string field then holds "not
			// find" for the debug log.
			String strServerAppMoreGame = NSParseKeyValue.pickupStringValue(strRespone, STR_SERVER_APP_MORE_GAME, STR_SPLIT);
			if(strServerAppMoreGame != null){
				m_strServerAppMoreGame = strServerAppMoreGame;
				// Any value other than true, compared case-insensitively, counts as false.
				m_bServerAppMoreGame = strServerAppMoreGame.equalsIgnoreCase("true") ? true : false;
				NSSharedPreferencesInfo.setShowMoreGame(m_oContext, m_bServerAppMoreGame);
				NSMisc.debug("setShowMoreGame="+m_bServerAppMoreGame);
			}
			else{
				m_strServerAppMoreGame = "not find";
			}
			
			String strServerAppOnlyMMPay = NSParseKeyValue.pickupStringValue(strRespone, STR_SERVER_APP_ONLY_MM_PAY, STR_SPLIT);
			if(strServerAppOnlyMMPay != null){
				m_strServerAppOnlyMMPay = strServerAppOnlyMMPay;
				m_bServerAppOnlyMMPay = strServerAppOnlyMMPay.equalsIgnoreCase("true") ? true : false;
				NSSharedPreferencesInfo.setOnlyMMPay(m_oContext, m_bServerAppOnlyMMPay);
				NSMisc.debug("setOnlyMMPay="+m_bServerAppOnlyMMPay);
			}
			else{
				m_strServerAppOnlyMMPay = "not find";
			}
			
			String strServerAppContact = NSParseKeyValue.pickupStringValue(strRespone, STR_SERVER_APP_CONTACT, STR_SPLIT);
			if(strServerAppContact != null){
				m_strServerAppContact = strServerAppContact;
				m_bServerAppContact = strServerAppContact.equalsIgnoreCase("true") ? true : false;
				NSSharedPreferencesInfo.setShowContact(m_oContext, m_bServerAppContact);
				NSMisc.debug("setShowContact="+m_bServerAppContact);
			}
			else{
				m_strServerAppContact = "not find";
			}
			
			String ServerAppNoticeVersion = NSParseKeyValue.pickupStringValue(strRespone, STR_SERVER_APP_NOTICE_VERSION, STR_SPLIT);
			if(ServerAppNoticeVersion != null){
				m_strServerAppNoticeVersion = ServerAppNoticeVersion;
				m_nServerAppNoticeVersion = Integer.parseInt(m_strServerAppNoticeVersion);
				NSSharedPreferencesInfo.setCurrentNoticeVersion(m_oContext, m_nServerAppNoticeVersion);
				NSMisc.debug("setCurrentNoticeVersion="+m_nServerAppNoticeVersion);
			}
			else{
				m_strServerAppNoticeVersion = "not find";
			}
		}
	}
	
	public String parseApkFilename(String strUrl)
	{
		String strRet = "";
		
		if ((strUrl == null) || (strUrl.trim().equals("")))
		{
			
		}
		else
		{			
			String strLowCaseUrl = strUrl.trim().toLowerCase();
			int nSeekFilenameSplit = strLowCaseUrl.lastIndexOf(STR_FILENAME_SPLIT);
			int nSeekFilenameExt = strLowCaseUrl.indexOf(STR_APK_FILENAME_EXT);
		
			if ((nSeekFilenameSplit != -1) && (nSeekFilenameExt != -1) && (nSeekFilenameSplit <= nSeekFilenameExt))
			{				
				strRet = strLowCaseUrl.substring(nSeekFilenameSplit + 1);
			}
		}
		
		return strRet;
	}
	
	public boolean isForceUpgrade()
	{
		return m_bServerAppForceUpgrade;
	}
	
	public boolean hasNewAppVersion(Context oCtx)
	{
		boolean bHasNewVersion = false;
		
		int nLocalAppVersion = NSMisc.getAppVersionCode(oCtx);
		int nServerAppVersion = m_nServerAppVersion;
			        
		// Only a strictly higher server version code counts: server 12 against local 12 is no
		// update, while 13 against 12 is one.
		if (nServerAppVersion > nLocalAppVersion)
		{
			bHasNewVersion = true;
			NSMisc.debug("hasNewAppVersion=" + true + "; ServerAppVersion=" + nServerAppVersion + "; LocalAppVersion=" + nLocalAppVersion);
		}
		else
		{
			bHasNewVersion = false;
			NSMisc.debug("hasNewAppVersion=" + false + "; ServerAppVersion=" + nServerAppVersion + "; LocalAppVersion=" + nLocalAppVersion);
		}
		
		return bHasNewVersion;
	}
	
	public void popupForceUpgradeAppDialog(String strTitle, String strContent)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDlg = null;		
		
		builder.setTitle(strTitle)
			   .setMessage(strContent)
		       .setCancelable(false)		       		  
		       .setPositiveButton(R.string.str_dialog_select_ok, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {		        	   
		        	   // hasAlreadyDownloadFile also records the found file in
		        	   // m_strAlreadyDownloadFile for MSG_UPGRADE_LOCAL_START, so it has to run
		        	   // before that message is posted.
		        	   boolean bHasAlreadyDownloadFile = hasAlreadyDownloadFile(m_oContext);
		        	   if (bHasAlreadyDownloadFile){
		        		   m_oUpgradeStartHandler.sendEmptyMessageDelayed(MSG_UPGRADE_SELECT_START, 0);
		        	   }
		        	   else{
		        		   m_oUpgradeStartHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_START, 0);
		        	   }
		           }
		       });
		
		alertDlg = builder.create();		
		alertDlg.show();
	}
	
	private void popupSelectUpgradeAppDialog(String strTitle, String strContent)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDlg = null;		
		
		builder.setTitle(strTitle)
			   .setMessage(strContent)
		       .setCancelable(false)		       		  
		       .setPositiveButton(R.string.str_dialog_select_ok, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {		        	   
		        	   boolean bHasAlreadyDownloadFile = hasAlreadyDownloadFile(m_oContext);
		        	   if (bHasAlreadyDownloadFile){
		        		   m_oUpgradeStartHandler.sendEmptyMessageDelayed(MSG_UPGRADE_SELECT_START, 0);
		        	   }
		        	   else{
		        		   m_oUpgradeStartHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_START, 0);
		        	   }
		        	   		      		
		           }
		       })
		       .setNegativeButton(R.string.str_dialog_select_cancle, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {	
		        	   // Declining an optional upgrade goes straight to the game.
		        	   gotoNextIntent();
		           }
		       });
		
		alertDlg = builder.create();		
		alertDlg.show();
	}
	
	public void popupSelectUpgradeWayDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDlg = null;		
		
		builder.setTitle(R.string.str_upgrade_dialog_select_upgrade_way_title)
			   .setMessage(R.string.str_upgrade_dialog_select_upgrade_way_content)
		       .setCancelable(false)		       		  
		       .setPositiveButton(R.string.str_upgrade_dialog_select_upgrade_way_local, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   m_oUpgradeStartHandler.sendEmptyMessageDelayed(MSG_UPGRADE_LOCAL_START, 0);
		           }
		       })
		       .setNegativeButton(R.string.str_upgrade_dialog_select_upgrade_way_network, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   m_oUpgradeStartHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_START, 0);
		           }
		       });
		
		alertDlg = builder.create();		
		alertDlg.show();
	}
	
	public void popupUpgradeAppErrorDialog(String strTitle, String strContent){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDlg = null;		
		
		builder.setTitle(strTitle)
			   .setMessage(strContent)
		       .setCancelable(false)		       		  
		       .setPositiveButton(R.string.str_dialog_select_suspend, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {		        	   
		        	   m_oUpgradeStopHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_STOP_WITH_ERROR, 0);
		           }
		       })
		       .setNegativeButton(R.string.str_dialog_select_exit, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   m_oUpgradeStopHandler.sendEmptyMessageDelayed(MSG_UPGRADE_EXIT_WITH_ERROR, 0);
		           }
		       });
		
		alertDlg = builder.create();		
		alertDlg.show();
	}
	
	public boolean hasAlreadyDownloadFile(Context oCtx)
	{
		boolean bHasFile = false;
		
		if (NSFileSystem.hasSdCard()){
			String strSdPath = NSFileSystem.getSdStoragePath();
			// The storage path is joined to the lowercased name from parseApkFilename with no
			// separator added. The file counts only if it exists and passes isOwnPackageFile.
			String strApkFullFilename = strSdPath + m_strServerAppApkFilename;
			if (NSFileSystem.hasExistFile(strApkFullFilename) && isOwnPackageFile(strApkFullFilename)){
				bHasFile = true;
				m_strAlreadyDownloadFile = "file://" + strApkFullFilename;
				m_bAlreadyDownloadFile = true;
			}
		}
		
		return bHasFile;
	}
	
	// An upgrade installs only a package of this game's name, signed with this game's own certificates.
	public boolean isOwnPackageFile(String strApkFullFilename)
	{
		// getPackageArchiveInfo reads the archive's package name and signatures without installing
		// it. A null result fails the check, and Arrays.equals compares the signature arrays
		// element by element, in order, with those of the installed package.
		PackageManager oPackageManager = getPackageManager();
		PackageInfo oApkInfo = oPackageManager.getPackageArchiveInfo(strApkFullFilename, PackageManager.GET_SIGNATURES);
		try {
			return oApkInfo != null && oApkInfo.packageName.equals(getPackageName())
				&& Arrays.equals(oApkInfo.signatures, oPackageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public void installApk(String strInstallApkFile){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(strInstallApkFile), "application/vnd.android.package-archive");
		startActivity(intent);
		m_bGotoNextIntent = true;
	}
	
	public String m_strDownloadDomain = "";
	public String m_strDownloadUrl = "";
	private void parseDomainUrl(String strNewVersionUrl)
	{
		String strRespone = strNewVersionUrl;
		int nStart = strRespone.indexOf(STR_APP_URL_DOMAIN_START, 0);
		if (nStart != -1){
			nStart += STR_APP_URL_DOMAIN_START.length();
			int nStop = strRespone.indexOf(STR_APP_URL_DOMAIN_STOP, nStart);
			
			if (nStop != -1){
				m_strDownloadDomain = strRespone.substring(nStart, nStop);
				m_strDownloadUrl = strRespone.substring(nStop + STR_APP_URL_DOMAIN_STOP.length());
			}
		}
	}
	
	@SuppressWarnings("resource")
	private void downloadAndInstallNewApp(String strNewVersionUrl) throws IOException{
		Context oCtx = m_oContext;		
		boolean bRet = false;
	
		NSMisc.debug("Start downloadAndInstallNewApp");
		int nRespCode;
		// On a WAP network the host is also sent as the X-Online-Host header.
		// NSNetwork.generateRequestUrl builds the address that is opened from the split domain and
		// path.
		boolean bWap = NSNetwork.hasWapNetwork(oCtx);			
		parseDomainUrl(strNewVersionUrl);
		String strDomain = m_strDownloadDomain;
		String strUrl = m_strDownloadUrl;
		String strRequestUrl = NSNetwork.generateRequestUrl(oCtx, strDomain, strUrl);

		// Unlike parseApkFilename, this keeps the URL's case and everything after the last slash.
		int nSeek = strNewVersionUrl.lastIndexOf('/');
		final String strApkFilename = strNewVersionUrl.substring(nSeek+1);
		
		NSMisc.debug("strApkFilename="+strApkFilename);
		String strApkFullFilename = NSFileSystem.getSdStoragePath() + strApkFilename;
		NSMisc.debug("strApkFullFilename="+strApkFullFilename);

		// The body is first written to download.tmp and gets the APK name only after the size and
		// signature checks pass, so a partial download is not placed under the name that
		// hasAlreadyDownloadFile looks for.
		String strTmpFilename = "download.tmp";
		String strTmpFullFilename = NSFileSystem.getSdStoragePath() + strTmpFilename;
				
		URL Url = new URL(strRequestUrl);
		HttpURLConnection httpURLConnection;
		
		httpURLConnection = (HttpURLConnection) Url.openConnection();
		int nFileSize = 0;
		long lPercentTotal = 0;
		int nPercent = 0;

		if(httpURLConnection == null){
			m_oUpgradeStopHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_STOP_POPUP_ERROR_DIALOG_WITH_NETWORK, 0);
		}
		else{
			httpURLConnection.setDoInput(true);
			httpURLConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
			httpURLConnection.setReadTimeout(DEFAULT_READ_TIMEOUT);			
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setRequestProperty("Accept", "*/*");
			if (bWap == true){
				httpURLConnection.setRequestProperty("X-Online-Host", strDomain);
			}
			nRespCode = httpURLConnection.getResponseCode();

			if(nRespCode == HttpURLConnection.HTTP_OK){
				if (bWap == true){		
					// a WAP gateway may answer with its own WML page first; retry once
					String strHeaderFieldContentType = httpURLConnection.getHeaderField("content-type");
					if (strHeaderFieldContentType.indexOf("text/vnd.wap.wml") != -1){
						httpURLConnection.disconnect();							
						
						httpURLConnection = (HttpURLConnection) Url.openConnection();
						if(httpURLConnection == null){
							m_oUpgradeStopHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_STOP_POPUP_ERROR_DIALOG_WITH_NETWORK, 0);
							return;
						}
						httpURLConnection.setDoInput(true);
						httpURLConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
						httpURLConnection.setReadTimeout(DEFAULT_READ_TIMEOUT);			
						httpURLConnection.setUseCaches(false);
						httpURLConnection.setRequestMethod("GET");
						httpURLConnection.setRequestProperty("Accept", "*/*");
						httpURLConnection.setRequestProperty("X-Online-Host", strDomain);
		    			nRespCode = httpURLConnection.getResponseCode();
		    			if (nRespCode != HttpURLConnection.HTTP_OK){
		    				httpURLConnection.disconnect();
							m_oUpgradeStopHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_STOP_POPUP_ERROR_DIALOG_WITH_NETWORK, 0);
		    				return;
		    			}
					}
				}
				// getContentLength returns -1 when the length is unknown. Without a positive size
				// neither the percentage nor the final size check can work, so this is reported as
				// a download error.
				nFileSize = httpURLConnection.getContentLength();
				NSMisc.debug("nFileSize="+nFileSize);
				if (nFileSize <= 0){
					bRet = false;
					if (bRet == false){
						if (httpURLConnection != null){
							httpURLConnection.disconnect();
						}
						m_oUpgradeStopHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_STOP_POPUP_ERROR_DIALOG_WITH_DOWNLOAD, 0);
					}
					return;
				}
				InputStream IStream =  httpURLConnection.getInputStream();
				if(IStream!=null){				
					File oTempFile=new File(strTmpFullFilename);
	    			oTempFile.createNewFile();
	    			FileOutputStream oFileOutputStream =new FileOutputStream(oTempFile);
		    		
	    			int numread;
	    			int downLoadFilePosition=0;
	    			
	    			// Reads 16 KiB at a time, and each chunk read posts one progress message.
	    			byte buf[] = new byte[16 * 1024];				

	    			do {
	    				numread = IStream.read(buf);
	    				if (numread == -1) {
	    					break;
	    				}
	    				
	    				oFileOutputStream.write(buf, 0, numread);
	    				downLoadFilePosition += numread;
	    				// The product is taken as a long because bytes times 100 overflows an int
	    				// beyond about 21 MB: 30,000,000 bytes gives 3,000,000,000, above
	    				// 2,147,483,647. Halfway through a 2,000,000-byte file, 1,000,000 * 100 /
	    				// 2,000,000 = 50.
	    				lPercentTotal = (long) downLoadFilePosition * 100;
	    				nPercent = (int) (lPercentTotal / nFileSize);
	    				NSMisc.debug("downLoadFilePosition="+downLoadFilePosition+"; lPercentTotal="+lPercentTotal+"; nPercent="+nPercent);
	    				Message msg = Message.obtain(m_oUpgradeStartHandler, MSG_UPGRADE_PROGRESS_CURRENT_PERCENT, nPercent, 0);  
	    				m_oUpgradeStartHandler.sendMessage(msg);
	    			} while (true);
	    			oFileOutputStream.close();
	    			IStream.close();
	    			if (httpURLConnection != null){
						httpURLConnection.disconnect();
					}
	    			NSMisc.debug("downLoadFilePosition="+downLoadFilePosition);
	    			// The file is accepted only if exactly Content-Length bytes arrived and it is
	    			// a signed build of this same package; otherwise the download error dialog is
	    			// shown.
	    			if (nFileSize != downLoadFilePosition || !isOwnPackageFile(strTmpFullFilename))
	    			{
	    				bRet = false;
	    				if (bRet == false){
	    					m_oUpgradeStopHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_STOP_POPUP_ERROR_DIALOG_WITH_DOWNLOAD, 0);
	    				}
	    				return;		
	    			}
				
					m_oUpgradeProgressDialog.dismiss(); 
					// Renamed to its final name before installing, so the file stays on storage
					// for a later local install.
					NSFileSystem.renameFile(strTmpFullFilename, strApkFullFilename);
					String strInstallFullFilename = "file://" + strApkFullFilename;
					NSMisc.debug("strInstallFullFilename="+strInstallFullFilename);
					installApk(strInstallFullFilename);	
				}
				else{
					if (httpURLConnection != null){
						httpURLConnection.disconnect();
					}
					m_oUpgradeStopHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_STOP_POPUP_ERROR_DIALOG_WITH_DOWNLOAD, 0);
				}
			}
			else{				
				// Any first answer other than 200 counts as a network error, not a download error.
				if (httpURLConnection != null){
					httpURLConnection.disconnect();
				}
				m_oUpgradeStopHandler.sendEmptyMessageDelayed(MSG_UPGRADE_PROGRESS_STOP_POPUP_ERROR_DIALOG_WITH_NETWORK, 0);
			}
		}
	}
}
