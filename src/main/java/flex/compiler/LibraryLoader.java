package flex.compiler;

import flex.compiler.linker.Loader;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import macromedia.util.Trace;

/**
 * The libraries loaded into a stage, in the order they were added.
 */
public class LibraryLoader
{
	/**
	 * Parallel lists: index i of each describes the i-th library added.
	 */
	public List urls = new ArrayList();
	public List loaders = new ArrayList();
	public List buildStates = new ArrayList();
	public List swfSizes = new ArrayList();
	public List preloads = new ArrayList();
	public List dynamics = new ArrayList();

	/**
	 * Builds each library of a ';' separated list when it is out of date and loads it into the
	 * stage.
	 *
	 * @param rsl true for runtime shared libraries, which are loaded dynamically
	 * @return false when a library could not be defined, built or loaded
	 */
	public boolean loadLibraries(MxmlManager manager, Stage stage, String list, boolean rsl)
	{
		LibraryBuilder builder = manager.getLibraryBuilder();
		// StringTokenizer skips empty tokens, so "a.xml;;b.xml" loads two libraries and an empty
		// list returns true.
		for (StringTokenizer st = new StringTokenizer(list, ";"); st.hasMoreTokens(); )
		{
			String path = st.nextToken().trim();
			// A message handler must be set on this thread; the failure paths below call it
			// without a check.
			String swcpath = builder.defineTarget(path, null, path);
			if (swcpath == null)
			{
				MessageHandler.getThreadLocalMessageHandler().error(0, 0, path, "Library not found.");
				// Stops at the first failure; libraries loaded before it stay loaded.
				return false;
			}
			LibraryBuilder.LibraryBuildState state = (LibraryBuilder.LibraryBuildState)builder.rebuildIfNeeded(stage, swcpath);
			if (state == null)
				return false;
			try
			{
				state.load(stage, rsl);
			}
			catch (RuntimeException e)
			{
				// Only the exception's message is reported.
				MessageHandler.getThreadLocalMessageHandler().error(0, 0, path, e.getMessage());
				return false;
			}
		}
		return true;
	}

	public void addLibrary(String url, Loader loader, long swfSize, boolean preload, boolean dynamic, BuildState buildState)
	{
		if (Trace.lib) Trace.trace("LibraryLoader: added " + url);
		urls.add(url);
		loaders.add(loader);
		// Boxed, as the lists hold objects.
		swfSizes.add(new Long(swfSize));
		preloads.add(Boolean.valueOf(preload));
		dynamics.add(Boolean.valueOf(dynamic));
		buildStates.add(buildState);
	}

	public int getNumLoaders()
	{
		return loaders.size();
	}

	public int getDefaultPriority()
	{
		return 10;
	}
}
