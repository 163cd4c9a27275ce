package com.draderel.iappk.generalgateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.protobuf.MessageLite;
import com.mdx.mobile.Frame;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.server.PortalServer;

/**
 * Base of the app's tests: a portal server stand-in on a free port for each test, the framework
 * pointed at it, and waits for the replies that come back on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
	protected PortalServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port. The real port is read back from server.port().
		server = PortalServer.start(0);
		// SERVER is static and rewritten before every test. The trailing slash is needed because
		// method names are appended directly.
		Frame.SERVER = "http://127.0.0.1:" + server.port() + "/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** runs the main looper until cond holds (replies arrive from background threads) */
	public static void waitFor(BooleanSupplier cond) {
		// Gives up after 10 s. The condition is checked after every drain of the main looper.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The pause lets background threads post their replies before the next drain.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** taps send while the server answers every request with an error, and waits for that answer */
	public static void failedSend(View send) {
		String server = Frame.SERVER;
		// Requests go to the "down/" path, which the server answers with an error. If the wait
		// fails, the next test's @Before sets SERVER again.
		Frame.SERVER = server + "down/";
		send.performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unknown method"));
		Frame.SERVER = server;
	}

	/** a method with its message, sent straight to the server (as another user's app would) */
	public static void postToServer(String method, MessageLite body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Frame.SERVER + method).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(body.toByteArray());
		// "0" in X-Error marks success. Reading the header is what completes the request.
		assertEquals("0", c.getHeaderField("X-Error"));
	}

	/** starts a screen as its callers do: an intent with string extras, name then value */
	public static <T extends Activity> T start(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras must come in pairs. An odd count fails on the last name.
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** the screen that a started intent names, started as Android would */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Intent intent) {
		return Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup().get();
	}

	public static Class<?> classOf(Intent intent) {
		try {
			// Only explicit intents work here, since the class comes from the intent's component.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** the next screen the app asked to start */
	public static Intent started() {
		// Each call consumes one started intent and returns null when none is left, so
		// assertNull(started()) means nothing further was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** every visible text under view, in order */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Depth-first in child order. Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
