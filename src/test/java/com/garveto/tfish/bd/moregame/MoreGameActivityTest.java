/*
 * Opens MoreGameActivity the way the game does, by calling getMoreGame on a set-up GameActivity
 * and building the screen from the intent it started. The tests then check the list built from the
 * server's JSON answer. Packages installed in Robolectric's package manager decide which buttons
 * each row shows. When the server has no answer, the response saved in preferences fills the list.
 * When neither exists, a failure toast shows and resuming the screen asks again. shown turns each
 * row's button visibility into a four-letter code.
 */
package com.garveto.tfish.bd.moregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerix.api.NSSharedPreferencesInfo;
import com.garveto.tfish.bd.GameActivity;
import com.garveto.tfish.bd.R;
import com.garveto.tfish.bd.Waits;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGameActivityTest {

	/**
	 * The answer file's path relative to the working directory. It is compared with what the
	 * screen saves and is copied into the server folder.
	 */
	private static final String STR_ANSWER = "stubs/server/moregame/moregame.ashx";
	/**
	 * The order matches the "DURI" letters that shown writes.
	 */
	private static final int[] SHOWN = {R.id.list_game_download_btn, R.id.list_game_update_btn, R.id.list_game_run_btn, R.id.list_game_icon};

	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();
	private StandInServer m_oServer;
	private Application m_oApp;

	@Before
	public void setUp() {
		m_oApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// m_oServer is only set in open, so each test has to call open before this runs.
		m_oServer.stop();
		GameActivity.app = null;
		GameActivity.mContext = null;
	}

	private ActivityController<MoreGameActivity> open(File oServed) throws Exception {
		// null starts the server with its default answers, while a folder starts it on that
		// folder.
		m_oServer = oServed == null ? StandInServer.start() : StandInServer.start(oServed);
		GameActivity oGame = Robolectric.buildActivity(GameActivity.class).setup().get();
		oGame.getMoreGame();
		// Idling lets the start of MoreGameActivity be recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(MoreGameActivity.class, shadowOf(oGame).getNextStartedActivity()).setup();
	}

	private void install(String strPackage, int nVersionCode) {
		PackageInfo oPackage = new PackageInfo();
		oPackage.packageName = strPackage;
		oPackage.versionCode = nVersionCode;
		oPackage.applicationInfo = new ApplicationInfo();
		oPackage.applicationInfo.packageName = strPackage;
		shadowOf(m_oApp.getPackageManager()).installPackage(oPackage);
	}

	private static ListView list(MoreGameActivity oScreen) {
		ListView oList = oScreen.findViewById(R.id.more_game_list);
		// The adapter only appears once the answer has been handled, so the list is returned after
		// loading.
		Waits.until(() -> oList.getAdapter() != null);
		return oList;
	}

	private static View row(ListView oList, int nIndex) {
		// Passing no recycled view builds a fresh row, so its visibilities come straight from the
		// adapter's item.
		return oList.getAdapter().getView(nIndex, null, oList);
	}

	/** Download, Update, Run, Icon: the letter when shown, '-' when not. */
	private static String shown(View oRow) {
		StringBuilder oShown = new StringBuilder();
		for (int i = 0; i < SHOWN.length; i++) {
			// For example, only Update and Icon visible gives "-U-I".
			oShown.append(oRow.findViewById(SHOWN[i]).getVisibility() == View.VISIBLE ? "DURI".charAt(i) : '-');
		}
		return oShown.toString();
	}

	private static String title(View oRow) {
		return ((TextView) oRow.findViewById(R.id.list_game_title)).getText().toString();
	}

	@Test
	public void opensFromTheGameAndListsEachGameWithItsButtons() throws Exception {
		// deepfish is installed at version 3. Its row (index 1) offers only Run, and the game in
		// row 2 is not installed, so it offers only Download.
		install("com.garveto.deepfish", 3);
		MoreGameActivity oScreen = open(null).get();
		ListView oList = list(oScreen);
		ProgressDialog oLoading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(m_oApp.getString(R.string.more_game_loading_tips), shadowOf(oLoading).getMessage());
		// The loading dialog is dismissed once the list is in.
		assertFalse(oLoading.isShowing());
		assertEquals("POST http://moregame.example:8118/moregame/moregame.ashx Action=FetchAllGameInfo&ChannelId=103100100&PageIndex=1&PageSize=100&PackageName=com.garveto.tfish.bd",
				m_oServer.requests.get(0));
		assertEquals(m_oApp.getString(R.string.more_game_loading_success), ShadowToast.getTextOfLatestToast());
		// The raw answer is saved to preferences unchanged, and serverDownShowsTheSavedAnswer
		// relies on that.
		assertEquals(new String(Files.readAllBytes(new File(STR_ANSWER).toPath()), StandardCharsets.UTF_8), NSSharedPreferencesInfo.getMoreGameResp(m_oApp));
		assertEquals(3, oList.getAdapter().getCount());
		assertEquals("钓鱼游戏", title(row(oList, 0)));
		assertEquals("潜入深海，钓起巨型鱼王。", ((TextView) row(oList, 1).findViewById(R.id.list_game_text)).getText().toString());
		assertEquals("-U-I", shown(row(oList, 0)));
		assertEquals("--R-", shown(row(oList, 1)));
		assertEquals("D---", shown(row(oList, 2)));

		row(oList, 2).findViewById(R.id.list_game_download_btn).performClick();
		AlertDialog oAsk = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m_oApp.getString(R.string.more_game_download_game_title), shadowOf(oAsk).getTitle().toString());
		// Download asks first, so nothing starts until the positive button. A VIEW intent then
		// opens the APK's address.
		assertNull(shadowOf(oScreen).getNextStartedActivity());
		oAsk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent oView = shadowOf(oScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, oView.getAction());
		assertEquals("http://moregame.example:8118/apk/cards.apk", oView.getDataString());

		// Run launches the installed package's main activity by component name.
		row(oList, 1).findViewById(R.id.list_game_run_btn).performClick();
		Intent oRun = shadowOf(oScreen).getNextStartedActivity();
		assertEquals("com.garveto.deepfish", oRun.getComponent().getPackageName());
		assertEquals("com.garveto.deepfish.MainActivity", oRun.getComponent().getClassName());

		oScreen.findViewById(R.id.btn_return).performClick();
		assertTrue(oScreen.isFinishing());
	}

	@Test
	public void ownEntryOnlyWhenNewerAndInstalledOlderGameOffersUpdate() throws Exception {
		install("com.garveto.deepfish", 2);
		// This game's own entry has version 10, equal to the version the app reports, so it is
		// left out. deepfish is installed at 2 against the server's 3, so its row offers Update
		// and Run.
		Files.write(new File(m_oFolder.newFolder("moregame"), "moregame.ashx").toPath(), ("{\"success\":true,\"data\":["
				+ "{\"Title\":\"钓鱼游戏\",\"ApkPackageName\":\"com.garveto.tfish.bd\",\"ApkVersion\":10},"
				+ "{\"Title\":\"深海钓鱼\",\"ApkPackageName\":\"com.garveto.deepfish\",\"ApkVersion\":3}]}").getBytes(StandardCharsets.UTF_8));
		ListView oList = list(open(m_oFolder.getRoot()).get());
		assertEquals(1, oList.getAdapter().getCount());
		assertEquals("深海钓鱼", title(row(oList, 0)));
		assertEquals("-UR-", shown(row(oList, 0)));
	}

	@Test
	public void serverDownShowsTheSavedAnswer() throws Exception {
		NSSharedPreferencesInfo.setMoreGameResp(m_oApp, new String(Files.readAllBytes(new File(STR_ANSWER).toPath()), StandardCharsets.UTF_8));
		// The folder holds no answer, so the single request fails and the saved answer still fills
		// three rows.
		ListView oList = list(open(m_oFolder.getRoot()).get());
		assertEquals(1, m_oServer.requests.size());
		assertEquals(3, oList.getAdapter().getCount());
		assertEquals("D---", shown(row(oList, 2)));
	}

	@Test
	public void nothingSavedSaysSoAndAsksAgainOnResume() throws Exception {
		// With nothing saved and no answer, the failure toast shows.
		ActivityController<MoreGameActivity> oController = open(m_oFolder.getRoot());
		String strFailed = m_oApp.getString(R.string.more_game_loading_failed);
		Waits.until(() -> strFailed.equals(ShadowToast.getTextOfLatestToast()));

		File oAnswer = new File(STR_ANSWER);
		Files.copy(oAnswer.toPath(), new File(m_oFolder.newFolder("moregame"), oAnswer.getName()).toPath());
		// Once the answer exists, pause and resume send a second request and the list fills.
		oController.pause().resume();
		assertEquals(3, list(oController.get()).getAdapter().getCount());
		assertEquals(2, m_oServer.requests.size());

		// The back key finishes the screen, as the return button does.
		oController.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(oController.get().isFinishing());
	}
}
