/*
 * Builds a SWC archive from an XML library description file, or passes an existing SWC straight
 * through. defineTarget maps a source file to a target SWC path and records that source in a
 * per-target LibraryBuildState. rebuild parses the library file with a SAX handler, which collects
 * components, embedded assets and script actions into a temporary Stage. It then exports them with
 * SwcExporter and records the file timestamps the result depends on. LibraryBuildState.load later
 * adds the built library to a consuming stage's library loader, after first loading any libraries
 * the library itself pulled in.
 */
package flex.compiler;

import flex.compiler.linker.Loader;
import flex.compiler.linker.ResourceLoader;
import flex.compiler.parser.SymbolConflictException;
import flex.compiler.reflect.Component;
import flex.compiler.reflect.CompositeResourceLoader;
import flex.compiler.reflect.Definition;
import flex.compiler.reflect.LoadResourceException;
import flex.compiler.reflect.LoaderNotFoundException;
import flex.compiler.reflect.ResourceNotFoundException;
import flex.compiler.reflect.RootTagNotFoundException;
import flex.compiler.reflect.SymbolNotFoundException;
import flex.compiler.swc.SwcExporter;
import flex.services.ServiceFactory;
import flex.util.PathResolver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import macromedia.util.Assert;
import macromedia.util.FileUtils;
import macromedia.util.Trace;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Compiler for turning a library file into a SWC file including all
 * referenced resources.
 */
public class LibraryBuilder extends FileRebuilder
{

	/**
	 * The SWC extension is read once here; getTargetPath uses it both to recognise SWC sources and
	 * to name generated outputs.
	 */
	public LibraryBuilder(MxmlManager manager)
	{
		this.manager = manager;
        swcExt = ServiceFactory.getExtensionManager().getSwcExt();
	}

	/**
	 * Define a library project with a given SWC path and source.
     * The source can either be a library project file or a SWC file.
	 *
	 * @param location the location of the source file
	 * @param swcpath the SWC path, or null to derive it from the source
	 * @param url the url of the library
	 * @return the SWC path
	 */
	public String defineTarget(String location, String swcpath, String url)
	{
        // Returns null when the location cannot be resolved or its canonical path cannot be read;
        // otherwise returns the target path, derived or given.
        PathResolver pathResolver = PathResolver.getThreadLocalPathResolver();

        try
        {
            File libfile = pathResolver.resolveFile( location, true );
            if (libfile == null)
                return null;
            // The canonical path is both the recorded source and the input to getTargetPath, so
            // two spellings of the same file give the same derived target.
            String source = libfile.getCanonicalPath();
            if (swcpath == null)
                swcpath = getTargetPath(libfile.getCanonicalPath());
            // The cast assumes the state kept for this path is a LibraryBuildState, which is what
            // newBuildState creates.
            LibraryBuilder.LibraryBuildState state =
                (LibraryBuilder.LibraryBuildState)getBuildState(swcpath);
            // project files only
            if (state.sources == null || state.sources.size() == 0)
            {
                // Sources and url are only set while the state has no sources, so a later
                // definition of the same target keeps the first source and url.
                state.url = url;
                LinkedList sources = new LinkedList();
                sources.add(source);
                state.setSources(sources);
            }
            return swcpath;
        }
        catch (IOException ioe)
        {
            return null;
        }
    }

    /**
    * Returns the path of the SWC file generated for the given source.
    */
    public String getTargetPath( String sourcepath )
    {
        // return the path if it is a swc file
        if (sourcepath.endsWith(swcExt))
            return sourcepath;

        // Generated SWCs go under the resolver's writable Flex directory unless the manager names
        // its own generated library directory.
        PathResolver pathResolver = PathResolver.getThreadLocalPathResolver();
        String flexDir = pathResolver.getFlexWritePath( );

        File sourcefile = new File(sourcepath);
        String swcfilename = sourcefile.getName();
        // Everything after the last dot is replaced by swcExt, so "lib.xml" becomes "lib" + swcExt;
        // a name without a dot keeps its whole name.
        int ext = swcfilename.lastIndexOf(".");
        swcfilename = (ext == -1 ? swcfilename : swcfilename.substring(0,ext)) + swcExt;

        // The folder name is the hash code of the parent directory path, with a leading minus
        // replaced by a zero, so a hash of -12345 gives the folder "012345".
        String parentDir = ""+sourcefile.getParent().hashCode();
        if (parentDir.startsWith("-"))
            parentDir = "0"+parentDir.substring(1);
        // With the defaults the target is <flexWritePath>/generated/libs/<hash>/<name><swcExt>.
        File genDir = new File( flexDir + File.separator +  "generated" + File.separator +
            "libs" + File.separator + parentDir );

        // override genDir if generatedLibDirectory is specified
        if (manager.getGeneratedLibDirectory() != null)
            genDir = new File(manager.getGeneratedLibDirectory());

        // The file name keeps the source's base name even when the manager overrides the
        // directory, so sources with the same name in different folders then share one target.
        File swcfile = new File( genDir, swcfilename );
        return swcfile.getAbsolutePath();
    }

