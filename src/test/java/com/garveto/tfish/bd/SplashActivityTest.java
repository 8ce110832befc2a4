/*
 * Runs SplashActivity from a launcher intent and checks each way its upgrade check can end. No
 * newer version opens GameActivity and stores the answer's flags. An optional upgrade downloads
 * the APK and asks the installer. A file whose signature does not match is refused, a failed
 * download offers to continue, and no network shows an exit dialog. Upgrade answers and APKs are
 * written under a temporary folder that the server is restarted on. The tests wait with
 * Waits.until because the results come from background work.
 */
package com.garveto.tfish.bd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.MotionEvent;

import com.dallerix.api.NSMisc;
import com.dallerix.api.NSSharedPreferencesInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();
	private StandInServer m_oServer;
	private Application m_oApp;

	@Before
	public void setUp() throws Exception {
		m_oServer = StandInServer.start();
		m_oApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		m_oServer.stop();
	}

	private SplashActivity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(m_oApp, SplashActivity.class);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return splash;
	}

	@Test
	public void launchWithoutNewerVersionOpensGameAndStoresTheAnswersFlags() {
		SplashActivity splash = launch();
		Waits.until(() -> shadowOf(m_oApp).peekNextStartedActivity() != null);

		assertEquals(GameActivity.class.getName(), shadowOf(m_oApp).getNextStartedActivity().getComponent().getClassName());
		// The first launch opens GameActivity and finishes the splash screen.
		assertTrue(splash.isFinishing());
		assertTrue(NSSharedPreferencesInfo.getShowMoreGame(m_oApp));
		assertFalse(NSSharedPreferencesInfo.getOnlyMMPay(m_oApp));
		assertTrue(NSSharedPreferencesInfo.getShowContact(m_oApp));
		assertEquals(2, NSSharedPreferencesInfo.getCurrentNoticeVersion(m_oApp));
		// The stored count is 1 while the request sent RunCount=0, so the request goes out before
		// the count is raised. FirstRun and LastRun are both today's date.
		assertEquals(1, NSSharedPreferencesInfo.getRunCount(m_oApp));
		assertTrue(NSSharedPreferencesInfo.getAcceptLicense(m_oApp));
		int nToday = NSMisc.getDate();
		assertEquals(Collections.singletonList("GET http://update.example/android/upgrade/upgrade.asp?ChannelId=103100100&SubId=Null&Version=10"
				+ "&PackageName=com.garveto.tfish.bd&FirstRun=" + nToday + "&LastRun=" + nToday + "&RunCount=0"), m_oServer.requests);
		// The first launch also broadcasts a home-screen shortcut install.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shadowOf(m_oApp).getBroadcastIntents().get(0).getAction());

		// A second launch raises the count to 2 but sends no new request and no second shortcut
		// broadcast.
		launch();
		Waits.until(() -> shadowOf(m_oApp).peekNextStartedActivity() != null);
		assertEquals(GameActivity.class.getName(), shadowOf(m_oApp).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, NSSharedPreferencesInfo.getRunCount(m_oApp));
		assertEquals(1, m_oServer.requests.size());
		assertEquals(1, shadowOf(m_oApp).getBroadcastIntents().size());
	}

	private AlertDialog serveUpgradeAndWaitForItsDialog(String strApk) throws Exception {
		// The answer offers version 11 against the 10 the app reports. "###" in the info becomes a
		// line break in the dialog message, and a non-forced upgrade gets a cancel button.
		Files.write(new File(m_oFolder.newFolder("android", "upgrade"), "upgrade.asp").toPath(),
				("ServerAppVersion=11;;;ServerAppUrl=http://update.example/android/apk/" + strApk + ";;;ServerAppUpgradeInfo=一###二;;;ServerAppForceUpgrade=false;;;")
				.getBytes(StandardCharsets.UTF_8));
		m_oServer.stop();
		m_oServer = StandInServer.start(m_oFolder.getRoot());
		// External storage is marked as mounted so that the download has a place to be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		launch();
		// A ProgressDialog is also an AlertDialog, so it is skipped and only the upgrade dialog
		// ends the wait.
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Robolectric's parser reads no signatures: this sets what the device reads off the game and its download. */
	private void sign(String strGame, String strDownload) {
		ShadowPackageManager pm = shadowOf(m_oApp.getPackageManager());
		// The game's signature goes on its own package info, and the download's signature is
		// registered for Garveto/Game/download.tmp under external storage.
		pm.getInternalMutablePackageInfo(m_oApp.getPackageName()).signatures = new Signature[] {new Signature(strGame)};
		PackageInfo download = new PackageInfo();
		download.packageName = m_oApp.getPackageName();
		download.signatures = new Signature[] {new Signature(strDownload)};
		pm.setPackageArchiveInfo(new File(Environment.getExternalStorageDirectory(), "Garveto/Game/download.tmp").getPath(), download);
	}

	@Test
	public void optionalUpgradeDownloadsTheApkAndAsksTheInstaller() throws Exception {
		// The bytes of target/tfish.ap_ are served as tfish2.apk and must come back byte for byte
		// in the saved file.
		byte[] apk = Files.readAllBytes(Paths.get("target", "tfish.ap_"));
		Files.write(new File(m_oFolder.newFolder("android", "apk"), "tfish2.apk").toPath(), apk);
		// Both signatures are equal here, so the downloaded package is accepted.
		sign("0102", "0102");
		AlertDialog upgrade = serveUpgradeAndWaitForItsDialog("tfish2.apk");
		assertEquals(m_oApp.getString(R.string.str_upgrade_dialog_title), shadowOf(upgrade).getTitle());
		assertEquals("一\n二", shadowOf(upgrade).getMessage());
		assertEquals(m_oApp.getString(R.string.str_dialog_select_cancle), upgrade.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Waits.until(() -> shadowOf(m_oApp).peekNextStartedActivity() != null);
		ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(m_oApp.getString(R.string.str_download_new_version_title), shadowOf(download).getTitle());
		// The progress dialog reads 100 by the time the installer is asked.
		assertEquals(100, download.getProgress());
		File saved = new File(Environment.getExternalStorageDirectory(), "Garveto/Game/tfish2.apk");
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		Intent install = shadowOf(m_oApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the saved file through a file URI, with the package-archive
		// MIME type.
		assertEquals("file://" + saved.getAbsolutePath(), install.getData().toString());
	}

	@Test
	public void aStoredOrDownloadedFileThatIsNotThisGamesSignedPackageIsNotInstalled() throws Exception {
		File stored = new File(Environment.getExternalStorageDirectory(), "Garveto/Game/tfish3.apk");
		stored.getParentFile().mkdirs();
		// A file already saved under the final name holds plain text, not a package. The
		// download's signature "0304" differs from the game's "0102", so neither file leads to an
		// install and an error dialog shows instead.
		Files.write(stored.toPath(), "新版本安装包".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(m_oFolder.newFolder("android", "apk"), "tfish3.apk").toPath(), Files.readAllBytes(Paths.get("target", "tfish.ap_")));
		sign("0102", "0304");

		serveUpgradeAndWaitForItsDialog("tfish3.apk").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.until(() -> m_oApp.getString(R.string.str_network_error_dialog_title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals(m_oApp.getString(R.string.str_error_download_file_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(m_oApp).getNextStartedActivity());
	}

	@Test
	public void failedDownloadShowsTheErrorDialogAndContinueOpensGame() throws Exception {
		// missing.apk is never written, so the download fails with the network error. The negative
		// button exits, and the positive one continues into GameActivity.
		serveUpgradeAndWaitForItsDialog("missing.apk").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.until(() -> m_oApp.getString(R.string.str_network_error_dialog_title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m_oApp.getString(R.string.str_error_connect_network_failed), shadowOf(error).getMessage());
		assertEquals(m_oApp.getString(R.string.str_dialog_select_exit), error.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.until(() -> shadowOf(m_oApp).peekNextStartedActivity() != null);
		assertEquals(GameActivity.class.getName(), shadowOf(m_oApp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noNetworkShowsTheExitDialog() {
		ConnectivityManager cm = (ConnectivityManager) m_oApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the exit dialog shows and no request reaches the server.
		shadowOf(cm).setActiveNetworkInfo(null);

		launch();
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m_oApp.getString(R.string.str_exit_dialog_title), shadowOf(exit).getTitle());
		assertEquals(m_oApp.getString(R.string.str_error_no_connected_network), shadowOf(exit).getMessage());
		assertEquals(m_oApp.getString(R.string.str_dialog_select_exit), exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertTrue(m_oServer.requests.isEmpty());
	}
}
