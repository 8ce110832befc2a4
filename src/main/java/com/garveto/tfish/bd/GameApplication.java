/*
 * Holds the process-wide Application, passes class names to CommonUtils at start-up and lists the
 * installed non-system apps. onCreate stores the instance first, so getInstance works from then
 * on. It then sends INITCLASS for the channel class and the analytics class, and turns on
 * analytics only if an object comes back for that name.
 */
package com.garveto.tfish.bd;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garveto.tfish.bd.moregame.MobileAppInfo;

import common.lib.com.CommonEvent;
import common.lib.com.CommonUtils;
import common.lib.umeng.UmengImpl;

import java.util.ArrayList;
import java.util.List;

public class GameApplication extends Application {

	/**
	 * Class name of the channel plug-in that channel builds add. This build ships none, so
	 * getIDate(dbDate) is null and the no-plug-in branches run.
	 */
	public static String dbDate = "common.lib.channel.ChannelDate";
	private static final String STR_UMENG_CLASS = "com.umeng.analytics.UmengAnalytics";
	private static GameApplication m_oInstance;

	/**
	 * Null until onCreate has run.
	 */
	public static GameApplication getInstance() {
		return m_oInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		m_oInstance = this;

		CommonUtils.sendCommand(CommonEvent.INITCLASS, dbDate);
		CommonUtils.sendCommand(CommonEvent.INITCLASS, STR_UMENG_CLASS);
		UmengImpl oUmeng = (UmengImpl) CommonUtils.getIDate(STR_UMENG_CLASS);
		// A null result is skipped, so start-up goes on without analytics.
		if (oUmeng != null) {
			oUmeng.setUseUmeng(true);
		}
	}

	public ArrayList<MobileAppInfo> getAllNonSystemAppsInfo() {
		ArrayList<MobileAppInfo> appList = new ArrayList<MobileAppInfo>();
		PackageManager oManager = getPackageManager();
		// Flags 0 asks for no extra package details, which is all the fields below need.
		List<PackageInfo> packages = oManager.getInstalledPackages(0);
		for (PackageInfo oPackage : packages) {
			// Only packages whose FLAG_SYSTEM bit is clear are kept; updated system apps keep that
			// bit, so they are left out too, and so is any package without applicationInfo.
			if (oPackage.applicationInfo != null && (oPackage.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				MobileAppInfo oAppInfo = new MobileAppInfo();
				oAppInfo.appName = oPackage.applicationInfo.loadLabel(oManager).toString();
				oAppInfo.packageName = oPackage.packageName;
				oAppInfo.versionName = oPackage.versionName;
				oAppInfo.versionCode = oPackage.versionCode;
				appList.add(oAppInfo);
			}
		}
		return appList;
	}
}
