/*
 * Storage helpers for the more-games screen: the SD-card check through NSFileSystem, and the
 * external-storage root with a "/" added.
 */
package com.garveto.tfish.bd.moregame;

import android.os.Environment;

import com.dallerix.api.NSFileSystem;

public class CommonUtil {

	public static boolean hasSDCard() {
		return NSFileSystem.hasSdCard();
	}

	public static String getRootFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
}
