/*
 * Defines the sink for compiler messages, kept per thread: a caller sets a handler on its thread,
 * and code running later on that thread fetches it.
 */
package flex.compiler;

/**
 * Receives the compiler's messages. Each thread has its own handler.
 */
public abstract class MessageHandler
{
	private static final ThreadLocal threadLocalMessageHandler = new ThreadLocal();

	public static MessageHandler getThreadLocalMessageHandler()
	{
		// Null on any thread that has not set a handler; CompilerPackageManager.error checks for
		// that before reporting.
		return (MessageHandler)threadLocalMessageHandler.get();
	}

	public static void setThreadLocalMessageHandler(MessageHandler handler)
	{
		threadLocalMessageHandler.set(handler);
	}

	public abstract void info(int column, int line, String path, String message);

	public abstract void warning(int column, int line, String path, String message);

	public abstract void error(int column, int line, String path, String message);
}
