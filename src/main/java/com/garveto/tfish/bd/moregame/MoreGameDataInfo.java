/*
 * Holds one game entry from the server response, filled by parseFromJson, plus four display flags
 * that MoreGameActivity.createOrderDataInfoList sets for the list adapter.
 */
package com.garveto.tfish.bd.moregame;

import org.json.JSONObject;

public class MoreGameDataInfo {
	
	public String strImageUrl;
	public String strTitle;
	public String strDescription;
	public String strApkPackageName;
	public String strMainActivityName;
	public String strApkUrl;
	public int nApkVersion;
	
	public boolean bShowUpdateBtn;
	public boolean bShowDownloadBtn;
	public boolean bShowRunBtn;
	public boolean bShowIcon;
	
	/**
	 * Returns false only for a null object; missing keys read as empty strings, and a missing
	 * ApkVersion reads as 0, through optString and optInt.
	 */
	public boolean parseFromJson(JSONObject jsonObj) {
		boolean bRet = true;
	    if (jsonObj == null) {
	        bRet = false;
	    } else {
	    	strImageUrl       = jsonObj.optString("ImageUrl");
	    	strTitle          = jsonObj.optString("Title");
	    	strDescription    = jsonObj.optString("Description");
	    	strApkPackageName = jsonObj.optString("ApkPackageName");
	    	strMainActivityName= jsonObj.optString("MainActivityName");
	    	strApkUrl         = jsonObj.optString("ApkUrl");
	    	nApkVersion       = jsonObj.optInt("ApkVersion");
	    }

	    return bRet;
	}
}
