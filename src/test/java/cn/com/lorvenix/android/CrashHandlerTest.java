/*
 * Checks that CrashHandler is the default uncaught-exception handler and that handling an
 * exception writes a crash file starting with its toString.
 */
package cn.com.lorvenix.android;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void uncaughtCrashIsWrittenToTheCrashFile() throws Exception {
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		assertSame(CrashHandler.getInstance(), h);
		h.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		boolean written = false;
		// listFiles gives null if no crash directory exists, failing the test with a
		// NullPointerException.
		for (File f : new File(AndroidFileUtils.getTempFilePath() + "/crash").listFiles())
			written |= new String(Files.readAllBytes(f.toPath()), "UTF-8").startsWith("java.lang.IllegalStateException: boom");
		assertTrue(written);
	}
}
