/*
 * Drives GameActivity's sign-in, pay, logout and exit flows under Robolectric, against a local
 * HTTP server and Matrix answers set per function code. Each test starts a new server and activity
 * and calls initPay. Afterwards it clears answers 257, 258 and 1025, which sit on Matrix as static
 * state and would otherwise carry into the next test. Results are read from the "360_user"
 * preferences, the intents of started activities, toasts, the latest dialog and the server's
 * request log, and Waits.until lets background work finish first. With no answer set, sign-in
 * succeeds and pay ends unpaid.
 */
package com.common.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garveto.tfish.bd.GameActivity;
import com.garveto.tfish.bd.R;
import com.garveto.tfish.bd.Waits;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.test.sdk.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayActionTest {

	/**
	 * Gives loginFailuresToastTheirReason a folder from which the server can answer with files.
	 */
	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();
	private StandInServer m_oServer;
	private Application m_oApp;
	private SharedPreferences m_oUser;
	private GameActivity m_oGame;

	@Before
	public void setUp() throws Exception {
		m_oServer = StandInServer.start();
		m_oApp = RuntimeEnvironment.getApplication();
		// These are the preferences where GameActivity keeps 360_user_id, 360_user_name and
		// 360_token.
		m_oUser = m_oApp.getSharedPreferences("360_user", Context.MODE_PRIVATE);
		m_oGame = Robolectric.buildActivity(GameActivity.class).setup().get();
		m_oGame.initPay("", "");
	}

	@After
	public void tearDown() {
		m_oServer.stop();
		Matrix.setAnswer(257, null);
		Matrix.setAnswer(258, null);
		Matrix.setAnswer(1025, null);
	}

	/**
	 * Returns only once a successful sign-in has stored the user id.
	 */
	private void login() {
		m_oGame.login();
		Waits.until(() -> m_oUser.contains("360_user_id"));
	}

	/**
	 * The count is taken before the call, so the wait ends on a new toast rather than one from an
	 * earlier step.
	 */
	private String toastAfter(Runnable call) {
		int nShown = ShadowToast.shownToastCount();
		call.run();
		Waits.until(() -> ShadowToast.shownToastCount() > nShown);
		return ShadowToast.getTextOfLatestToast();
	}

	private void pay() {
		// The tests expect the 6 here to be sent as amount "600" and "42" to become part of
		// app_user_id.
		m_oGame.pay(1, 6, "p-6", "六元金币", "42", "捕鱼", "玩家甲");
	}

	private int nextCode() {
		// Takes the next started activity in start order; callers use it only when an activity is
		// expected, since null would throw.
		return shadowOf(m_oApp).getNextStartedActivity().getIntExtra("function_code", 0);
	}

	@Test
	public void loginStoresTheAppServersUser() {
		// Before sign-in, the pay type is 6 and isNeedLogout is 0.
		assertEquals(6, m_oGame.getPayType());
		assertEquals(0, m_oGame.isNeedLogout());
		List<Object> oReports = new ArrayList<Object>();
		// The replacement handler records the id and name that the activity posts once the user is
		// known.
		m_oGame.uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				oReports.add(msg.obj);
			}
		};
		login();
		Waits.until(() -> !oReports.isEmpty());
		assertArrayEquals(new String[] {"360-user-1", "钓鱼小能手"}, (String[]) oReports.get(0));

		String strToken = m_oUser.getString("360_token", null);
		assertEquals("360-user-1", m_oUser.getString("360_user_id", null));
		assertEquals("钓鱼小能手", m_oUser.getString("360_user_name", null));
		assertTrue(strToken.startsWith("standin-token-"));
		// The first request to the server is get_user, carrying the stored token, app_id and
		// appkey.
		assertTrue(m_oServer.requests.get(0).endsWith("/sdk/get_user?access_token=" + strToken + "&app_id=200912345&appkey=standin-app-key-0001"));
		assertEquals(1, m_oGame.isNeedLogout());
		ProgressDialog oDialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The latest dialog is the get_user progress dialog, already dismissed by the time the
		// user is stored.
		assertFalse(oDialog.isShowing());
		assertEquals(m_oApp.getString(R.string.get_user_message), shadowOf(oDialog).getMessage().toString());
	}

	@Test
	public void payAfterLoginSendsTheOrderAndToastsUnpaid() {
		login();
		// Clearing here makes the next started activity the pay's own.
		shadowOf(m_oApp).clearNextStartedActivities();

		assertEquals(m_oApp.getString(R.string.recharge_Fail), toastAfter(this::pay));
		Bundle oPay = shadowOf(m_oApp).getNextStartedActivity().getExtras();
		assertEquals(1025, oPay.getInt("function_code"));
		assertEquals("600", oPay.getString("amount"));
		assertEquals("p-6", oPay.getString("product_id"));
		assertEquals("六元金币", oPay.getString("product_name"));
		// "42" joined with "-" to 103100100, the value NSFileSystemTest reads as the assets
		// channel id.
		assertEquals("42-103100100", oPay.getString("app_user_id"));
		assertEquals(Constants.URL + Constants.port + Constants.DEMO_APP_SERVER_NOTIFY_URI, oPay.getString("notify_uri"));
		assertEquals("捕鱼", oPay.getString("app_name"));
		assertEquals("玩家甲", oPay.getString("app_user_name"));
		assertEquals("360-user-1", oPay.getString("qihoo_user_id"));
	}

	@Test
	public void exitQuitsTheSdkAndFinishesTheGame() {
		login();
		m_oGame.exit();
		Waits.until(() -> m_oGame.isFinishing());

		// Exit removes the token but keeps the stored user id.
		assertFalse(m_oUser.contains("360_token"));
		assertEquals("360-user-1", m_oUser.getString("360_user_id", null));
		assertFalse(Matrix.isInit());
		assertNull(GameActivity.app);
	}

	@Test
	public void payResultCodesToastTheirTextAndMinus100SignsInAgain() {
		login();
		// error_code 0 toasts recharge_Success, and -2 toasts recharge_PROCESSING.
		Matrix.setAnswer(1025, "{\"error_code\":0}");
		assertEquals(m_oApp.getString(R.string.recharge_Success), toastAfter(this::pay));
		Matrix.setAnswer(1025, "{\"error_code\":-2}");
		assertEquals(m_oApp.getString(R.string.recharge_PROCESSING), toastAfter(this::pay));

		String strToken = m_oUser.getString("360_token", null);
		shadowOf(m_oApp).clearNextStartedActivities();
		Matrix.setAnswer(1025, "{\"error_code\":-100}");
		assertEquals(m_oApp.getString(R.string.recharge_Fail), toastAfter(() -> {
			pay();
			// The answer is reset straight after pay, so the sign-in and the repeated pay that
			// -100 brings about get the default answers; that repeated pay gives the Fail toast.
			Matrix.setAnswer(1025, null);
		}));
		assertEquals(1025, nextCode());
		assertEquals(257, nextCode());
		assertEquals(1025, nextCode());
		// A changed token shows that the sign-in really ran again.
		assertFalse(strToken.equals(m_oUser.getString("360_token", null)));
	}

	@Test
	public void loginFailuresToastTheirReason() throws Exception {
		// errno 0 with empty data yields no access token.
		Matrix.setAnswer(257, "{\"errno\":0,\"data\":{}}");
		assertEquals("get access_token failed!", toastAfter(m_oGame::login));

		Matrix.setAnswer(257, null);
		// The server restarts on this folder, so the get_user path answers "{}", which holds no id
		// and gives the user-info failure toast.
		File oUser = new File(m_oFolder.getRoot(), "sdk/get_user");
		oUser.getParentFile().mkdirs();
		Files.write(oUser.toPath(), "{}".getBytes());
		m_oServer.stop();
		m_oServer = StandInServer.start(m_oFolder.getRoot());
		assertEquals("从应用服务器获取用户信息失败！", toastAfter(m_oGame::login));
		assertFalse(m_oUser.contains("360_user_id"));
	}

	@Test
	public void payWithoutLoginSignsInAndASecondLoginReportsTheStoredUserAtOnce() {
		pay();
		// Paying while signed out starts the sign-in (257) first.
		assertEquals(257, nextCode());
		Waits.until(() -> m_oUser.contains("360_user_id"));

		m_oGame.login();
		// A second login posts message 2 at once, and starts neither an activity nor a server
		// request.
		assertTrue(m_oGame.uiHandler.hasMessages(2));
		Waits.until(() -> !m_oGame.uiHandler.hasMessages(2));
		assertNull(shadowOf(m_oApp).getNextStartedActivity());
		assertEquals(1, m_oServer.requests.size());
	}

	@Test
	public void cancelledLoginAndLogoutLeaveNoUserSignedIn() {
		// errno -1 ends the sign-in with no toast and nothing to log out.
		Matrix.setAnswer(257, "{\"errno\":-1}");
		m_oGame.login();
		Waits.until(() -> true);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(0, m_oGame.isNeedLogout());

		Matrix.setAnswer(257, null);
		login();
		shadowOf(m_oApp).clearNextStartedActivities();
		m_oGame.logout();
		Waits.until(() -> !m_oUser.contains("360_user_id"));
		// Logout starts 258, then clears the user id and the token.
		assertEquals(258, nextCode());
		assertFalse(m_oUser.contains("360_token"));
		assertEquals(0, m_oGame.isNeedLogout());

		login();
		assertEquals(257, nextCode());
		// After logout, signing in goes to the server again, so there are two requests in all.
		assertEquals(2, m_oServer.requests.size());
	}
}
