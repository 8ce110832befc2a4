/*
 * Builds the save directory path by appending "GameStudio" to the root path, with a trailing slash
 * only when an SD card is present.
 */
package com.garveto.tfish.bd.moregame;

public class FileManager {

	public FileManager() {
		
	}
	
	public static String getSaveFilePath() {
		return CommonUtil.hasSDCard() ? CommonUtil.getRootFilePath() + "GameStudio" + "/" : CommonUtil.getRootFilePath() + "GameStudio";
	}
	
}
