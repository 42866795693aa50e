/*
 * Tests FlexGatewayLogger's two ways of reporting. Without a bootstrap class loader it prints a
 * notice and writes to System.out; once one exists it sends messages at or above the set level
 * through the thread's message handler, and installs a console handler on a thread that has none.
 * Test methods run in name order because b_ creates a BootstrapClassLoader, which affects the
 * whole process, so a_ must run before it.
 */
package flex.services.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import flashgateway.log.Logger;
import flex.bootstrap.BootstrapClassLoader;
import flex.compiler.ConsoleOutputHandler;
import flex.compiler.MessageHandler;
import flex.compiler.OutputHandler;

// The bootstrap class loader is process-wide: the console fallback runs before one is created.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlexGatewayLoggerTest
{
	/**
	 * Swaps System.out for a buffer while the runnable runs and restores it in finally, even if
	 * the runnable throws.
	 */
	private static String captureConsole(Runnable r)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			r.run();
		}
		finally
		{
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void a_withoutBootstrapLoaderLogsToConsole()
	{
		final Logger logger = new FlexGatewayLogger();
		String out = captureConsole(new Runnable() { public void run() { logger.logError("boom", new Exception()); } });
		// Removing carriage returns lets the expected text match on any platform's line separator.
		assertEquals("Could not find bootstrap classloader.  Logging to console.\nerror: boom\n", out.replace("\r", ""));
	}

	@Test
	public void b_logsAtLevelThroughThreadHandler()
	{
		new BootstrapClassLoader(new URL[0]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MessageHandler.setThreadLocalMessageHandler(new OutputHandler(out));
		Logger logger = new FlexGatewayLogger();
		// At INFO the debug message is dropped and the other three come out with level prefixes.
		logger.setLevel(Logger.LOG_LEVEL_INFO);
		logger.logDebug("d");
		logger.logInfo("i");
		logger.logWarning("w");
		logger.logError("e", new Exception());
		assertEquals("Info: i\nWarning: w\nError: e\n", out.toString().replace("\r", ""));
	}

	@Test
	public void c_installsConsoleHandlerWhenThreadHasNone() throws Exception
	{
		// A failed assertion here ends only this thread, so it is caught by the handler below and
		// checked after join.
		Thread t = new Thread()
		{
			public void run()
			{
				new FlexGatewayLogger().logError("e", null);
				assertTrue(MessageHandler.getThreadLocalMessageHandler() instanceof ConsoleOutputHandler);
			}
		};
		// One-element array so the anonymous handler can hand the throwable back to the test
		// thread.
		final Throwable[] failure = new Throwable[1];
		t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			public void uncaughtException(Thread th, Throwable e) { failure[0] = e; }
		});
		t.start();
		t.join();
		assertEquals(null, failure[0]);
	}
}
