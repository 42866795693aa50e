/*
 * Stand-in for the gateway's logger base class, which can't be had here: only what
 * FlexGatewayLogger uses and the gateway calls. The gateway creates the logger, sets the
 * configured level and calls the four log methods.
 */
package flashgateway.log;

public abstract class Logger
{
	public static final int LOG_LEVEL_ERROR = 0;
	public static final int LOG_LEVEL_WARNING = 1;
	public static final int LOG_LEVEL_INFO = 2;
	public static final int LOG_LEVEL_DEBUG = 3;

	protected int level = LOG_LEVEL_ERROR;

	public void setLevel(int level)
	{
		this.level = level;
	}

	public abstract void logDebug(String message);

	public abstract void logInfo(String message);

	public abstract void logWarning(String message);

	public abstract void logError(String message, Throwable t);
}
