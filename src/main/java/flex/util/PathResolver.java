package flex.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Knows the application's root directory. Each thread has its own resolver.
 */
public class PathResolver
{
	private static final ThreadLocal threadLocalPathResolver = new ThreadLocal();

	private String appPath;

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

	public void setAppPath(String appPath)
	{
		this.appPath = appPath;
	}

	/**
	 * Where generated files go: the app path.
	 */
	public String getFlexWritePath()
	{
		return appPath;
	}

	/**
	 * Resolves a path, relative ones against the app path.
	 *
	 * @param mustExist when true, a file that isn't there gives null
	 */
	public File resolveFile(String path, boolean mustExist)
	{
		File f = new File(path);
		if (!f.isAbsolute())
			f = new File(appPath, path);
		return !mustExist || f.exists() ? f : null;
	}

	/**
	 * @return a URL for a URL, else the resolved File
	 */
	public Object resolveLocation(String path)
	{
		try
		{
			return new URL(path);
		}
		catch (MalformedURLException e)
		{
			return resolveFile(path, false);
		}
	}
}
