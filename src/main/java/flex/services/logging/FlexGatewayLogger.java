package flex.services.logging;

import flex.bootstrap.BootstrapClassLoader;

import java.lang.reflect.Method;

/**
 *
 * FlexGatewayLogger provides a logging facility within the Flex runtime
 * for the java gateway.
 *
 * It logs through the Flex compiler message handlers, or to the console
 * if those cannot be used.
 */
public class FlexGatewayLogger extends flashgateway.log.Logger {

	public void logDebug(String message)
	{
		// Debug messages go out with the info handler type, since the output handler has no debug
		// method.
		if (level >= LOG_LEVEL_DEBUG) this.flexLog("info", message);
	}

	public void logError(String message, Throwable t)
	{
		if (level >= LOG_LEVEL_ERROR) 
		{
			this.flexLog("error", message);
			// The stack trace is printed only at debug level; at error level only the message is
			// logged.
			if (level >= LOG_LEVEL_DEBUG)
				t.printStackTrace();
		}
	}

	public void logInfo(String message)
	{
		if (level >= LOG_LEVEL_INFO) this.flexLog("info", message);
	}

	public void logWarning(String message)
	{
		if (level >= LOG_LEVEL_WARNING) this.flexLog("warning", message);
	}

	private void flexLog(String type, String message)
	{
		//the compiler message handlers are loaded through the
		//BootstrapClassLoader.
		ClassLoader curClassLoader = Thread.currentThread().getContextClassLoader();
		// A null bootstrap loader means the compiler classes cannot be reached, so the message
		// goes only to the console.
		ClassLoader bootClassLoader = BootstrapClassLoader.getClassLoader();
		
		if (bootClassLoader == null)
		{
			errorLogging("Could not find bootstrap classloader.", type, message);
			return;			
		}
		
		try
		{
			Thread.currentThread().setContextClassLoader(bootClassLoader);
			if (error == null)
			{
				// The reflected classes and methods are looked up once and cached in statics, so
				// every later call skips the lookup. error is assigned last, so another thread
				// skips the lookup only once every method is set, and a failed lookup is tried
				// again on the next call.
				messageHandler = Class.forName("flex.compiler.MessageHandler",true, bootClassLoader);
				consoleHandler = Class.forName("flex.compiler.ConsoleOutputHandler",true, bootClassLoader);
				outputHandler = Class.forName("flex.compiler.OutputHandler", true, bootClassLoader);
				getThreadLocal = messageHandler.getMethod("getThreadLocalMessageHandler");
				setThreadLocal = messageHandler.getMethod("setThreadLocalMessageHandler", new Class[] {messageHandler});
				Class[] logArr = new Class[]{int.class, int.class, String.class, String.class};
				info = outputHandler.getMethod("info", logArr);
				warning = outputHandler.getMethod("warning", logArr);
				error = outputHandler.getMethod("error", logArr);
			}
			// If this thread has no message handler yet, a console handler is created and
			// installed for it, so later calls on the same thread reuse it.
			Object handler = getThreadLocal.invoke(null);
			if (handler == null)
			{
				handler = consoleHandler.newInstance();
				setThreadLocal.invoke(null,new Object[] {handler});
			}

			if (type.equals("info"))
				info.invoke(handler, new Object[] {zeroInt, zeroInt, null, message });
			else if (type.equals("warning"))
				warning.invoke(handler, new Object[] {zeroInt, zeroInt, null, message });
			else if (type.equals("error"))
				error.invoke(handler, new Object[] {zeroInt, zeroInt, null, message });
			else
				errorLogging("Unknown log type: " + type, type, message);

		}
		catch (Throwable t)
		{
			// Any failure, including a missing class or method, falls back to console output
			// rather than throwing into the gateway.
			t.printStackTrace();
			errorLogging("Error while logging: " + t.getMessage(), type, message);
		}
		finally
		{
			// The caller's context class loader is always restored, even after a failure, because
			// it was swapped for the bootstrap loader above.
			Thread.currentThread().setContextClassLoader(curClassLoader);
		}
	}

	private void errorLogging(String errMsg, String type, String message)
	{
		System.out.println(errMsg + "  Logging to console.");
		System.out.println(type + ": " + message);
	}

	static Class messageHandler;
	static Class consoleHandler;
	static Class outputHandler;
	static Method getThreadLocal;
	static Method setThreadLocal;
	static Method info;
	static Method warning;
	static volatile Method error;
	static Integer zeroInt = new Integer(0);
}
