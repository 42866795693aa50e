package flex.compiler;

import flex.compiler.linker.Loader;
import flex.compiler.reflect.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import macromedia.asc.AsPackage;
import macromedia.asc.AsParser;

/**
 * Finds types through its loaders and its parent, and parses for the loaders the sources they find.
 */
public class CompilerPackageManager extends Loader
{
	/**
	 * The parsed class name to its AsPackage.
	 */
	public Map m_packageMap = new HashMap();

	private final Map types = new HashMap();
	private final List loaders = new ArrayList();
	private String encoding;

	/**
	 * Reading declarations needs none of the player version, the top-level source or the flags.
	 */
	public CompilerPackageManager(int version, String topLevel, int flags)
	{
	}

	/**
	 * Adds a loader before those of lower priority, and makes this its package manager when it has none.
	 */
	public void addLoader(Loader loader)
	{
		if (loader.pm == null)
			loader.pm = this;
		int i = 0;
		while (i < loaders.size() && ((Loader)loaders.get(i)).getDefaultPriority() >= loader.getDefaultPriority())
			i++;
		loaders.add(i, loader);
	}

	/**
	 * The encoding of the sources, null for the platform's.
	 */
	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public String getEncoding()
	{
		return encoding;
	}

	/**
	 * A type already parsed, else the first that a loader finds, else the parent's.
	 */
	public Type findType(String className)
	{
		Type t = (Type)types.get(className);
		for (int i = 0; t == null && i < loaders.size(); i++)
			t = ((Loader)loaders.get(i)).findType(className);
		if (t == null && parent != null)
			t = parent.findType(className);
		return t;
	}

	/**
	 * Parses the source of a class or interface, records it under its declared name and returns its
	 * type. A source that declares none gives null, reported as an error unless implicit.
	 */
	public Type parse(String source, String location, boolean implicit)
	{
		AsPackage p = new AsParser(source).parse();
		if (p == null)
		{
			if (!implicit)
				error(location, "No class or interface declared");
			return null;
		}
		String name = p.getPackageNode().getClassName();
		Type t = new Type(name, location, p, implicit);
		m_packageMap.put(name, p);
		types.put(name, t);
		return t;
	}

	/**
	 * Reports an error about a source to the thread's message handler, when there is one.
	 */
	public static void error(String location, String message)
	{
		MessageHandler handler = MessageHandler.getThreadLocalMessageHandler();
		if (handler != null)
			handler.error(0, 0, location, message);
	}
}
