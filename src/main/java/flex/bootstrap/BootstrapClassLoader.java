package flex.bootstrap;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader through which the runtime's compiler classes are loaded. The last one created
 * is the one in use.
 */
public class BootstrapClassLoader extends URLClassLoader
{
	/**
	 * Each constructor call overwrites this, so the last loader created wins.
	 */
	private static BootstrapClassLoader classLoader;

	public BootstrapClassLoader(URL[] urls)
	{
		super(urls);
		classLoader = this;
	}

	/**
	 * @return the bootstrap class loader in use, or null until one has been created
	 */
	public static ClassLoader getClassLoader()
	{
		return classLoader;
	}
}
