/*
 * Tests embed elements in library files. setUp writes a 2x2 PNG and JPEG, an SVG of a rectangle
 * and a circle, and first.xml, which exports the SVG as Star, sends generated SWCs to gen/, and
 * initialises one Stage for the test. load writes a second library and loads it after first.xml in
 * one semicolon-separated list, so the second can embed symbols from gen/first.swc. One test reads
 * the loaded library's exported tags and recorded dependencies back; the other checks the message
 * for each kind of bad embed.
 */
package flex.compiler;

import static org.junit.Assert.*;

import flex.compiler.linker.Loader;
import flex.util.PathResolver;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import javax.imageio.ImageIO;
import macromedia.swf.tags.DefineSprite;
import macromedia.swf.tags.PlaceObject2;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryEmbedTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;
	/**
	 * JUnit builds a new instance for each test, so these start fresh every time.
	 */
	private MxmlManager manager = new MxmlManager();
	private Stage stage = new Stage();
	private ByteArrayOutputStream messages = new ByteArrayOutputStream();

	/** A PNG, a JPEG, an SVG of two shapes, and a first library exporting the SVG as Star; SWCs go to gen/. */
	@Before
	public void setUp() throws Exception
	{
		dir = tmp.getRoot().getCanonicalFile();
		BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(img, "png", new File(dir, "logo.png"));
		ImageIO.write(img, "jpg", new File(dir, "photo.jpg"));
		write("shape.svg", "<svg xmlns='http://www.w3.org/2000/svg' width='4' height='4'><rect width='2' height='2'/><circle cx='3' cy='3' r='1'/></svg>");
		write("first.xml", "<library><embed source='shape.svg' newSymbol='Star'/></library>");
		PathResolver.setThreadLocalPathResolver(new PathResolver(dir.getPath()));
		MessageHandler.setThreadLocalMessageHandler(new OutputHandler(messages));
		manager.setGeneratedLibDirectory(new File(dir, "gen").getPath());
		manager.initStage(stage, dir.getPath());
	}

	private void write(String name, String text) throws IOException
	{
		Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
	}

	/** Loads the first library, then one of the given body. */
	private boolean load(String name, String body) throws IOException
	{
		write(name, "<library>" + body + "</library>");
		// first.xml comes first in the list, so gen/first.swc exists before the second library
		// embeds from it.
		return stage.libraryLoader.loadLibraries(manager, stage, dir + "/first.xml;" + dir + "/" + name, false);
	}

	@Test
	public void embedsEachResourceUnderItsExportName() throws Exception
	{
		assertTrue(messages.toString(), load("lib.xml", "<embed source='logo.png' newSymbol='png'/><embed source='photo.jpg' newSymbol='jpg'/>"
			+ "<embed source='shape.svg' newSymbol='svg'/><embed source='gen/first.swc' symbol='Star'/>"));

		// the library as the stage loaded it: library.swf's exports read back
		Loader lib = (Loader)stage.libraryLoader.loaders.get(1);
		// Star is also exported by first.xml, yet loading succeeds, so a symbol name repeated in
		// another library is no clash.
		String[] symbols = {"png", "jpg", "svg", "Star"};
		int[] codes = {36, 21, 39, 39}; // lossless bitmap, JPEG bitmap, sprite
		for (int i = 0; i < symbols.length; i++)
			assertEquals(symbols[i], codes[i], lib.getDefinition(symbols[i]).getTag().code);
		// the copied sprite places the copies of its shapes, which come before it
		DefineSprite star = (DefineSprite)lib.getDefinition("Star").getTag();
		// One placement for each of the SVG's two shapes; code 32 is DefineShape3.
		assertEquals(2, star.placements.size());
		assertEquals(32, ((PlaceObject2)star.placements.get(1)).character.code);

		// Every embedded file counts as a dependency, including the SWC built from the other
		// library.
		Map deps = ((BuildState)stage.libraryLoader.buildStates.get(1)).getDependencies();
		String[] sources = {"logo.png", "photo.jpg", "shape.svg", "gen/first.swc"};
		for (int i = 0; i < sources.length; i++)
			assertTrue(sources[i], deps.containsKey(new File(dir, sources[i]).getPath()));
	}

	@Test
	public void reportsEmbedErrors() throws Exception
	{
		// The last case clashes inside one library: the second Star is refused and the message
		// names the file the first came from, logo.png.
		String[][] cases = {
			{"<embed newSymbol='x'/>", "Embed requires the source and/or symbol attribute."},
			{"<embed source='logo.png' symbol='a' newSymbol='b'/>",
				"Failed to load resource: logo.png\nReason: newSymbol can only be used on assets without an existing symbol."},
			{"<embed source='none.png'/>", "Failed to find resource: none.png"},
			{"<embed source='notes.txt'/>", "Failed to find loader for notes.txt"},
			{"<embed source='gen/first.swc'/>", "Failed to find root symbol in gen/first.swc.  A symbol is required when importing a SWC file."},
			{"<embed source='gen/first.swc' symbol='Moon'/>", "Failed to find symbol 'Moon' in source gen/first.swc"},
			{"<embed source='logo.png' newSymbol='Star'/><embed source='gen/first.swc' symbol='Star'/>",
				"Symbol 'Star' already loaded from " + new File(dir, "logo.png")},
		};
		for (int i = 0; i < cases.length; i++)
		{
			messages.reset();
			// Each case uses its own file name, bad0.xml onward, and first.xml is loaded again on
			// the same stage every time.
			assertFalse(cases[i][1], load("bad" + i + ".xml", cases[i][0]));
			assertTrue(messages.toString(), messages.toString().contains(cases[i][1]));
		}
	}
}
