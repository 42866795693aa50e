package flex.compiler.swc;

import flex.compiler.CompilerPackageManager;
import flex.compiler.linker.Loader;
import flex.compiler.reflect.Definition;
import flex.compiler.reflect.Type;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import macromedia.swf.SwfReader;
import macromedia.swf.tags.DefineTag;
import macromedia.util.FileUtils;

/**
 * Finds the class a.b.C in the entry a/b/C.as of the SWC files it has loaded; the first SWC
 * loaded with an entry is the one read. The symbols their library.swf files export are its
 * definitions, the first SWC's again where two export one name.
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
	 * Notes the .as entries and the exported symbols of a SWC file, or of each SWC file in a
	 * directory. False when the path is neither a SWC file nor a directory.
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
			for (Iterator it = readSymbols(path).iterator(); it.hasNext();)
			{
				Definition d = (Definition)it.next();
				if (getDefinition(d.getName()) == null)
					addDefinition(d);
			}
			return true;
		}
		catch (IOException ex)
		{
			CompilerPackageManager.error(path, ex.toString());
			return false;
		}
	}

	/**
	 * The symbols that the SWC's library.swf exports, as definitions located at the SWC.
	 */
	public static List readSymbols(String path) throws IOException
	{
		ZipFile zip = new ZipFile(path);
		try
		{
			Map exports = new SwfReader(zip.getInputStream(zip.getEntry("library.swf"))).exports;
			List defs = new ArrayList();
			long time = new File(path).lastModified();
			for (Iterator it = exports.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry)it.next();
				defs.add(new Definition((String)e.getKey(), path, time, (DefineTag)e.getValue(), false, false));
			}
			return defs;
		}
		finally
		{
			zip.close();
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
