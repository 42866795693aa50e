package flex.util;

/**
 * Knows the application's root directory. Each thread has its own resolver.
 */
public class PathResolver
{
	private static final ThreadLocal threadLocalPathResolver = new ThreadLocal();

	private final String appPath;

	public PathResolver(String appPath)
	{
		this.appPath = appPath;
	}

	public static PathResolver getThreadLocalPathResolver()
	{
		return (PathResolver)threadLocalPathResolver.get();
	}

	public static void setThreadLocalPathResolver(PathResolver resolver)
	{
		threadLocalPathResolver.set(resolver);
	}

	public String getAppPath()
	{
		return appPath;
	}
}
