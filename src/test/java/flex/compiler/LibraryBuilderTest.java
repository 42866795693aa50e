/*
 * Tests building and loading libraries from library XML files. setUp writes three ActionScript
 * classes (Button and Helper both extend ui.Base) and a manifest mapping Button in namespace
 * urn:ui to ui.Button into a temporary directory, installs a thread-local path resolver and a
 * message handler that captures output, and registers the manifest with a shared MxmlManager. Each
 * test writes a library file and loads it on a fresh Stage initialised by that manager, then
 * checks the built SWC and its recorded dependencies, reuse or rebuild of the SWC, failure when a
 * dependency's SWC is unreadable, and the messages given for malformed library files.
 */
package flex.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import flex.util.PathResolver;
import macromedia.util.FileUtils;

public class LibraryBuilderTest
{
	/**
	 * Each test gets a fresh directory that JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Canonical root of the temporary folder; every file the tests write and every path they
	 * compare with a dependency key is built from it.
	 */
	private File dir;
	private MxmlManager manager;
	/**
	 * Receives everything the test thread's message handler reports; assertions search it for
	 * errors and show it as failure text.
	 */
	private ByteArrayOutputStream messages = new ByteArrayOutputStream();

	/**
	 * Writes text under the test directory, creating missing parent directories and overwriting
	 * any earlier file of that name.
	 */
	private File write(String path, String text) throws IOException
	{
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Before
	public void setUp() throws Exception
	{
		dir = tmp.getRoot().getCanonicalFile();
		// Both settings are thread-local, so they cover only the test thread; the thread started
		// in the second test installs its own.
		PathResolver.setThreadLocalPathResolver(new PathResolver(dir.getPath()));
		MessageHandler.setThreadLocalMessageHandler(new OutputHandler(messages));
		write("ui/Base.as", "class ui.Base { }");
		write("ui/Button.as", "class ui.Button extends ui.Base { }");
		write("util/Helper.as", "class util.Helper extends ui.Base { }");
		manager = new MxmlManager();
		// The manifest is registered before any stage is initialised, so every stage that load
		// creates knows namespace urn:ui.
		manager.getNamespaces().addManifest("urn:ui", write("manifest.xml", "<m><component name=\"Button\" class=\"ui.Button\"/></m>").getPath());
	}

	/**
	 * Uses a new Stage on each call, so a second load in the same test starts with none of the
	 * first stage's loaders; a failed load shows the captured messages.
	 */
	private Stage load(String library)
	{
		Stage stage = new Stage();
		manager.initStage(stage, dir.getPath());
		assertTrue(messages.toString(), stage.libraryLoader.loadLibraries(manager, stage, library, false));
		return stage;
	}

	@Test
	public void buildsLoadsAndRebuildsWhenSourceChanges() throws Exception
	{
		write("lib.xml", "<library url=\"ui.swf\"><namespace uri=\"urn:ui\" all=\"true\"/>"
			+ "<component uri=\"util.*\" name=\"Helper\"/><script>init();</script></library>");
		Stage stage = load("lib.xml");
		// A library's url attribute is kept in urls at the same index as its build state below.
		assertEquals("ui.swf", stage.libraryLoader.urls.get(0));
		// targetpath is the SWC that the build wrote.
		BuildState state = (BuildState)stage.libraryLoader.buildStates.get(0);
		File swc = new File(state.targetpath);
		ZipFile zip = new ZipFile(swc);
		String catalog = FileUtils.read(zip.getInputStream(zip.getEntry("catalog.xml")), "UTF-8");
		// Button comes in through the namespace with all="true" and is recorded with its source
		// file; Helper is named by package uri and class name.
		assertTrue(catalog, catalog.contains("name=\"Button\" uri=\"urn:ui\" class=\"ui.Button\" source=\"ui/Button.as\""));
		assertTrue(catalog, catalog.contains("name=\"Helper\" uri=\"util.*\" class=\"util.Helper\""));
		assertTrue(catalog, catalog.contains("<script>init();</script>"));
		// Base is packed although the library never names it, because both listed classes extend
		// it; null reads it in the platform encoding.
		assertEquals("class ui.Base { }", FileUtils.read(zip.getInputStream(zip.getEntry("ui/Base.as")), null));
		assertTrue(zip.getEntry("library.swf") != null && zip.getEntry("util/Helper.as") != null);
		zip.close();
		File base = new File(dir, "ui/Base.as");
		assertEquals(Long.valueOf(base.lastModified()), state.getDependencies().get(base.getPath()));
		assertTrue(state.getDependencies().containsKey(new File(dir, "lib.xml").getPath()));
		// Keys are file paths and values their last-modified times when built; the count pins the
		// full set at four.
		assertEquals(4, state.getDependencies().size());

		// With the SWC stamped 1000 and no source changed, the reload leaves the stamp at 1000, so
		// the SWC was reused rather than rebuilt.
		swc.setLastModified(1000);
		load("lib.xml");
		assertEquals(1000, swc.lastModified());
		// Moving Base.as 5000 ms into the past still forces a rebuild, which shows the check
		// compares recorded times for inequality, not just for newer files.
		base.setLastModified(base.lastModified() - 5000);
		load("lib.xml");
		assertTrue(swc.lastModified() != 1000);
	}

	@Test
	public void releasesLibraryWhoseDependencyFailsToLoad() throws Exception
	{
		write("base.xml", "<library><component uri=\"util.*\" name=\"Helper\"/></library>");
		// top.xml names base.xml through its lib attribute, so loading top builds base first.
		write("top.xml", "<library lib=\"base.xml\"><component uri=\"util.*\" name=\"Helper\"/></library>");
		// Build state 0 belongs to base.xml, the library that top depends on.
		File baseSwc = new File(((BuildState)load("top.xml").libraryLoader.buildStates.get(0)).targetpath);
		long time = baseSwc.lastModified();
		// Empties the SWC but restores its time, so the dependency check sees nothing changed and
		// tries to load the broken file instead of rebuilding it.
		new FileWriter(baseSwc).close();
		baseSwc.setLastModified(time);
		Stage stage = new Stage();
		manager.initStage(stage, dir.getPath());
		assertFalse(stage.libraryLoader.loadLibraries(manager, stage, "top.xml", false));
		assertTrue(messages.toString(), messages.toString().contains("unable to load library " + baseSwc.getPath()));

		// a load on another thread waits for no lock left behind
		Thread other = new Thread()
		{
			// Its load result is not checked; the thread only has to finish within ten seconds,
			// showing that the failed load above released whatever it held.
			public void run()
			{
				PathResolver.setThreadLocalPathResolver(new PathResolver(dir.getPath()));
				MessageHandler.setThreadLocalMessageHandler(new OutputHandler(new ByteArrayOutputStream()));
				Stage stage = new Stage();
				manager.initStage(stage, dir.getPath());
				stage.libraryLoader.loadLibraries(manager, stage, "top.xml", false);
			}
		};
		// As a daemon, a thread that hangs cannot keep the JVM running after the test.
		other.setDaemon(true);
		other.start();
		other.join(10000);
		assertFalse(other.isAlive());
	}

	@Test
	public void reportsLibraryFileErrors() throws Exception
	{
		// Nested library elements, a component whose class file does not exist, and a root element
		// other than library.
		String[][] cases = {
			{ "<library><library/></library>", "Library elements may not be nested" },
			{ "<library><component uri=\"util.*\" name=\"Missing\"/></library>", "Unable to load library file component util.*:Missing" },
			{ "<component uri=\"util.*\" name=\"Helper\"/>", "Library root element must be 'library'" },
		};
		for (int i = 0; i < cases.length; i++)
		{
			// Clears earlier output so each case is checked only against its own messages.
			messages.reset();
			write("bad" + i + ".xml", cases[i][0]);
			Stage stage = new Stage();
			manager.initStage(stage, dir.getPath());
			assertFalse(stage.libraryLoader.loadLibraries(manager, stage, "bad" + i + ".xml", false));
			assertTrue(messages.toString(), messages.toString().contains("Error: Error compiling library: " + cases[i][1]));
		}
	}
}
