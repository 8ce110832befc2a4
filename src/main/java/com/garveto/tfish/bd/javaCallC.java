/*
 * Declares static native methods, implemented outside Java, for login success, game exit and lobby
 * exit.
 */
package com.garveto.tfish.bd;

public class javaCallC {
	
	public static native void loginToModeScene360(String cookie); // 登录成功回调
	public static native void exitGame(); // 退出游戏回调
	public static native void exitLobby(); // 退出大厅回调
	
}
