/*
 * Base for an analytics adapter that takes commands as object arrays instead of through the
 * DateSource event path. sendUmengCommand wraps the arguments and looks up the instance registered
 * as com.umeng.analytics.UmengAnalytics. It passes the event to that instance's umengEvent only
 * when its useUmeng flag is set, and otherwise returns null. The integer codes are for subclasses
 * to interpret; this class reads none of them.
 */
package common.lib.umeng;

import android.content.Context;

import common.lib.com.CommonEvent;
import common.lib.com.CommonUtils;
import common.lib.com.IDateListener;

public abstract class UmengImpl implements IDateListener{

	public static final int UMENG_INIT = 10000;
	public static final int UMENG_DEBUG = 10001;
	public static final int UMENG_RESUME = 10002;
	public static final int UMENG_PAUSE = 10003;
	public static final int UMENG_LEVEL_START = 10004;
	public static final int UMENG_LEVEL_FAIL = 10005;
	public static final int UMENG_LEVEL_FINISH = 10006;
	public static final int UMENG_PAY = 10007;
	public static final int UMENG_BUY = 10008;
	public static final int UMENG_USE = 10009;
	public static final int UMENG_BONUS = 10010;

	public static final int UMENG_PLAYER_INFO = 10011;
	public static final int UMENG_PLAYER_LEVEL = 10012;
	/**
	 * 统计点击次数
	 */
	public static final int UMENG_ONEVENT = 10013;

	/**
	 * 关键路径的统计，用户的完整操作纪录
	 */
	public static final int UMENG_ONEVENT_BEGIN = 10014;
	public static final int UMENG_ONEVENT_END = 10015;
	/**
	 * 关键路径的统计,统计函数持续时间
	 */
	public static final int UMENG_ONEVENT_DURATION = 10016;
	/**
	 * 更新在线参数
	 */
	public static final int UMENG_UPDATE_ONLINE_CONFIG = 10017;
	public static final int UMENG_GET_CONFIG = 10018;
	/**
	 * 统计打开界面次数
	 */
	public static final int UMENG_PAGE_START = 10019;
	public static final int UMENG_PAGE_END = 10020;
	/**
	 * 统计时间
	 */
	public static final int UMENG_DURATION_TRACK = 10021;
	public static final int UMENG_OPEN_GL_CONTEXT = 10022;
	public static final int UMENG_KILL_PROCESS = 10023;
	public static final int UMENG_REPORT_ERROR = 10024;

	/**
	 * The flag is read from the registered instance, not from the one sendUmengCommand is called
	 * on, so setUseUmeng must reach the registered object. It defaults to false, so nothing is
	 * forwarded until it is set.
	 */
	private boolean useUmeng;
	public void setUseUmeng(boolean useUmeng){
		this.useUmeng=useUmeng;
	}

	public Object sendUmengCommand(Object... objs) {
		CommonEvent<IDateListener> event = new CommonEvent<IDateListener>(objs);
		IDateListener date = CommonUtils
				.getIDate("com.umeng.analytics.UmengAnalytics");
		if(date!=null&&((UmengImpl)date).useUmeng){
			return ((UmengImpl)date).umengEvent(event);
		}
		return null;

	}

	/**
	 * Final and empty, so USEMETHOD notifications from CommonUtils have no effect on any subclass.
	 */
	public final void handleEvent(
			CommonEvent<? extends IDateListener> data) {

	}

	 public abstract Object umengEvent(
				CommonEvent<? extends IDateListener> data);

	public abstract void init(Context context);
			

	public abstract String getConfigParams(Object conetxt,String key);
}
