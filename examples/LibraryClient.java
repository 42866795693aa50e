import java.io.File;

import flex.compiler.ConsoleOutputHandler;
import flex.compiler.LibraryLoader;
import flex.compiler.MessageHandler;
import flex.compiler.MxmlManager;
import flex.compiler.Stage;
import flex.util.PathResolver;

/**
 * A client compile that loads a library: builds the library file's SWC when it is out of date
 * and loads it into the stage of an application in the library file's directory.
 */
public class LibraryClient
{
	public static void main(String[] args) throws Exception
	{
		// One argument is the library file; three add a namespace URI and the manifest that names
		// its components.
		if (args.length != 1 && args.length != 3)
		{
			System.err.println("Usage: LibraryClient library.xml [namespace-uri manifest.xml]");
			System.exit(1);
		}
		// Canonical so the parent is an absolute directory and is not null for a bare file name.
		File library = new File(args[0]).getCanonicalFile();
		String approot = library.getParent();
		// Both are thread-local, so they are set on this thread before any compile step looks them
		// up.
		PathResolver.setThreadLocalPathResolver(new PathResolver(approot));
		MessageHandler.setThreadLocalMessageHandler(new ConsoleOutputHandler());

		MxmlManager manager = new MxmlManager();
		if (args.length == 3)
			manager.getNamespaces().addManifest(args[1], new File(args[2]).getCanonicalPath());
		Stage stage = new Stage();
		manager.initStage(stage, approot);
		boolean loaded = stage.libraryLoader.loadLibraries(manager, stage, library.getPath(), false);

		LibraryLoader libraries = stage.libraryLoader;
		// The lists of the library loader are parallel: index i in each describes the same
		// library.
		for (int i = 0; i < libraries.getNumLoaders(); i++)
		{
			System.out.println("library " + libraries.urls.get(i) + ": "
				+ ((flex.compiler.BuildState)libraries.buildStates.get(i)).targetpath
				+ ", " + libraries.swfSizes.get(i) + " bytes of SWF");
		}
		// Exit status 1 when any library failed.
		System.exit(loaded ? 0 : 1);
	}
}
