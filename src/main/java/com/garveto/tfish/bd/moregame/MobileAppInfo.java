/*
 * Plain holder for one installed app's name, package, version name, version code and file name,
 * with every field starting as empty or zero.
 */
package com.garveto.tfish.bd.moregame;

public class MobileAppInfo {
	
	public String appName = "";
	public String packageName = "";
	public String versionName = "";
	public String fullfilename = "";
	public int versionCode = 0;
	
	public MobileAppInfo() {
		
	}
}
