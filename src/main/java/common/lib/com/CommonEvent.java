/*
 * Wraps a command's argument array as both the EventObject source and the getObjs result, so
 * handlers read their parameters by position. CommonUtils.sendCommand acts only on INITCLASS,
 * USEMETHOD and DESTCLASS, and ignores the other codes.
 */
package common.lib.com;

import java.util.EventObject;

public class CommonEvent<T extends IDateListener> extends EventObject {

	public static final int INITCLASS=10001;
	public static final int USEMETHOD=10002;
	public static final int DESTCLASS=10003;
	public static final int APPUPDATE=10004;
	public static final int APPLOGIN=10005;
	public static final int APPLOGOUT=10006;
	public static final int APPUSERINFO=10007;
	public static final int APPCLOSEUSERINFO=10008;
	public static final int APPLOGINRETRUN=10009;
	public static final int APPPAY=10010;

	public Object[] getObjs() {
		return Obj;
	}
	private static final long serialVersionUID = 4426518190608835499L;
	private Object[] Obj;

	private T listerner;

	public T getListerner() {
		return listerner;
	}

	public void setListerner(T l) {
		listerner = l;
	}

	/**
	 * EventObject throws IllegalArgumentException for a null source, so a null array cannot build
	 * an event.
	 */
	public CommonEvent(Object[] source) {
		super(source);
		Obj=source;
	}
}
