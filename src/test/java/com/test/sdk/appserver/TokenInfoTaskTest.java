/*
 * Checks that TokenInfoTask sends its three token requests as GET URLs and hands the parsed
 * answers to the callback, and that doCancel stops a request still waiting to run. StandInServer
 * becomes the JVM's HTTP proxy and records every request in arrival order as "METHOD URL". The
 * token() helper clears the shared answer list, runs one request and blocks until the callback has
 * added something.
 */
package com.test.sdk.appserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garveto.tfish.bd.Waits;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TokenInfoTaskTest {

	private static final String STR_SERVER = "GET http://sdk.appserver.example:8360/sdk/";
	private StandInServer m_oServer;
	private Context m_oContext;
	private final List<Object> m_oAnswers = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		m_oServer = StandInServer.start();
		m_oContext = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		m_oServer.stop();
	}

	/**
	 * Answers arrive on another path than the caller's, so the request must pass m_oAnswers::add
	 * or something that appends to the list; only the first entry is returned, cast to TokenInfo.
	 */
	private TokenInfo token(Runnable request) {
		m_oAnswers.clear();
		request.run();
		Waits.until(() -> !m_oAnswers.isEmpty());
		return (TokenInfo) m_oAnswers.get(0);
	}

	@Test
	public void requestsAnswerFromTheAppServer() {
		TokenInfoTask oTask = TokenInfoTask.newInstance();
		TokenInfo oToken = token(() -> oTask.doRequest(m_oContext, "code-1", "key-1", m_oAnswers::add));
		assertEquals("standin-access-token-1", oToken.getAccessToken());
		assertEquals("standin-refresh-token-1", oToken.getRefreshToken());
		assertEquals(36000, oToken.getExpiresIn());
		// Index 0 is the first request the server saw, so the expected URL fixes both the path and
		// the order code, then appkey.
		assertEquals(STR_SERVER + "get_token?code=code-1&appkey=key-1", m_oServer.requests.get(0));
		// Once the answer has arrived the task holds no request, so there is nothing to cancel.
		assertFalse(oTask.doCancel());

		oToken = token(() -> oTask.doRequest3(m_oContext, "standin-refresh-token-1", "app-1", m_oAnswers::add));
		assertEquals("standin-access-token-2", oToken.getAccessToken());
		assertEquals(STR_SERVER + "refresh_token?refresh_token=standin-refresh-token-1&app_id=app-1", m_oServer.requests.get(1));

		// info is stored first so that token() returns it, and the user ends up at index 1.
		oToken = token(() -> oTask.doRequest2(m_oContext, "code-2", "key-1", "app-1", (user, info) -> {
			m_oAnswers.add(info);
			m_oAnswers.add(user);
		}));
		QihooUserInfo oUser = (QihooUserInfo) m_oAnswers.get(1);
		assertEquals("standin-access-token-1", oToken.getAccessToken());
		assertEquals("360-user-1", oUser.getId());
		assertEquals("钓鱼小能手", oUser.getName());
		assertEquals(STR_SERVER + "get_token?code=code-2&appkey=key-1&app_id=app-1", m_oServer.requests.get(2));
	}

	@Test
	public void doCancelStopsTheRequestStillHeld() {
		TokenInfoTask oTask = TokenInfoTask.newInstance();
		assertFalse(oTask.doCancel());

		List<Runnable> oQueued = new ArrayList<Runnable>();
		// Queues the AsyncTask's work instead of running it, so the request is still held when
		// doCancel is called.
		ShadowPausedAsyncTask.overrideExecutor(oQueued::add);
		oTask.doRequest(m_oContext, "code-1", "key-1", m_oAnswers::add);
		assertTrue(oTask.doCancel());
		Waits.until(() -> !m_oAnswers.isEmpty());
		// A cancelled request still calls back, with null.
		assertNull(m_oAnswers.get(0));
		// Running the queued work afterwards must not reach the server.
		oQueued.forEach(Runnable::run);
		assertTrue(m_oServer.requests.isEmpty());
		assertFalse(oTask.doCancel());
	}
}
