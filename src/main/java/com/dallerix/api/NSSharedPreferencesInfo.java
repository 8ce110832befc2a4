/*
 * Static accessors that persist run statistics, a license-acceptance flag, several boolean feature
 * flags, a cached response string and two notice version numbers in one SharedPreferences file.
 * Nothing is cached in memory. Each getter opens the file through the given Context, reads one
 * key, and falls back to that key's static default when the key has never been written. Each
 * setter writes one key and commits it synchronously. addRunCount builds on the run-count pair,
 * and isNewNotice and setNewNotice compare and align the last-seen and current notice versions.
 */
package com.dallerix.api;

import android.content.Context;
import android.content.SharedPreferences;

public class NSSharedPreferencesInfo
{
    /**
     * Every accessor opens the preferences file under this name, so all keys share one file;
     * renaming it would make every getter return its default again.
     */
    private static String STATIC_SHARED_PREFERENCE_INFO_NAME = "StaticSharedPreferencesInfo";

    /**
     * Each *_TAG is the key inside the file and each *_DEFAULT_VALUE is what the matching getter
     * returns while that key is absent.
     */
    private static String PARAM_FIRST_RUN_TAG = "FirstRun";
    private static int PARAM_FIRST_RUN_DEFAULT_VALUE = 20150108;
    private static String PARAM_LAST_RUN_TAG = "LastRun";
    private static int PARAM_LAST_RUN_DEFAULT_VALUE = 20150108;
    private static String PARAM_RUN_COUNT_TAG = "RunCount";
    private static int PARAM_RUN_COUNT_DEFAULT_VALUE = 0;
    private static String PARAM_ACCEPT_LICENSE_TAG = "AcceptLicense";
    private static boolean PARAM_ACCEPT_LICENSE_DEFAULT_VALUE = false;
    private static String PARAM_ONLY_MM_PAY_TAG = "OnlyMMPay";
    /**
     * This flag and PARAM_SHOW_CONTACT_DEFAULT_VALUE default to true; the other boolean flags
     * default to false.
     */
    private static boolean PARAM_ONLY_MM_PAY_DEFAULT_VALUE = true;
    private static String PARAM_SHOW_MORE_GAME_TAG = "ShowMoreGame";
    private static boolean PARAM_SHOW_MORE_GAME_DEFAULT_VALUE = false;
    private static String PARAM_MORE_GAME_RESP_TAG = "MoreGameResp";
    private static String PARAM_MORE_GAME_RESP_DEFAULT_VALUE = "";
    private static String PARAM_LAST_NOTICE_VERSION_TAG = "LastNoticeVersion";
    /**
     * The last and current notice versions both default to 1, so isNewNotice is false until
     * setCurrentNoticeVersion stores a larger number.
     */
    private static int PARAM_LAST_NOTICE_VERSION_DEFAULT_VALUE = 1;
    private static String PARAM_CURRENT_NOTICE_VERSION_TAG = "CurrentNoticeVersion";
    private static int PARAM_CURRENT_NOTICE_VERSION_DEFAULT_VALUE = 1;
    private static String PARAM_SHOW_CONTACT_TAG = "ShowContact";
    private static boolean PARAM_SHOW_CONTACT_DEFAULT_VALUE = true;

    //首次运行
    public static int getFirstRun(Context ctx)
    {
        // This initial value is always overwritten by the read below; the fallback that matters is
        // the second argument to getInt.
        int nRet = PARAM_FIRST_RUN_DEFAULT_VALUE;

        // Mode 0 is Context.MODE_PRIVATE, so the file can be read only by this app.
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        nRet = sharedPreferences.getInt(PARAM_FIRST_RUN_TAG, PARAM_FIRST_RUN_DEFAULT_VALUE);
        return nRet;
    }

    public static void setFirstRun(Context ctx, int paramValue)
    {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // commit() writes synchronously, so a getter called right after this setter returns sees
        // the new value.
        edit.putInt(PARAM_FIRST_RUN_TAG,paramValue).commit();
    }

    //最后一次运行
    public static int getLastRun(Context ctx)
    {
        int nRet = PARAM_LAST_RUN_DEFAULT_VALUE;

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        nRet = sharedPreferences.getInt(PARAM_LAST_RUN_TAG, PARAM_LAST_RUN_DEFAULT_VALUE);
        return nRet;
    }

    public static void setLastRun(Context ctx, int paramValue)
    {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(PARAM_LAST_RUN_TAG,paramValue).commit();
    }

    //统计启动次数
    public static int getRunCount(Context ctx)
    {
        int nRet = PARAM_RUN_COUNT_DEFAULT_VALUE ;

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        nRet = sharedPreferences.getInt(PARAM_RUN_COUNT_TAG, PARAM_RUN_COUNT_DEFAULT_VALUE);
        return nRet;
    }

    public static void setRunCount(Context ctx, int paramValue)
    {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(PARAM_RUN_COUNT_TAG, paramValue).commit();
    }

