package flex.compiler;

import flex.compiler.linker.Loader;
import flex.compiler.reflect.CompositeResourceLoader;
import flex.compiler.swc.SwcLoader;

/**
 * Holds what the compiles of an application share: the library builder and the namespace
 * manifests.
 */
public class MxmlManager
{
	private final LibraryBuilder libraryBuilder = new LibraryBuilder(this);
	/**
	 * One resolver shared by every stage this manager sets up, so manifests added later are seen
	 * by them too.
	 */
	private final NamespaceResolver namespaces = new NamespaceResolver();
	private String generatedLibDirectory;

	public LibraryBuilder getLibraryBuilder()
	{
		return libraryBuilder;
	}

	public NamespaceResolver getNamespaces()
	{
		return namespaces;
	}

	/**
	 * @return the directory that generated libraries go to, or null for the default
	 */
	public String getGeneratedLibDirectory()
	{
		return generatedLibDirectory;
	}

	public void setGeneratedLibDirectory(String generatedLibDirectory)
	{
		this.generatedLibDirectory = generatedLibDirectory;
	}

	/**
	 * Gives the stage its class loader over approot, the namespaces, a resource loader and a
	 * library loader.
	 */
	public void initStage(Stage stage, String approot)
	{
		CompilerPackageManager pm = new CompilerPackageManager(7, null, 0);
		// The app root is the only source path; the flag and object are not used for finding
		// sources.
		ASClassLoader asLoader = new ASClassLoader(new String[] { approot }, false, null, pm);
		asLoader.setNamespaceResolver(namespaces);
		asLoader.setParent(pm);
		// A SWC loaded with a priority above 5 is searched before the app's sources.
		asLoader.setDefaultPriority(5);
		pm.addLoader(asLoader);
		pm.setNamespaceResolver(namespaces);

		// Must be set before loadLibrary, which adds SWC loaders to it.
		stage.loader = pm;
		stage.namespaces = namespaces;
		stage.resourceLoader = new CompositeResourceLoader();
		stage.libraryLoader = new LibraryLoader();
	}

	/**
	 * Opens a built SWC and adds it to the stage's class loader.
	 *
	 * @return the SWC's loader, or null when it can't be opened
	 */
	public Loader loadLibrary(String swcpath, Stage stage, int priority, LibraryLoader libraryLoader, boolean rebuildClients)
	{
		SwcLoader swcLoader = new SwcLoader(false);
		// A SWC that does not open leaves the stage unchanged.
		if (!swcLoader.load(swcpath))
			return null;
		swcLoader.setNamespaceResolver(namespaces);
		swcLoader.setParent(stage.loader);
		swcLoader.setDefaultPriority(priority);
		// Inserted by priority into the package manager's search order.
		stage.loader.addLoader(swcLoader);
		return swcLoader;
	}
}
