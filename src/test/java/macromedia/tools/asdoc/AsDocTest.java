/*
 * Runs AsDoc end to end in separate JVMs over four ActionScript files in packages a and b and the
 * top level, then checks the pages written. A run without -d must exit with code 1 and a usage
 * message; a run whose platform charset is US-ASCII but with -encoding UTF-8 must succeed and
 * still write UTF-8 pages. The checks cover superclass, interface and subclass links, a getter and
 * setter merged into one property, @see links, event metadata, the absence of a private and an
 * undocumented member, package indexes, and a walk proving every relative link in every HTML page
 * leads to a written file.
 */
package macromedia.tools.asdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class AsDocTest {
	@Test
	public void documentsTwoPackagesWithLinkedPages() throws Exception {
		Path src = Files.createTempDirectory("asdoc-src");
		Path out = Files.createTempDirectory("asdoc-out");
		write(src.resolve("a/Base.as"), "/** The base class, \u00e9t\u00e9. */\nclass a.Base {\n"
				+ "\t/**\n\t * Starts it.\n\t * @param speed how fast\n\t * @return true when started\n\t */\n"
				+ "\tpublic function start(speed:Number):Boolean { return true; }\n}\n");
		write(src.resolve("a/IThing.as"), "/** A thing. */\ninterface a.IThing {\n"
				+ "\t/** Names it. */\n\tfunction name():String;\n}\n");
		write(src.resolve("b/Sub.as"), "/** Sent on click. */\n[Event(\"click\")]\n[Event(\"change\")]\n"
				+ "/**\n * A sub class.\n * @see a.Base#start\n * @see <a href=\"http://example.com/a\">the A site</a>\n */\n"
				+ "class b.Sub extends a.Base implements a.IThing {\n"
				+ "\t/** The size. */\n\tpublic function get size():Number { return 1; }\n"
				+ "\t/** Sets the size. */\n\tpublic function set size(v:Number):Void { }\n"
				+ "\t/** Hidden. */\n\tprivate var secret:Number;\n\tpublic var plain:String;\n"
				+ "\t/** Names it. */\n\tpublic function name():String { return \"x\"; }\n}\n");
		// x.Missing is not among the sources, so its link must come out with an empty href.
		write(src.resolve("Top.as"), "/**\n * At the top.\n * @see a.Base\n */\nclass Top implements x.Missing {\n}\n");
		// without -d there is no output directory to write to
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("surefire.test.class.path"), "macromedia.tools.asdoc.AsDoc",
				"-rootpath", src.toString(), "-xslpath", new java.io.File("src/main/xsl").getAbsolutePath())
				.directory(out.toFile()).redirectErrorStream(true).start();
		String usage = new String(p.getInputStream().readAllBytes(), "UTF-8");
		// Fails unless the process exits with code 1 and prints the message, which also shows in
		// the failure text.
		assertTrue(usage, p.waitFor() == 1 && usage.contains("An output directory must be given"));

		// a platform charset other than UTF-8 still gives UTF-8 pages
		p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=US-ASCII", "-cp",
				System.getProperty("surefire.test.class.path"), "macromedia.tools.asdoc.AsDoc", "-encoding", "UTF-8",
				"-rootpath", src.toString(), "-xslpath", "src/main/xsl", "-d", out.toString()).inheritIO().start();
		// This run sets no working directory, so the relative -xslpath resolves against the test's
		// own.
		assertEquals(0, p.waitFor());

		String sub = read(out.resolve("b/Sub.xml"));
		// Links are relative to the page's package directory, hence ../a/Base.html from b/Sub.xml.
		assertTrue(sub, sub.contains("<superClass name=\"a.Base\" href=\"../a/Base.html\"/>")
				&& sub.contains("<implements name=\"a.IThing\" href=\"../a/IThing.html\"/>")
				&& sub.contains("<property name=\"size\" type=\"Number\" access=\"public\" static=\"false\""
						+ " canRead=\"true\" canWrite=\"true\">")
				&& sub.contains("<see href=\"../a/Base.html#start\">a.Base#start</see>")
				&& sub.contains("<see href=\"http://example.com/a\">the A site</see>")
				&& sub.contains("<metadata type=\"event\" value=\"event_click\">\r\n<info name=\"name\" value=\"click\"/>")
				&& sub.contains("<metadata type=\"event\" value=\"event_change\">"));
		// secret is private and plain has no doc comment; neither may appear.
		assertFalse(sub, sub.contains("secret") || sub.contains("plain"));
		String base = read(out.resolve("a/Base.xml"));
		assertTrue(base, base.contains("<subClass name=\"b.Sub\" href=\"../b/Sub.html\"/>")
				&& base.contains("<param name=\"speed\" type=\"Number\">\r\n<comment><description>how fast</description>")
				&& base.contains("<return>true when started</return>"));
		// The accented text must survive into both the class page and the package index.
		assertTrue(read(out.resolve("a/Base.html")).contains("The base class, \u00e9t\u00e9.")
				&& read(out.resolve("a/index.html")).contains("The base class, \u00e9t\u00e9."));
		assertTrue(read(out.resolve("b/Sub.html")).contains("<a href=\"../a/Base.html\">a.Base</a>"));
		assertTrue(read(out.resolve("a/index.xml")).contains("href=\"IThing.html\" file=\"IThing.as\""));
		assertTrue(read(out.resolve("a/index.html")).contains("<a href=\"Base.html\">Base</a>"));
		assertTrue(read(out.resolve("asdoc-packages.xml"))
				.contains("<package name=\"b\" href=\"b/index.html\" list=\"b/asdoc-list.html\""));
		String top = read(out.resolve("Top.xml"));
		// Pages at the top level link without a ../ prefix.
		assertTrue(top, top.contains("<implements name=\"x.Missing\" href=\"\"/>")
				&& top.contains("<see href=\"a/Base.html\">a.Base</see>"));
		String master = read(out.resolve("master.xml"));
		// master.xml must be an XML document with no null written in place of a missing value.
		assertTrue(master, master.startsWith("<?xml") && !master.contains("null")
				&& master.contains("<class name=\"b.Sub\"")
				&& master.contains("<interface name=\"a.IThing\""));

		// every link of every page leads to a written page
		for (Iterator it = Files.walk(out).iterator(); it.hasNext();) {
			Path page = (Path) it.next();
			if (!page.toString().endsWith(".html"))
				continue;
			// Takes each href up to a quote or #, so anchors are ignored.
			Matcher m = Pattern.compile("href=\"([^\"#]+)").matcher(read(page));
			while (m.find())
				if (!m.group(1).endsWith(".css") && !m.group(1).startsWith("http:"))
					assertTrue(page + " -> " + m.group(1), Files.exists(page.resolveSibling(m.group(1))));
		}
	}

	/**
	 * Writes UTF-8 explicitly, whatever the platform charset.
	 */
	private static void write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes("UTF-8"));
	}

	/**
	 * Reads as UTF-8, matching the encoding the second run asked for.
	 */
	private static String read(Path file) throws IOException {
		return new String(Files.readAllBytes(file), "UTF-8");
	}
}
