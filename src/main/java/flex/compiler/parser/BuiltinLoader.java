package flex.compiler.parser;

import flex.compiler.CompilerPackageManager;
import flex.compiler.linker.Loader;
import flex.compiler.reflect.Type;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import macromedia.util.FileUtils;

/**
 * Loads the builtin classes: every .as file under its paths, as implicit types.
 */
public class BuiltinLoader extends Loader
{
	private final String[] paths;
	private final Map types = new HashMap();

	public BuiltinLoader(String[] paths)
	{
		this.paths = paths;
	}

	/**
	 * Parses the .as files under each path that is not null.
	 */
	public void load()
	{
		for (int i = 0; i < paths.length; i++)
		{
			// Null entries are skipped.
			if (paths[i] != null)
				load(new File(paths[i]));
		}
	}

	private void load(File f)
	{
		if (f.isDirectory())
		{
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++)
				load(files[i]);
		}
		else if (f.getName().endsWith(".as"))
		{
			try
			{
				// Implicit, so a file that declares no class is not reported.
				Type t = pm.parse(FileUtils.readFile(f.getPath(), pm.getEncoding()), f.getPath(), true);
				// Also recorded in the package manager by parse.
				if (t != null)
					types.put(t.getName(), t);
			}
			catch (IOException ex)
			{
				// A read failure is reported and the remaining files still load.
				CompilerPackageManager.error(f.getPath(), ex.toString());
			}
		}
	}

	public Type findType(String className)
	{
		return (Type)types.get(className);
	}
}