    /**
     * Factory hook that makes the rebuilder's states for this builder LibraryBuildState objects,
     * which defineTarget, rebuild and load rely on.
     */
    protected BuildState newBuildState( String targetpath )
    {
        return new LibraryBuildState( targetpath );
    }

	/*
	 * Rebuild a project using the library
	 */
	public boolean rebuild( flex.compiler.Stage stage, BuildState state )
	{
		// Filled by LibraryParser while parsing and then handed to SwcExporter as the set of
		// components to write.
		final ArrayList components = new ArrayList();
		LibraryBuildState libraryBuildState = (LibraryBuildState)state;

		String targetpath = state.targetpath;

		try
		{
			List sources = state.sources;

			// Exactly one source is expected, as defineTarget always records a single-element
			// list.
			Assert.testAssertion(sources.size() == 1);

			String source = (String)sources.get(0);
			if (Trace.lib) Trace.trace( "Rebuilding library "+source );

			// A source that is already the target SWC (getTargetPath returns SWC paths unchanged)
			// is not compiled; its only dependency is its own modification time, and a missing
			// file is reported and fails the rebuild.
			if( source.endsWith(".swc") && source.equals(targetpath))
			{
				File f = new File(targetpath);
				if (f.exists())
				{
					// empty build state
					state.deps = new HashMap();
					state.deps.put(targetpath, new Long(f.lastModified()));
					return true;
				}
				else
				{
					MessageHandler.getThreadLocalMessageHandler().error(
															 0,
															 0,
															 source,
															 "Library SWC "+targetpath+" not found.");
					return false;
				}
			}

			File sourcefile = new File( source );

			// The library compiles in its own Stage, so only the context root and RSL loading
			// setting are copied from the caller's stage; the preloader is off and preferSource is
			// false.
			Stage tmpStage = new Stage();

			tmpStage.contextRoot = stage.contextRoot;
			tmpStage.rslLoading = stage.rslLoading;
			tmpStage.description = "Library "+targetpath;
			tmpStage.usePreloader = false;
			tmpStage.preferSource = false;

            PathResolver pathResolver = PathResolver.getThreadLocalPathResolver();
            // The app path is switched to the library file's directory so relative paths inside it
            // resolve there; the finally block restores the saved value on success and failure
            // alike.
            String oldapproot = pathResolver.getAppPath();
            String approot = FileUtils.getAbsoluteFile(sourcefile).getParent();
            pathResolver.setAppPath(approot);

			InputStream inputStream = null;

			try
			{
                inputStream = new BufferedInputStream(new FileInputStream(source));

				LibraryParser libraryParser = new LibraryParser(this.manager, approot, tmpStage, inputStream, targetpath, components);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				// External general and parameter entities are turned off, so the library file
				// cannot pull in outside content through entity references.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                SAXParser parser = factory.newSAXParser();
                // Parsing drives LibraryParser's callbacks, which fill components,
                // tmpStage.includeSymbols and tmpStage actions, and load any rsl or lib libraries
                // into tmpStage.libraryLoader.
                parser.parse( inputStream, libraryParser );

				// the library's url attribute overrides the defined url
				if (libraryParser.rslUrl!=null)
					libraryBuildState.url = libraryParser.rslUrl;

				// These flags keep the parser's defaults of true unless the library element set
				// them.
				libraryBuildState.rebuildClients = libraryParser.rebuildClients;
				libraryBuildState.preload = libraryParser.preload;

				File targetfile = new File(targetpath);

				// The output directory is created first so the exporter can write the SWC file
				// into it.
				if (FileUtils.getParentFile(targetfile) != null)
					FileUtils.getParentFile(targetfile).mkdirs();

				if (Trace.lib)
					Trace.trace("Exporting library "+targetpath);


				// Child states are cleared before export so a rebuild replaces rather than appends
				// to the previous list.
				libraryBuildState.states.clear();

				SwcExporter exp = new SwcExporter( components, targetfile, tmpStage, true);
				exp.setFlexMode(true);

				exp.export();

				// The SWF size is kept so load can pass it to the consuming stage's library
				// loader.
				libraryBuildState.swfSize = tmpStage.swfSize;


				// Each library loaded through the rsl or lib attributes becomes a child state,
				// which load brings in before this library; the loop reads one build state per
				// loader.
				for(int lc=0;lc<tmpStage.libraryLoader.getNumLoaders();lc++)
				{
					libraryBuildState.states.add(tmpStage.libraryLoader.buildStates.get(lc));
				}

			}
			catch( Exception ex )
			{
				MessageHandler.getThreadLocalMessageHandler().error(
														 0,
														 ex instanceof SAXParseException ? ((SAXParseException)ex).getLineNumber() : 0,
														 source,
														 "Error compiling library: "+ex.getMessage());

				if (Trace.error) ex.printStackTrace();

				return false;
			}
			finally
			{
				if (inputStream != null)
                    inputStream.close();
                // pop app path
                pathResolver.setAppPath(oldapproot);
			}

			// compute dependencies

			Map deps = new HashMap();

			// Dependencies map file location to modification time. Synthetic, internal and
			// implicit definitions are left out, and a definition located at the target itself is
			// skipped so the SWC never depends on itself.
			for (Iterator it = tmpStage.output.getDefinitionIterator(); it.hasNext(); )
			{
				Definition d = (Definition)it.next();
				if (!d.isSynthetic() && !d.isInternal() && !d.isImplicit())
				{
					if (d.getLocation().equals(state.targetpath))
					{
						Assert.testAssertion(false);
						// TODO: error or warning?
						continue;
					}
					// todo, is this the right thing for directories?
					long modtime = d.getLocationTime();

					deps.put(d.getLocation(), new Long(modtime));
				}
			}

			// Files recorded as includes by the stage replace any definition entry with the same
			// location.
			deps.putAll(tmpStage.includes);

			// The library source is added with its current modification time only when no earlier
			// entry already covers that path; e.g. an include entry for it keeps its own time.
			for (Iterator it = sources.iterator(); it.hasNext();)
                    {
				String path = (String)it.next();
				if (deps.containsKey(path))
					continue;
				File f = new File(path);
				deps.put(path, new Long(f.lastModified()));
			}

			state.deps = deps;
		}
		catch(Exception e)
		{
			// Failures outside the parse and export block, such as closing the stream, end the
			// rebuild with false and only a stack trace when tracing is on.
			if (Trace.error) e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Imports a resource.
	 * Both symbol and source can be specified.
	 * If the source is specified and not the symbol, the rootTag will be searched for.  If found, it becomes the symbol.
	 * @param path The source file on disk
	 * @param symbol The symbol to include
	 * @param newSymbol The new symbol to rename this resource to
	 * @return The symbol included for this resource
	 */
	public String importResource(	ResourceLoader rloader, String mimeType, String path, String symbol, String newSymbol )
		throws LoaderNotFoundException,
			   ResourceNotFoundException,
			   RootTagNotFoundException,
			   SymbolNotFoundException,
			   SymbolConflictException,
			   LoadResourceException
	{
		// A caller may rename an asset only when it gives no symbol, because a named symbol is
		// looked up as it stands after loading.
		if (symbol != null && newSymbol != null)
			throw new LoadResourceException(new Throwable("newSymbol can only be used on assets without an existing symbol."));

		// With no path nothing is loaded and the given symbol, possibly null, is returned
		// unchanged.
		if (path != null)
		{
			PathResolver pathResolver = PathResolver.getThreadLocalPathResolver();
			// The resolved location may be a String, URL, File or other object; it drives MIME
			// sniffing here and the conflict check in locationsEqual.
			Object location = pathResolver.resolveLocation(path);

			// if no newSymbol is specified, use the mangled path as the symbol
			if (newSymbol == null)
				newSymbol = CompositeResourceLoader.createMangledName(path);

			// if the mimeType has not been specified make a guess
			// if this is a URL, then do a connect, but not a load and get the mime type
			if (mimeType == null || mimeType.equals("unknown"))
			{
				// For a URL the connection's Content-Type header supplies the type; any failure,
				// or a null type, falls back to guessing from the path's name.
				if (location instanceof URL)
				{
					try
					{
						URLConnection con = ((URL)location).openConnection();
						mimeType =  con.getContentType();
					}
					catch(Throwable t)
					{
						mimeType = "unknown";
					}
				}

				if (mimeType == null || mimeType.equals("unknown"))
					mimeType = CompositeResourceLoader.guessMimeType(path);
			}

			// if a symbol was specified and it is already loaded from a different
			// location, it is a conflict
			if (symbol != null)
			{
				// A symbol already defined elsewhere conflicts only if locationsEqual says the two
				// locations differ.
				Definition symbolDef = rloader.getLoader().getDefinition(symbol);
				if (symbolDef != null)
				{
					if (!locationsEqual(location, symbolDef))
						throw new SymbolConflictException(symbol, symbolDef.getLocation());
				}
			}

			// newSymbol is never null here, since a missing one was replaced by the mangled path
			// above.
			Definition rootdef = rloader.load( mimeType, path, newSymbol );

			if( rootdef != null )
			{
				// Without a symbol the loaded root definition must carry a tag, and its name
				// becomes the returned symbol.
				if (symbol == null)
				{
					if( rootdef.getTag() == null )
						throw new RootTagNotFoundException();
					symbol = rootdef.getName();
				}
				else
				{
					// the symbol after mangling should be found in the load
					rootdef =  rloader.getLoader().getDefinition(symbol);
					// With a symbol, the load must have defined that exact name, otherwise the
					// embed fails.
					if (rootdef == null)
						throw new SymbolNotFoundException();
				}
			}
			else
			{
				throw new ResourceNotFoundException();
			}
		}

		return symbol;
	}

	// this should roughly speaking do: compare(location, new File(symbolLocation)));
	// just need to handle the cases where the symbolLocation may be a locally cached/built
	// version of the url
	private boolean locationsEqual(Object location, Definition symbolDef)
	{
		// if both locations are strings then compare directly
		if (location instanceof String)
			return location.equals(symbolDef.getLocation());

		// URLs are assumed to match
		if (location instanceof URL)
			return true;

		// For a File, if either file is missing or the comparison throws, the locations count as
		// equal; otherwise their canonical paths must match.
		if (location instanceof File)
		{
			try
			{
				File locfile = (File)location;
				if (!locfile.exists())
					return true;
				File symfile = new File(symbolDef.getLocation());
				if (!symfile.exists())
					return true;
				return locfile.getCanonicalPath().equals(symfile.getCanonicalPath());
			}	
			catch (Exception e)
			{
				// something really weird happened, give the benefit of the doubt
				return true;
			}
		}

		// unknown object, only equal if both locations are null
		return location == null && symbolDef.getLocation() == null;
	}

	/**
	 * Shared by getTargetPath, the parser and LibraryBuildState.load, which reach it through the
	 * enclosing instance.
	 */
	private MxmlManager manager;
	/**
	 * The SWC file extension, including any dot, appended to generated names and tested with
	 * endsWith.
	 */
	String swcExt;

	/**
	 * Inner class so load can call the enclosing builder's manager; one instance exists per target
	 * SWC path.
	 */
	public class LibraryBuildState extends BuildState
	{
		/**
		 * Build states of libraries this library loaded through rsl or lib, refilled on each
		 * rebuild and loaded before this one.
		 */
		ArrayList	states;
		/**
		 * URL under which the library is registered with a stage; the library element's url
		 * attribute replaces the defined one.
		 */
		String		url;
		 /**
		  * Size reported by the export stage, passed on to addLibrary.
		  */
		 long			swfSize;

		/**
		 * Starts with no child states; rebuild fills them.
		 */
		LibraryBuildState(String targetpath)
		{
			this.setTarget(targetpath);
			states = new ArrayList();
		}

		/**
		 * Loads child states depth first, each locking itself, then loads this SWC into the
		 * stage's library loader at its default priority and registers it under url.
		 */
		void load(Stage stage, boolean dynamic)
		{
			// The lock is released however the load ends, also when a dependency fails to load.
			this.lock();
			try
			{

				for (Iterator it = states.iterator(); it.hasNext(); )
				{
					LibraryBuildState state = (LibraryBuildState)it.next();
					state.load(stage, dynamic);
				}


				// A null loader aborts with a RuntimeException; the finally block still releases
				// the lock.
				Loader l = manager.loadLibrary(targetpath, stage, stage.libraryLoader.getDefaultPriority(), stage.libraryLoader,rebuildClients);
				if( l == null )
				{
					throw new RuntimeException("unable to load library "+targetpath);
				}

				if (Trace.lib) Trace.trace("LibraryLoader: adding library "+url);

				stage.libraryLoader.addLibrary(url, l, swfSize, preload, dynamic,this);

				// When clients should rebuild, this library's dependencies become includes of the
				// consuming stage, so changes to the library's files mark that stage's output
				// stale.
				if (rebuildClients)
					stage.includes.putAll(this.getDependencies());

			}
			finally
			{
				this.unlock();
			}
		}
		/**
		 * Defaults used until rebuild copies the parser's values in.
		 */
		boolean rebuildClients = true;
         boolean preload = true;
	}

	/**
	 * SAX handler for the library file; it writes into the stage and components list it is given
	 * and keeps nesting flags between callbacks.
	 */
	class LibraryParser extends DefaultHandler
	{
        /**
         * Set by setDocumentLocator, so every SAXParseException thrown here carries the current
         * position.
         */
        public Locator locator;
        public InputStream inputStream;
        public String path;
        public List components;

		/**
		 * The character buffer starts empty and no script text has been seen.
		 */
		LibraryParser(MxmlManager manager, String approot, Stage stage, InputStream inputStream, String path, List components)
		{
			this.manager = manager;
            this.approot = approot;
			this.stage = stage;
            this.inputStream = inputStream;
            this.path = path;
			this.components = components;
			charBuf = new StringBuffer();
			hasChars = false;
		}

		/**
		 * Elements are matched by local name (the factory is namespace aware); every element other
		 * than library is rejected unless a library element is open.
		 */
		public void startElement(String uri,
								 String localName,
								 String qName,
								 Attributes attributes)
			throws SAXException
		{
			if( localName.equals("library") )
			{
				if( inLibrary == true )
				{
					// Nesting is refused because a second library element would redo stage setup;
					// hierarchy goes through the rsl and lib attributes.
					throw new SAXParseException("Library elements may not be nested, use the lib or rsl attribute on the root for hierarchical libraries!", locator);
				}
				inLibrary = true;

				String debugAttr = attributes.getValue("debug");
				// Boolean.valueOf treats any value other than a case-insensitive "true" as false;
				// the same holds for preload, rebuildClients and all.
				if (debugAttr != null)
					stage.debug = Boolean.valueOf(debugAttr);

				if (attributes.getValue("url")!=null)
					rslUrl = attributes.getValue("url");

				String preloadAttr = attributes.getValue("preload");
				if (preloadAttr != null)
					preload = Boolean.valueOf(preloadAttr);


				String rebuildAttr = attributes.getValue("rebuildClients");
				if (rebuildAttr != null)
					rebuildClients = Boolean.valueOf(rebuildAttr);

				// A root attribute moves the app root and the thread-local app path before
				// initStage, so the stage is set up for the final root; rebuild restores the
				// earlier path afterwards.
				String rootAttr = attributes.getValue("root");
				if (rootAttr != null)
				{
					File f = PathResolver.getThreadLocalPathResolver().resolveFile(rootAttr, true);
					if (f == null)
						throw new SAXParseException("Unable to find library root "+rootAttr, locator);
					approot = f.getAbsolutePath();
				    PathResolver pathResolver = PathResolver.getThreadLocalPathResolver();
					pathResolver.setAppPath(approot);
				}


				// initialize the stage for the library root
				manager.initStage( stage, approot );

				// Runtime shared libraries are loaded with the flag true and static libraries with
				// false; either failing stops the parse.
				String rsl = attributes.getValue("rsl");
				if( rsl != null && !stage.libraryLoader.loadLibraries( manager, stage, rsl, true ) )
					throw new SAXParseException( "Unable to load runtime shared libraries.", locator );

				String lib = attributes.getValue( "lib" );
				if( lib != null && !stage.libraryLoader.loadLibraries( manager, stage, lib, false ) )
					throw new SAXParseException( "Unable to load static libraries.", locator );

			}
			else if( localName.equals("namespace") )
			{
				// A namespace must sit inside library and cannot nest, so currentUri always names
				// a single open namespace.
				if( !inLibrary )
					throw new SAXParseException("Library root element must be 'library'", locator);

				if( inNamespace == true )
				{
					throw new SAXParseException("Library files cannot have nested namespaces", locator);
				}
				inNamespace = true;

				// the uri attribute names the namespace to load
				String nsuri = attributes.getValue("uri");
				if (nsuri == null)
					throw new SAXParseException("Library file namespace element is missing 'uri' attribute", locator);

				// Component elements without their own uri fall back to this value until the
				// namespace closes.
				currentUri = nsuri;
				String attr = attributes.getValue("all");
				boolean loadAll;
				if (attr != null)
					loadAll = Boolean.valueOf(attr).booleanValue();
				else
					loadAll = false;

				if (loadAll)
				{
					// Loading all of a namespace needs a registered manifest and is refused for
					// package URIs.
					if (NamespaceResolver.isPackageURI(nsuri))
						throw new SAXParseException("Package namespaces cannot be loaded using 'all'", locator);

					if (!stage.namespaces.isRegisteredNamespace(nsuri))
						throw new SAXParseException("No namespace manifest has been registered for "+nsuri, locator);

					for (Iterator it = stage.namespaces.getLocalNameIterator(nsuri); it.hasNext(); )
					{
						String cname = (String)it.next();
						Component c = stage.loader.findComponent(nsuri, cname);
						if (c == null)
							throw new SAXParseException("Unable to load library file component " + nsuri + ":" + cname, locator);
						// Components whose type is internal or implicit are skipped; components
						// with no type are still added.
						if (c.getType() != null && (c.getType().isInternal() || c.getType().isImplicit()))
							// skip internal and implicit classes
							continue;
						components.add(c);
					}
				}
			}
			else if( localName.equals("component") )
			{
				if( !inLibrary )
					throw new SAXParseException("Library root element must be 'library'", locator);

				// An explicit uri wins over the enclosing namespace; with neither, the parse
				// fails.
				String nsuri = attributes.getValue("uri");
				String name = attributes.getValue("name");

				if (nsuri == null)
				{
					nsuri = currentUri;
				}

				if (nsuri == null)
				{
					throw new SAXParseException("Library file component has unspecified uri", locator);
				}
				Component c = stage.loader.findComponent(nsuri, name);
				if (c == null)
					throw new SAXParseException("Unable to load library file component " + nsuri + ":" + name, locator);
				components.add(c);
			}
			else if( localName.equals("asset") )
			{
				if( !inLibrary )
					throw new SAXParseException("Library root element must be 'library'", locator);

				// The asset's symbol is only queued for inclusion; nothing is loaded or checked
				// here.
				String symbol = attributes.getValue("symbol");
				if (symbol == null)
					throw new SAXParseException("The asset element requires a symbol attribute ", locator);
                stage.includeSymbols.add(symbol);                
			}
			else if( localName.equals("script") )
			{
				if( !inLibrary )
					throw new SAXParseException("Library root element must be 'library'", locator);
				// Text collected before the script start is dropped, so the action holds only what
				// follows it.
				charBuf.setLength( 0 );
			}
			else if (localName.equals("embed") )
			{
				if( !inLibrary )
					throw new SAXParseException("Library root element must be 'library'", locator);

				// An embed needs a source, a symbol or both; importResource decides how they
				// combine.
				String mimeType = attributes.getValue("mimeType");
				String symbol = attributes.getValue("symbol");
				String source = attributes.getValue("source");
				String newSymbol = attributes.getValue("newSymbol");

				int lineno = locator.getLineNumber();

				if (symbol == null && source == null)
					throw new SAXParseException( "Embed requires the source and/or symbol attribute.", locator );

				try
				{
					// The symbol importResource returns, possibly derived from the loaded root
					// definition, is queued for inclusion.
					String name = importResource(stage.resourceLoader, mimeType, source, symbol, newSymbol);
					if (name != null)
						stage.includeSymbols.add(name);
				}
				catch (LoaderNotFoundException ex)
				{
					// Each import failure becomes a SAXParseException with the locator, so rebuild
					// reports it at the embed's line.
					throw new SAXParseException("Failed to find loader for "+source, locator);
				}
				catch (ResourceNotFoundException ex)
				{
					throw new SAXParseException("Failed to find resource: "+source, locator);
				}
				catch (RootTagNotFoundException ex)
				{
					throw new SAXParseException("Failed to find root symbol in "+source+".  A symbol is required when importing a SWC file.", locator);
				}
				catch (SymbolNotFoundException ex)
				{
					throw new SAXParseException("Failed to find symbol '"+symbol+"' in source "+source, locator);
				}
				catch (SymbolConflictException ex)
				{
					throw new SAXParseException("Symbol '"+symbol+"' already loaded from "+ex.getLocation(), locator);
				}
				catch (LoadResourceException ex)
				{
					throw new SAXParseException("Failed to load resource: "+source+"\nReason: "+ex.getMessage(), locator);
				}
			}
			else
			{
				// Any other element name fails the parse, with the root-element message taking
				// precedence outside a library.
				if( !inLibrary )
					throw new SAXParseException("Library root element must be 'library'", locator);
				throw new SAXParseException("Unknown element in library: "+localName, locator);
			}
		}

		public void endElement(String uri,
							   String localName,
							   String qName)
		{
			// Closing library allows a new library element, and closing a namespace clears the
			// default uri for components.
			if( localName.equals("library") )
			{
				inLibrary = false;
			}
			else if( localName.equals("namespace") )
			{
				inNamespace = false;
				currentUri = null;
			}
			else if( localName.equals( "script" ) && hasChars == true )
			{
				// The buffered text, whitespace included, becomes a stage action, and the buffer
				// is emptied for the next script.
				stage.addAction( charBuf.toString() );
				charBuf.setLength( 0 );
			}
		}

		public void characters( char[] b, int off, int len )
			throws SAXParseException
		{
			// Text is appended for every element, but hasChars turns true only once the buffer
			// holds non-whitespace, e.g. "  \n" alone leaves it false.
			charBuf.append( b, off, len );
			// ignore characters that are strictly whitespace
			if( charBuf.toString().trim().length() > 0 )
				hasChars = true;
		}

		/**
		 * Parser warnings are dropped.
		 */
		public void warning(SAXParseException e)
		{
		}

		/**
		 * Recoverable parser errors are dropped as well.
		 */
		public void error(SAXParseException e)
		{
		}

		/**
		 * Rethrowing makes a fatal error end the parse, and rebuild reports it with its line
		 * number.
		 */
		public void fatalError(SAXParseException e)
			throws SAXParseException
		{
			throw e;
		}

		/**
		 * Called by the parser before the other callbacks, so locator is set whenever an element
		 * handler uses it.
		 */
		public void setDocumentLocator(Locator locator)
		{
			this.locator = locator;
		}

		MxmlManager manager;
		String currentUri = null;
		Stage stage;
		/**
		 * Guards that reject nested library and namespace elements and content outside library.
		 */
		boolean inLibrary = false;
		boolean inNamespace = false;
		/**
		 * Copied into the LibraryBuildState by rebuild after parsing.
		 */
		boolean rebuildClients = true;
		boolean preload = true;
		/**
		 * Null unless the library element has a url attribute; rebuild then keeps the defined url.
		 */
		String rslUrl = null;
        /**
         * Starts as the library file's directory and changes only through the root attribute.
         */
        String approot;

		/**
		 * Collects character data for the current script element between startElement and
		 * endElement.
		 */
		StringBuffer charBuf;
		boolean hasChars;
	}
}
