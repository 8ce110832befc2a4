/*
 * Exercises CommonUtils' command dispatch by class name. INITCLASS builds and registers an
 * instance, USEMETHOD passes the remaining arguments to handleEvent of registered instances,
 * DESTCLASS drops the registration, and getIDate returns the registered instance. Probe records
 * each successful construction in a static list and each event it receives, so the tests can see
 * which constructor ran and which instances were reached. tearDown removes both probe classes and
 * registers a fresh Umeng instance with setUseUmeng(true), so every test starts from the same
 * state.
 */
package common.lib.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.pay.PayAction;
import com.umeng.analytics.UmengAnalytics;

import common.lib.umeng.UmengImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	private static final String PROBE = "common.lib.com.CommonUtilsTest$Probe";
	private static final String SUB = "common.lib.com.CommonUtilsTest$SubProbe";
	private static final String UMENG = "com.umeng.analytics.UmengAnalytics";

	/**
	 * Every constructor except the Boolean one records its instance, so s_vCreated counts only
	 * constructions that succeeded.
	 */
	public static class Probe implements IDateListener {
		/**
		 * Static, so it outlives a single instance; tearDown clears it between tests.
		 */
		static List<Probe> s_vCreated = new ArrayList<Probe>();
		Object m_oArg;
		List<Object[]> m_vEvents = new ArrayList<Object[]>();

		public Probe() {
			s_vCreated.add(this);
		}

		public Probe(long n) {
			this();
			m_oArg = n;
		}

		public Probe(CharSequence s) {
			this();
			m_oArg = s;
		}

		public Probe(List<String> v, int n) {
			this();
			m_oArg = n;
		}

		public Probe(Boolean b) {
			throw new IllegalStateException();
		}

		public void handleEvent(CommonEvent<? extends IDateListener> data) {
			m_vEvents.add(data.getObjs());
		}
	}

	public static class SubProbe extends Probe {
	}

	@After
	public void tearDown() {
		CommonUtils.sendCommand(CommonEvent.DESTCLASS, PROBE);
		CommonUtils.sendCommand(CommonEvent.DESTCLASS, SUB);
		Probe.s_vCreated.clear();
		CommonUtils.sendCommand(CommonEvent.DESTCLASS, UMENG);
		CommonUtils.sendCommand(CommonEvent.INITCLASS, UMENG);
		((UmengImpl) CommonUtils.getIDate(UMENG)).setUseUmeng(true);
	}

	@Test
	public void initClassPicksTheConstructorByCountAndRuntimeClass() {
		CommonUtils.sendCommand(CommonEvent.INITCLASS, PROBE);
		CommonUtils.sendCommand(CommonEvent.INITCLASS, PROBE, 5L);
		// A String fits the CharSequence parameter, so the argument's runtime class only needs to
		// be assignable to the parameter type.
		CommonUtils.sendCommand(CommonEvent.INITCLASS, PROBE, "s");
		CommonUtils.sendCommand(CommonEvent.INITCLASS, PROBE, Arrays.asList("a"), 7);

		assertEquals(4, Probe.s_vCreated.size());
		assertEquals(Arrays.asList(null, 5L, "s", 7), Arrays.asList(Probe.s_vCreated.get(0).m_oArg,
				Probe.s_vCreated.get(1).m_oArg, Probe.s_vCreated.get(2).m_oArg, Probe.s_vCreated.get(3).m_oArg));
		// With four instances created, the registered one is the first.
		assertSame(Probe.s_vCreated.get(0), CommonUtils.getIDate(PROBE));
	}

	@Test
	public void initClassWithoutAClassOrAFittingConstructorRegistersNothing() {
		CommonUtils.sendCommand(CommonEvent.INITCLASS, "common.lib.com.NoSuchProbe");
		// Boolean selects the throwing constructor; the failure does not reach the caller and
		// nothing is registered.
		CommonUtils.sendCommand(CommonEvent.INITCLASS, PROBE, Boolean.TRUE);
		// An Integer does not select Probe(long), so no widening takes place; only 5L fitted.
		CommonUtils.sendCommand(CommonEvent.INITCLASS, PROBE, 5);
		// A null argument has no runtime class, so no constructor is chosen.
		CommonUtils.sendCommand(CommonEvent.INITCLASS, PROBE, (Object) null);

		assertTrue(Probe.s_vCreated.isEmpty());
		assertNull(CommonUtils.getIDate(PROBE));
		// USEMETHOD for a class with no registered instance must not throw.
		CommonUtils.sendCommand(CommonEvent.USEMETHOD, SUB, "still works");
	}

	@Test
	public void useMethodReachesEveryInstanceOfExactlyThatClassUntilDestClass() {
		// Both PROBE instances are reached but the SubProbe is not, so dispatch matches the exact
		// class name and not subclasses.
		CommonUtils.sendCommand(CommonEvent.INITCLASS, PROBE);
		CommonUtils.sendCommand(CommonEvent.INITCLASS, PROBE);
		CommonUtils.sendCommand(CommonEvent.INITCLASS, SUB);
		CommonUtils.sendCommand(CommonEvent.USEMETHOD, PROBE, "a", 1);
		CommonUtils.sendCommand(CommonEvent.DESTCLASS, PROBE);
		// Sent after DESTCLASS, so it reaches nobody, which is why each probe holds only the "a"
		// event.
		CommonUtils.sendCommand(CommonEvent.USEMETHOD, PROBE, "b");

		for (int i = 0; i < 2; i++) {
			assertEquals(1, Probe.s_vCreated.get(i).m_vEvents.size());
			assertArrayEquals(new Object[] { "a", 1 }, Probe.s_vCreated.get(i).m_vEvents.get(0));
		}
		assertTrue(Probe.s_vCreated.get(2).m_vEvents.isEmpty());
		assertNull(CommonUtils.getIDate(PROBE));
		assertSame(Probe.s_vCreated.get(2), CommonUtils.getIDate(SUB));
	}

	@Test
	public void getActionPayAndGetUmengCreateTheirPlugIns() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(CommonUtils.getActionPay() instanceof PayAction);

		// getUmeng builds a new instance that is not the registered one and gives it the context
		// through init; the test reads that context back by reflection.
		UmengImpl umeng = CommonUtils.getUmeng(app);
		assertTrue(umeng instanceof UmengAnalytics);
		assertNotSame(CommonUtils.getIDate(UMENG), umeng);
		Field context = UmengAnalytics.class.getDeclaredField("m_oContext");
		context.setAccessible(true);
		assertSame(app, context.get(umeng));
	}

	@Test
	public void sendUmengCommandForwardsOnlyToTheRegisteredInstanceTurnedOn() {
		UmengImpl sender = CommonUtils.getUmeng(RuntimeEnvironment.getApplication());
		sender.setUseUmeng(true);
		CommonUtils.sendCommand(CommonEvent.DESTCLASS, UMENG);
		// With no registered instance, sendUmengCommand returns null.
		assertNull(sender.sendUmengCommand(UmengImpl.UMENG_ONEVENT, "none"));

		CommonUtils.sendCommand(CommonEvent.INITCLASS, UMENG);
		// The freshly registered instance has its flag off, so nothing is logged; the sender's own
		// flag does not decide this.
		sender.sendUmengCommand(UmengImpl.UMENG_ONEVENT, "off");
		assertTrue(ShadowLog.getLogsForTag("UmengAnalytics").isEmpty());

		((UmengImpl) CommonUtils.getIDate(UMENG)).setUseUmeng(true);
		sender.sendUmengCommand(UmengImpl.UMENG_ONEVENT, "on");
		// USEMETHOD does not reach umengEvent, so only the forwarded "on" is logged.
		CommonUtils.sendCommand(CommonEvent.USEMETHOD, UMENG, UmengImpl.UMENG_ONEVENT, "ignored");
		assertEquals(1, ShadowLog.getLogsForTag("UmengAnalytics").size());
		// The stub logs the first argument and then the rest as a list, so UMENG_ONEVENT prints as
		// 10013 followed by [on].
		assertEquals("command 10013 [on]", ShadowLog.getLogsForTag("UmengAnalytics").get(0).msg);
	}
}
