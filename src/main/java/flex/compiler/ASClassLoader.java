package flex.compiler;

import flex.compiler.linker.Loader;
import flex.compiler.reflect.Type;
import flex.util.PathResolver;

import java.io.File;
import java.io.IOException;

import macromedia.util.FileUtils;

/**
 * Finds the class a.b.C in a/b/C.as on its paths, then on the app path of the thread's PathResolver.
 */
public class ASClassLoader extends Loader
{
	/**
	 * Searched in order; the first path with a file that parses wins.
	 */
	private final String[] paths;

	/**
	 * The flag and the object play no part in finding sources.
	 */
	public ASClassLoader(String[] paths, boolean flag, Object object, CompilerPackageManager pm)
	{
		this.paths = paths;
		this.pm = pm;
	}

	public Type findType(String className)
	{
		// E.g. "a.b.C" becomes a/b/C.as with the platform's separator.
		String file = className.replace('.', File.separatorChar) + ".as";
		Type t = null;
		// A file that fails to parse gives null, so the search goes on to the next path.
		for (int i = 0; t == null && i < paths.length; i++)
			t = find(paths[i], file);
		// The app path is the last resort, and only when a resolver is set on this thread.
		PathResolver resolver = PathResolver.getThreadLocalPathResolver();
		if (t == null && resolver != null)
			t = find(resolver.getAppPath(), file);
		return t;
	}

	private Type find(String dir, String file)
	{
		File f = new File(dir, file);
		if (!f.isFile())
			return null;
		try
		{
			return pm.parse(FileUtils.readFile(f.getPath(), pm.getEncoding()), f.getPath(), false);
		}
		catch (IOException ex)
		{
			// A read failure is reported and counts as not found.
			CompilerPackageManager.error(f.getPath(), ex.toString());
			return null;
		}
	}
}
