package flex.compiler;

import flex.compiler.linker.Output;
import flex.compiler.linker.ResourceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of one compile: its settings, its loaders and what it includes and outputs.
 */
public class Stage
{
	public String contextRoot;
	public boolean rslLoading;
	public String description;
	/**
	 * A new stage uses the preloader and prefers source until told otherwise.
	 */
	public boolean usePreloader = true;
	public boolean preferSource = true;
	public boolean debug;

	public CompilerPackageManager loader;
	public NamespaceResolver namespaces;
	public ResourceLoader resourceLoader;
	public LibraryLoader libraryLoader;

	/** path -> Long modification time of the files the output depends on */
	public Map includes = new HashMap();
	/**
	 * Insertion ordered, and a symbol added twice appears once.
	 */
	public Set includeSymbols = new LinkedHashSet();
	/**
	 * Kept in the order added.
	 */
	public List actions = new ArrayList();

	public Output output;
	public long swfSize;

	public void addAction(String action)
	{
		actions.add(action);
	}
}
