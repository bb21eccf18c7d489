package cn.com.lorvenix;

import static org.junit.Assert.assertTrue;

import java.net.BindException;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import standin.ContentServer;

/** Starts the content stand-in on the port that the nav asset names, and waits for the app's background work. */
public class TestSupport {

	public static ContentServer server;

	public static synchronized ContentServer startServer() throws Exception {
		if (server == null) {
			try {
				server = ContentServer.start(8088);
			} catch (BindException e) {
				// another Robolectric sandbox of this JVM started it already
			}
		}
		return server;
	}

	/** Runs the main looper until the condition holds (the app's requests run on their own threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}
}
