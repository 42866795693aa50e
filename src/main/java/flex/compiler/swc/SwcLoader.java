package flex.compiler.swc;

import flex.compiler.CompilerPackageManager;
import flex.compiler.linker.Loader;
import flex.compiler.reflect.Type;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import macromedia.util.FileUtils;

/**
 * Finds the class a.b.C in the entry a/b/C.as of the SWC files it has loaded; the first SWC
 * loaded with an entry is the one read.
 */
public class SwcLoader extends Loader
{
	/**
	 * The .as entry name to the path of its SWC file.
	 */
	private final Map entries = new HashMap();

	/**
	 * The flag plays no part in finding sources.
	 */
	public SwcLoader(boolean flag)
	{
	}

	/**
	 * Notes the .as entries of a SWC file, or of each SWC file in a directory. False when the path
	 * is neither a SWC file nor a directory.
	 */
	public boolean load(String path)
	{
		File f = new File(path);
		if (f.isDirectory())
		{
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].getName().endsWith(".swc"))
					loadSwc(files[i].getPath());
			}
			return true;
		}
		return f.isFile() && path.endsWith(".swc") && loadSwc(path);
	}

	private boolean loadSwc(String path)
	{
		try
		{
			ZipFile zip = new ZipFile(path);
			for (Enumeration e = zip.entries(); e.hasMoreElements();)
			{
				String name = ((ZipEntry)e.nextElement()).getName();
				if (name.endsWith(".as") && !entries.containsKey(name))
					entries.put(name, path);
			}
			zip.close();
			return true;
		}
		catch (IOException ex)
		{
			CompilerPackageManager.error(path, ex.toString());
			return false;
		}
	}

	public Type findType(String className)
	{
		String name = className.replace('.', '/') + ".as";
		String path = (String)entries.get(name);
		if (path == null)
			return null;
		try
		{
			ZipFile zip = new ZipFile(path);
			try
			{
				return pm.parse(FileUtils.read(zip.getInputStream(zip.getEntry(name)), pm.getEncoding()), path, false);
			}
			finally
			{
				zip.close();
			}
		}
		catch (IOException ex)
		{
			CompilerPackageManager.error(path, ex.toString());
			return null;
		}
	}
}
