// The start: plays the Android launcher and device around the app under Robolectric. It starts the
// stand-in server (as the JVM's HTTP proxy), launches SplashActivity with the launcher's intent,
// runs the main looper in real time, creates each activity the app starts and prints every screen,
// dialog and toast it shows. It ends when the game screen has been quiet for a few seconds, or
// after 60 s.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garveto.tfish.bd.GameActivity;
import com.garveto.tfish.bd.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private Application m_oApp;
	private ActivityController<? extends Activity> m_oCurrent;

	@Test
	public void start() throws Exception {
		StandInServer oServer = StandInServer.start();
		try {
			m_oApp = RuntimeEnvironment.getApplication();
			show(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(m_oApp, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			run();
		} finally {
			oServer.stop();
		}
	}

	private void run() throws Exception {
		long lStart = System.currentTimeMillis();
		long lChanged = lStart;
		Dialog oLastDialog = null;
		String strLastDialog = "";
		int nToasts = 0;
		while (System.currentTimeMillis() - lStart < 60000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			boolean bChanged = false;
			Intent oNext = shadowOf(m_oApp).getNextStartedActivity();
			if (oNext != null) {
				show(oNext);
				bChanged = true;
			}
			Dialog oDialog = ShadowDialog.getLatestDialog();
			if (oDialog != null && oDialog.isShowing()) {
				String strDialog = texts(oDialog.getWindow().getDecorView());
				if (oDialog != oLastDialog || !strDialog.equals(strLastDialog)) {
					System.out.println("[dialog] " + strDialog);
					oLastDialog = oDialog;
					strLastDialog = strDialog;
					bChanged = true;
				}
			}
			if (ShadowToast.shownToastCount() != nToasts) {
				nToasts = ShadowToast.shownToastCount();
				System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
				bChanged = true;
			}
			if (bChanged) {
				lChanged = System.currentTimeMillis();
			} else if (m_oCurrent.get() instanceof GameActivity && System.currentTimeMillis() - lChanged > 3000) {
				return;
			}
		}
		System.out.println("[start] 60 s passed");
	}

	/** Creates the activity the intent names, as Android would; other intents go to the system. */
	private void show(Intent oIntent) throws Exception {
		if (oIntent.getComponent() == null) {
			System.out.println("[system] " + oIntent + (oIntent.getExtras() == null ? "" : " " + oIntent.getExtras()));
			return;
		}
		if (m_oCurrent != null) {
			m_oCurrent.pause().stop();
			if (m_oCurrent.get().isFinishing()) {
				m_oCurrent.destroy();
			}
		}
		Class<? extends Activity> oClass = Class.forName(oIntent.getComponent().getClassName()).asSubclass(Activity.class);
		m_oCurrent = Robolectric.buildActivity(oClass, oIntent).setup();
		System.out.println("[screen] " + oClass.getSimpleName() + " " + texts(m_oCurrent.get().getWindow().getDecorView()));
	}

	private static String texts(View oView) {
		if (oView.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (oView instanceof TextView) {
			CharSequence text = ((TextView) oView).getText();
			return text.length() == 0 ? "" : "「" + text + "」";
		}
		StringBuilder oBuilder = new StringBuilder();
		if (oView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) oView).getChildCount(); i++) {
				oBuilder.append(texts(((ViewGroup) oView).getChildAt(i)));
			}
		}
		return oBuilder.toString();
	}
}
