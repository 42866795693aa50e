package flex.compiler.linker;

import flex.compiler.CompilerPackageManager;
import flex.compiler.NamespaceResolver;
import flex.compiler.reflect.Type;

/**
 * Finds types by class name. pm is the package manager that parses and records what is found.
 */
public abstract class Loader
{
	public CompilerPackageManager pm;
	public boolean debug;
	protected NamespaceResolver namespaces;
	protected Loader parent;
	private int priority;

	public void setNamespaceResolver(NamespaceResolver namespaces)
	{
		this.namespaces = namespaces;
	}

	public void setParent(Loader parent)
	{
		this.parent = parent;
	}

	public void setDefaultPriority(int priority)
	{
		this.priority = priority;
	}

	public int getDefaultPriority()
	{
		return priority;
	}

	/**
	 * The type of the class with the full dotted name, or null when it is not found.
	 */
	public abstract Type findType(String className);
}