    /**
     * Increments by reading the stored count and then writing count + 1 as two separate steps.
     * With no stored count the read yields 0, so the first call stores 1.
     */
    public static void addRunCount(Context ctx)
    {
        int nRunCount = getRunCount(ctx);
        setRunCount(ctx, nRunCount + 1);
    }

    //是否接收使用许可
    public static boolean getAcceptLicense(Context ctx)
    {
        boolean bRet = PARAM_ACCEPT_LICENSE_DEFAULT_VALUE;

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        bRet = sharedPreferences.getBoolean(PARAM_ACCEPT_LICENSE_TAG, PARAM_ACCEPT_LICENSE_DEFAULT_VALUE);
        return bRet;
    }

    public static void setAcceptLicense(Context ctx, boolean paramValue)
    {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(PARAM_ACCEPT_LICENSE_TAG, paramValue).commit();
    }

    //是否只用移动支付
    public static boolean getOnlyMMPay(Context ctx)
    {
        boolean bRet = PARAM_ONLY_MM_PAY_DEFAULT_VALUE;

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        bRet = sharedPreferences.getBoolean(PARAM_ONLY_MM_PAY_TAG, PARAM_ONLY_MM_PAY_DEFAULT_VALUE);
        return bRet;
    }

    public static void setOnlyMMPay(Context ctx, boolean paramValue)
    {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(PARAM_ONLY_MM_PAY_TAG, paramValue).commit();
    }

    //是否显示更多游戏
    public static boolean getShowMoreGame(Context ctx)
    {
        boolean bRet = PARAM_SHOW_MORE_GAME_DEFAULT_VALUE;

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        bRet = sharedPreferences.getBoolean(PARAM_SHOW_MORE_GAME_TAG, PARAM_SHOW_MORE_GAME_DEFAULT_VALUE);
        return bRet;
    }

    public static void setShowMoreGame(Context ctx, boolean paramValue)
    {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(PARAM_SHOW_MORE_GAME_TAG, paramValue).commit();
    }

    //更多游戏应答
    public static String getMoreGameResp(Context ctx)
    {
        // This falls back to the default declared above when no response has been stored.
        String strRet = PARAM_MORE_GAME_RESP_DEFAULT_VALUE;

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        strRet = sharedPreferences.getString(PARAM_MORE_GAME_RESP_TAG, PARAM_MORE_GAME_RESP_DEFAULT_VALUE);
        return strRet;
    }

    public static void setMoreGameResp(Context ctx, String paramValue)
    {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(PARAM_MORE_GAME_RESP_TAG, paramValue).commit();
    }

    //最后一次的公告版本
    public static int getLastNoticeVersion(Context ctx)
    {
        int nRet = PARAM_LAST_NOTICE_VERSION_DEFAULT_VALUE;

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        nRet = sharedPreferences.getInt(PARAM_LAST_NOTICE_VERSION_TAG, PARAM_LAST_NOTICE_VERSION_DEFAULT_VALUE);
        return nRet;
    }

    public static void setLastNoticeVersion(Context ctx, int paramValue)
    {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(PARAM_LAST_NOTICE_VERSION_TAG, paramValue).commit();
    }

    //当前的公告版本
    public static int getCurrentNoticeVersion(Context ctx)
    {
        int nRet = PARAM_CURRENT_NOTICE_VERSION_DEFAULT_VALUE;

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        nRet = sharedPreferences.getInt(PARAM_CURRENT_NOTICE_VERSION_TAG, PARAM_CURRENT_NOTICE_VERSION_DEFAULT_VALUE);
        return nRet;
    }

    public static void setCurrentNoticeVersion(Context ctx, int paramValue)
    {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(PARAM_CURRENT_NOTICE_VERSION_TAG, paramValue).commit();
    }

    /**
     * Compares the stored last-seen version with the stored current version. For example, last 1
     * and current 3 gives true, and equal values give false.
     */
    public static boolean isNewNotice(Context ctx)
    {
        boolean bRet = false;

        int nLastNotice = getLastNoticeVersion(ctx);
        int nCurrentNotice = getCurrentNoticeVersion(ctx);
        // The comparison is strict, so a current version lower than the last-seen one also counts
        // as no new notice.
        if (nLastNotice < nCurrentNotice)
        {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Copies the current version into the last-seen version. After last 1 and current 3, both
     * become 3 and isNewNotice returns false until the current version rises again.
     */
    public static void setNewNotice(Context ctx)
    {
        int nCurrentNotice = getCurrentNoticeVersion(ctx);
        setLastNoticeVersion(ctx, nCurrentNotice);
    }

    //是否显示联系方式
    public static boolean getShowContact(Context ctx)
    {
        boolean bRet = PARAM_SHOW_CONTACT_DEFAULT_VALUE;

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        bRet = sharedPreferences.getBoolean(PARAM_SHOW_CONTACT_TAG, PARAM_SHOW_CONTACT_DEFAULT_VALUE);
        return bRet;
    }

    public static void setShowContact(Context ctx, boolean paramValue)
    {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(STATIC_SHARED_PREFERENCE_INFO_NAME, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(PARAM_SHOW_CONTACT_TAG, paramValue).commit();
    }
}
