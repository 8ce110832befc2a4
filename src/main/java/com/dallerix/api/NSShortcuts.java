/*
 * Checks for, and adds, a home-screen shortcut named after the app, using the stock launcher's
 * favourites provider and its install-shortcut broadcast. hasShorucuts matches by title alone, so
 * any favourite with that title counts. The shortcut that addShortcut makes opens SplashActivity.
 */
package com.dallerix.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.garveto.tfish.bd.R;
import com.garveto.tfish.bd.SplashActivity;

public class NSShortcuts {

	private static final String STR_LAUNCHER_FAVORITES = "content://com.android.launcher.settings/favorites?notify=true";
	private static final String STR_ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * Asks the launcher's favourites for a shortcut titled with the app's name. False when the
	 * launcher cannot tell.
	 */
	public static boolean hasShorucuts(Context ctx)
	{
		boolean bRet = false;
		try
		{
			// A launcher without this provider either throws or returns a null cursor, and both
			// cases leave false.
			Cursor oCursor = ctx.getContentResolver().query(Uri.parse(STR_LAUNCHER_FAVORITES), new String[] { "title" },
					"title=?", new String[] { ctx.getString(R.string.app_name) }, null);
			if (oCursor != null)
			{
				bRet = oCursor.getCount() > 0;
				oCursor.close();
			}
		}
		catch (Exception e)
		{
		}
		return bRet;
	}

	public static void addShortcut(Activity act)
	{
		Intent oLaunchIntent = new Intent(Intent.ACTION_MAIN);
		oLaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		oLaunchIntent.setClass(act, SplashActivity.class);

		Intent oShortcut = new Intent(STR_ACTION_INSTALL_SHORTCUT);
		oShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, act.getString(R.string.app_name));
		// The "duplicate" extra set to false asks the launcher not to add a second shortcut with
		// the same name.
		oShortcut.putExtra("duplicate", false);
		oShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, oLaunchIntent);
		oShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(act, R.drawable.icon));
		act.sendBroadcast(oShortcut);
	}
}
