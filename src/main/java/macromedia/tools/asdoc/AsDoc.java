/*
 * Generates HTML API documentation for ActionScript sources. Settings come from the command line,
 * and each .as file's type is loaded through compiler package managers so its class or interface
 * node can be recorded. The node trees are then turned into documentation objects, which are
 * written as per-class XML, per-directory index XML, a package list and a combined master.xml; XSL
 * stylesheets turn each of these into HTML. The stages share sorted maps keyed by file path, class
 * name and node: processFile fills them and every later step reads them, so makeAsdocs must run
 * loading, subclass discovery, document building and writing in that order. Output paths mirror
 * the source tree by replacing the leading oldBaseSize characters of each path with the output
 * directory.
 */
package macromedia.tools.asdoc;

import flex.compiler.ASClassLoader;
import flex.compiler.CompilerPackageManager;
import flex.compiler.ConsoleOutputHandler;
import flex.compiler.MessageHandler;
import flex.compiler.NamespaceResolver;
import flex.compiler.parser.BuiltinLoader;
import flex.compiler.reflect.CustomAttribute;
import flex.compiler.reflect.Type;
import flex.compiler.swc.IntrinsicsParser;
import flex.compiler.swc.SwcLoader;
import flex.util.PathResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import macromedia.asc.AsArrayReference;
import macromedia.asc.AsAttributes;
import macromedia.asc.AsClass;
import macromedia.asc.AsCustomAttribute;
import macromedia.asc.AsDeclareVars;
import macromedia.asc.AsDocComment;
import macromedia.asc.AsFunction;
import macromedia.asc.AsInterface;
import macromedia.asc.AsList;
import macromedia.asc.AsLocalVar;
import macromedia.asc.AsNode;
import macromedia.asc.AsPackage;
import macromedia.asc.AsPackageNode;
import macromedia.asc.AsString;
import macromedia.util.FileUtils;
import macromedia.util.StringUtils;
import macromedia.util.Trace;

import org.apache.commons.collections.TreeBag;

public final class AsDoc {
    /**
     * Collects each class's XML fragment without a header, in the order generateAsDoc is called;
     * writeMasterXml wraps the whole string once at the end.
     */
    private String masterXml = "";
    /**
     * Directory holding the stylesheets loaded by name: asdoc.xsl, asdoc-tag.xsl,
     * package-list.xsl, package-details.xsl and class-list.xsl.
     */
    private String xslPath;
    /**
     * Canonical path with no trailing separator (parseSettings trims it); class names are derived
     * from the part of a file path that follows it.
     */
    private String rootpath;
    /**
     * Dotted package names, each ending in "."; null means the filename filter accepts every
     * package.
     */
    private List packages;
    private String css_stylesheet_filename = "style.css";
    private String outputPath;
    /**
     * Canonical source and library paths, used by both the ActionScript class loader and the SWC
     * loader in initManagers.
     */
    private String[] asPath = new String[0];
    private String encoding;
    private String systemPath;
    private String topLevel;
    private List excludeClasses;
    private List excludePackages;
    private File[] files;

    /**
     * Passed to both package managers when they are created; command-line options and main OR
     * further bits into it beforehand.
     */
    private int compilerFlags = 2049;
    /**
     * Length of the root directory's path string; replaceBasePath cuts this many leading
     * characters before prefixing the output directory.
     */
    private int oldBaseSize = 0;
    private boolean verbose = false;
    private int asversion = 2; // default to AS2
    private int version = 7;
    private final int action = 5;
    private boolean incPrivate = false;
    private boolean incUncommented = false;
    private boolean mxmltag = false;
    private boolean includeExamplesTag = false;

    private CompilerPackageManager builtinPackageManager;
    private CompilerPackageManager appPackageManager;
    private NamespaceResolver namespaces;
    private FilenameFilter filenameFilter;

    /**
     * Source file path to the package node loaded from it, or to null when the class could not be
     * loaded; keys are sorted by en-US collation.
     */
    private final TreeMap m_filenameMap = new TreeMap(Collator.getInstance(
	    new Locale("en", "US", "")));
    /**
     * Class or interface node to the path of the file it came from, ordered by full class name;
     * its iteration order drives document building, subclass lists and the class indexes.
     */
    private final TreeMap m_classNodeMap = new TreeMap(
	    new AsPackageNodeComparator());
    private final TreeMap m_classMap = new TreeMap(Collator.getInstance(
	    new Locale("en", "US", "")));
    /**
     * Package name to the file path of the last class processed in that package; the package index
     * derives each package's directory from that path.
     */
    private final TreeMap m_packageMap = new TreeMap(Collator.getInstance(
	    new Locale("en", "US", "")));
    /**
     * Superclass name to the list of nodes whose extends clause names it, filled by
     * buildDirectKnownSubclasses before any class document is built.
     */
    private final HashMap m_directKnownSubClasses = new HashMap();
    /**
     * Full class name to its DocumentedClass or DocumentedInterface, created on first request so
     * that superclass references and mixins share the same objects as the class's own document.
     */
    private final HashMap m_documentedClasses = new HashMap();

    private String fields = "";
    private StringBuffer inherited;
    private StringBuffer classAttributes;
    private StringBuffer methods;
    private StringBuffer constructors;
    /**
     * Number of two-space units indentString emits; both index generators set it to 1 when they
     * open a new document.
     */
    private int m_indent = 0;

    private AsDoc() {
    }

    /**
     * Runs the whole pipeline and then copies index.html to overview-summary.html. Any IOException
     * from a stage aborts the run, but transform errors are only printed. The later stages depend
     * on what the earlier ones put into the shared maps.
     */
    private void makeAsdocs() throws FileNotFoundException, IOException {
	File root = new File(rootpath);
	if (root.isDirectory()) {
	    // A directory root is its own base, so output paths keep everything after the root
	    // directory's path.
	    oldBaseSize = root.getPath().length();
	    PathResolver.setThreadLocalPathResolver(new PathResolver(rootpath));
	} else {
	    // A single-file root uses its parent directory as the base for both the path resolver and
	    // output path mapping.
	    String rootDirectory = root.getParent();
	    oldBaseSize = rootDirectory.length();
	    PathResolver.setThreadLocalPathResolver(new PathResolver(
		    rootDirectory));
	}
	// needed for message handler
	MessageHandler.setThreadLocalMessageHandler(new ConsoleOutputHandler());

	// Must come before processing because processFile asks appPackageManager to find each type.
	initManagers();

	if (files == null) {
	    processFilesAndDirectories(root);
	} else {
	    processFilesAndDirectories(files);
	}
	// Subclass lists have to exist before buildClassDocuments, since processClass and
	// processInterface read them.
	buildDirectKnownSubclasses();
	buildClassDocuments(true, mxmltag);

	if (files == null) {
	    writeXmlFromFilesAndDirectories(root, true);
	} else {
	    writeXmlFromFilesAndDirectories(files, true);
	}

	// The package list depends on m_packageMap, which only buildClassDocuments fills.
	writePackageIdx();
	// Writes the index for the root directory with allClasses set, so every recorded class is
	// listed regardless of which directory it lives in.
	writeXmlFromFile(root, true, true);
	// Last, because every generateAsDoc call before this has appended its fragment to masterXml.
	writeMasterXml();
	// Copy index.html to overview-summary.html
	File newFile = new File(outputPath, "index.html");
	// index.html was produced by the root index transform above, into the output directory itself.
	String filestring = FileUtils.readFile(newFile.getPath(), "UTF-8");
	File f = new File(outputPath, "overview-summary.html");
	Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
	w.write(filestring);
	w.close();
    }

    /**
     * Writes asdoc-packages.xml into the output directory, creating the directory if needed, then
     * turns it into asdoc-packages.html with package-list.xsl. Transform failures print the index
     * path and, with Trace.error, a stack trace; I/O failures propagate to makeAsdocs.
     */
    private void writePackageIdx() throws IOException {
	// Asdoc-packages.xml has all of the packages in it
	String xmlResult = generateAsDocPkgIdx(rootpath, null);

	File idxFile = new File(outputPath, "asdoc-packages.xml");
	File newDirs = new File(idxFile.getParent());
	newDirs.mkdirs();
	Writer writer = new OutputStreamWriter(new FileOutputStream(idxFile), "UTF-8");
	writer.write(xmlResult, 0, xmlResult.length());
	writer.close();

	// An empty outputPath keeps the path and only swaps the extension, so the HTML lands beside
	// the XML.
	String htmlFilename = replaceBasePath(idxFile, "", ".html");

	try {
	    File xslIdxFile = new File(xslPath, "package-list.xsl");

	    xmlToHtml(idxFile, xslIdxFile, htmlFilename);

	    // Slurp in the file and spit it out again adding <!--livedocs:no-- >
	    String filestring = FileUtils.readFile(htmlFilename, "UTF-8");
	    Writer fw = new OutputStreamWriter(new FileOutputStream(htmlFilename), "UTF-8");
	    fw.write("<!--livedocs:no-->\r\n");
	    fw.write(filestring);
	    fw.close();

	} catch (TransformerConfigurationException tcex) {
	    System.err.println(idxFile.getCanonicalPath());
	    if (Trace.error)
		tcex.printStackTrace();
	} catch (TransformerException tex) {
	    System.err.println(idxFile.getCanonicalPath());
	    if (Trace.error)
		tex.printStackTrace();
	}
    }

    /**
     * Each entry is handled exactly like a single file or directory given alone.
     */
    private void processFilesAndDirectories(File[] fileList) throws IOException {
	for (int i = 0; i < fileList.length; i++) {
	    processFilesAndDirectories(fileList[i]);
	}
    }

    /**
     * Directories are walked through filenameFilter, so only .as, .swc and dot-less names inside
     * accepted packages are visited. An exception while loading one file is printed and the walk
     * continues with the next.
     */
    private void processFilesAndDirectories(File f) throws IOException {
	if (f.isDirectory()) {
	    File[] asfiles = f.listFiles(filenameFilter);
	    for (int i = 0; i < asfiles.length; i++) {
		processFilesAndDirectories(asfiles[i]);
	    }
	} else
	    try {
		// processFile ignores anything not ending in ".as", so .swc files pass through this stage
		// without effect.
		processFile(f);
	    } catch (Exception e) {
		System.err.println("Exception while compiling " + f + " : " + e);
		if (Trace.error)
		    e.printStackTrace();
	    }
    }

    private void writeXmlFromFilesAndDirectories(File[] fileList,
	    boolean bWriteHtml) throws IOException {
	for (int i = 0; i < fileList.length; i++) {
	    writeXmlFromFilesAndDirectories(fileList[i], bWriteHtml);
	}
    }

    /**
     * Children are written before the directory's own index. Files without a usable extension are
     * skipped, and writeXmlFromFile then acts only on .as and .swc files.
     */
    private void writeXmlFromFilesAndDirectories(File file, boolean bWriteHtml)
	    throws IOException {
	if (file.isDirectory()) {
	    File[] fileList = file.listFiles(filenameFilter);
	    for (int i = 0; i < fileList.length; i++) {
		writeXmlFromFilesAndDirectories(fileList[i], bWriteHtml);
	    }
	    writeXmlFromFile(file, bWriteHtml, false);
	} else {
	    String extension = getExtension(file);
	    if (extension != null) {
		writeXmlFromFile(file, bWriteHtml, false);
	    }
	}
    }

    /**
     * Builds two package managers linked as parent and child. The builtin manager loads system
     * definitions from systemPath at once, with priority 99. The application manager resolves
     * classes from asPath at priority 5 and also gets an SWC loader that tries each asPath entry,
     * printing a message for each that fails without stopping the run. One NamespaceResolver is
     * shared by all loaders.
     */
    private void initManagers() {
	namespaces = new NamespaceResolver();

	builtinPackageManager = new CompilerPackageManager(this.version,
		this.topLevel, compilerFlags);
	BuiltinLoader builtinLoader = new BuiltinLoader(new String[] { systemPath });
	builtinLoader.setNamespaceResolver(namespaces);
	builtinLoader.setDefaultPriority(99);
	builtinLoader.pm = builtinPackageManager;
	builtinLoader.debug = false;
	builtinLoader.setParent(builtinPackageManager);
	builtinPackageManager.addLoader(builtinLoader);
	builtinLoader.load();

	appPackageManager = new CompilerPackageManager(this.version, this.topLevel, compilerFlags);
	appPackageManager.setEncoding(encoding);

	ASClassLoader asLoader = new ASClassLoader(asPath, false, null, appPackageManager);
	asLoader.setNamespaceResolver(namespaces);
	asLoader.setParent(appPackageManager);
	asLoader.setDefaultPriority(5);
	asLoader.pm = appPackageManager;
	asLoader.debug = false;
	appPackageManager.addLoader(asLoader);
	appPackageManager.setParent(builtinPackageManager);

	// While the asPath entries load, the SWC loader's parent is the builtin manager; it is
	// re-parented to the application manager only after being added to it.
	SwcLoader libLoader = new SwcLoader(false);
	libLoader.setNamespaceResolver(namespaces);
	libLoader.setParent(builtinPackageManager);
	for (int i = 0; i < asPath.length; i++) {
	    if (!libLoader.load(asPath[i])) {
		System.out.println("Error loading SWC path " + asPath[i]);
	    }
	}
	appPackageManager.addLoader(libLoader);
	libLoader.setParent(appPackageManager);
    }

    /**
     * Turns a file path under rootpath into a dotted class name: the canonical path loses the root
     * and one separator, is cut at its last ".as", and has separators replaced by dots. Example:
     * rootpath "/src" and file "/src/mx/core/View.as" give "mx.core.View". Paths no longer than
     * the root, and names without ".as" such as directories, give "".
     */
    private String toClassName(File f) throws IOException {
	String canonicalPath = f.getCanonicalPath();
	// Check if the path is shorter than rootpath+1, meaning this is not
	// a .as file in a root directory but in a directory above.
	if (canonicalPath.length() <= rootpath.length()) {
	    return "";
	}
	String className = canonicalPath.substring(rootpath.length() + 1);
	int index = className.lastIndexOf(".as");
	if (index != -1) {
	    className = className.substring(0, index);
	    className = className.replace(File.separatorChar, '.');
	    return className;
	} else {
	    return "";
	}
    }

    /**
     * Loads the class of the given .as file and records its class or
     * interface node.
     *
     * @param f
     *            the .as file
     */
    private void processFile(File f) throws IOException {
	String fileName = f.getPath();
	if (fileName.endsWith(".as")) {
	    String className = toClassName(f);
	    if (isExcluded(className)) {
		return;
	    }
	    if (verbose)
		System.out.println("Loading class '" + className + "' from "
			+ fileName);

	    // Finding the type makes the package manager load and parse the file; a file whose type
	    // isn't found gets no entry in any map.
	    Type t = appPackageManager.findType(className);
	    if (t == null) {
		System.err.println("Error: Unable to find type '" + className + "'");
		return;
	    }

	    // The manager's own package map, keyed by class name, holds the AsPackage whose node tree
	    // is documented.
	    AsPackage p = (AsPackage)appPackageManager.m_packageMap.get(className);

	    if (p != null) {
		AsPackageNode node = p.getPackageNode();
		// Recorded before the search so generateAsDoc can later go from the file path back to the
		// node.
		m_filenameMap.put(fileName, node);
		AsNode classNode = node;
		int cnt = 0;

		// Tests the package node itself first and then its children in order; the first class (56)
		// or interface (58) is registered and the method returns, so at most one type per file is
		// recorded.
		while (cnt <= node.getNumChild()) {
		    int nodeType = classNode.getType();
		    // 56 = class, 58 = interface
		    if (nodeType == 56
			    || nodeType == 58) {
			// The node is keyed by full class name for lookups and also mapped back to its file
			// for link building.
			m_classMap.put(((AsPackageNode) classNode)
				.getClassName(), classNode);
			m_classNodeMap.put(classNode, fileName);
			return;
		    }
		    classNode = node.getChild(cnt);
		    cnt++;
		}
		return;
	    }

	    // The class could not be loaded. Handle reporting of it.
	    m_filenameMap.put(fileName, null);
	    System.err.println("Error: Unable to load class from " + fileName);
	}
    }

    /**
     * A class is excluded when its full name is in excludeClasses, or when its package equals an
     * excluded package or starts with one as a plain string prefix. Example: "-excludes
     * mx.controls.*" stores "mx.controls", which excludes both "mx.controls.Button" and
     * "mx.controls.grid.Cell". A name without a dot has the empty package.
     */
    private boolean isExcluded(String className) {
	int index = className.lastIndexOf(".");
	String packageName;

	if (index != -1) {
	    packageName = className.substring(0, index);
	} else {
	    packageName = "";
	}

	if (excludeClasses != null && excludeClasses.contains(className)) {
	    if (verbose)
		System.out.println("Excluding class '" + className + "'");
	    return true;
	}
	if (excludePackages != null) {
	    if (excludePackages.contains(packageName)) {
		return true;
	    }
	    Iterator it = excludePackages.iterator();
	    while (it.hasNext()) {
		String pkg = (String) it.next();
		if (packageName.indexOf(pkg) == 0) {
		    return true;
		}
	    }
	    if (verbose)
		System.out.println("Excluding package '" + packageName + "'");
	}
	return false;
    }

    /**
     * Builds a fresh transformer from the stylesheet on each call and writes the result to
     * htmlFilename, replacing any existing file. Configuration and transform errors propagate to
     * the caller, which reports them.
     */
    private static void xmlToHtml(File xmlPath, File xslPath,
	    String htmlFilename) throws MalformedURLException, IOException,
	    TransformerConfigurationException, TransformerException {

	File htmlFile = new File(htmlFilename);

	TransformerFactory tFactory = TransformerFactory.newInstance();

	Source xmlSource = new StreamSource(xmlPath);
	Source xslSource = new StreamSource(xslPath);
	Transformer transformer = tFactory.newTransformer(xslSource);
	transformer
		.transform(xmlSource, new StreamResult(htmlFile));
    }

    /**
     * Handles three cases. For a directory, it writes index.xml plus index.html and
     * asdoc-list.html from it. For a .as file, it writes the class XML and HTML, plus a tag page
     * when mxmltag is set. For a .swc archive, it documents each .as entry inside it.
     */
    private void writeXmlFromFile(File f, boolean bWriteHtml, boolean bAllClasses)
	    throws IOException {
	// A path ending in '.', such as "src/.", is reported and skipped.
	if (f.isDirectory() && f.getPath().charAt(f.getPath().length() - 1) == '.') {
	    System.out.println(f.getPath()
		    + " is a directory with a '.'.  Skipping...");
	    return;
	}

	// Directories and archives give an empty class name here, so only the empty package is checked
	// against the exclusions for them.
	String className = toClassName(f);
	if (isExcluded(className)) {
	    return;
	}

	// Mirrors the source path under the output directory. Example: root "/src" (oldBaseSize 4),
	// outputPath "/out" and file "/src/mx/View.as" give "/out/mx/View.xml"; a directory keeps its
	// name, so "/src/mx" gives "/out/mx".
	String xmlFilename = replaceBasePath(f, this.outputPath, ".xml");

	if (f.isDirectory()) {
	    // Passes every recorded class sorted by leaf name; generateAsDocIdx keeps only those whose
	    // file sits directly in this directory unless bAllClasses is set.
	    String xmlResult = generateAsDocIdx(f.getPath(),
		    classesSortedByLeafName(m_classNodeMap.keySet()), null, bAllClasses);

	    File idxFile = new File(xmlFilename, "index.xml");
	    File newDirs = new File(idxFile.getParent());
	    newDirs.mkdirs();
	    Writer writer = new OutputStreamWriter(new FileOutputStream(idxFile), "UTF-8");
	    writer.write(xmlResult, 0, xmlResult.length());
	    writer.close();

	    String htmlFilename = replaceBasePath(idxFile, "", ".html");

	    try {
		File xslIdxFile = new File(xslPath, "package-details.xsl");

		xmlToHtml(idxFile, xslIdxFile, htmlFilename);

		// Slurp in the file and spit it out again adding <!--livedocs:no-- >
		File file = new File(htmlFilename);
		String filestring = FileUtils.readFile(file.getPath(), "UTF-8");
		Writer fw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		fw.write("<!--livedocs:no-->\r\n");
		fw.write(filestring);
		fw.close();

	    } catch (Exception e) {
		System.err.println(idxFile.getCanonicalPath());
		if (Trace.error)
		    e.printStackTrace();
	    }

	    // This one creates the asdoc-list.html file in each folder
	    // which has the links on it.
	    htmlFilename = htmlFilename.substring(0, htmlFilename.lastIndexOf(File.separator) + 1) + "asdoc-list.html";

	    try {
		File classlstFile = new File(xslPath, "class-list.xsl");

		xmlToHtml(idxFile, classlstFile, htmlFilename);

		// Slurp in the file and spit it out again adding <!--livedocs:no-- >
		String filestring = FileUtils.readFile(htmlFilename, "UTF-8");
		Writer fw = new OutputStreamWriter(new FileOutputStream(htmlFilename), "UTF-8");
		fw.write("<!--livedocs:no-->\r\n");
		fw.write(filestring);
		fw.close();

	    } catch (Exception e) {
		System.err.println(idxFile.getCanonicalPath());
		if (Trace.error)
		    e.printStackTrace();
	    }
	} else if (f.getPath().endsWith(".as")) {
	    generateAsDoc(f.getPath(), xmlFilename, bWriteHtml);

	    // The tag page is extra output from the same fragment; for "View.xml" the pages are
	    // "View.html" and "ViewTag.html".
	    if (mxmltag) {
		generateMXMLTagDoc(f.getPath(), xmlFilename, bWriteHtml);
	    }
	} else if (f.getPath().endsWith(".swc")) {
	    // Any failure while opening or reading the archive stops work on it, with a stack trace
	    // only when Trace.error is set.
	    try {
		ZipFile zipFile = new ZipFile(f.getPath());
		Enumeration e = zipFile.entries();

		while (e.hasMoreElements()) {
		    ZipEntry zipEntry = (ZipEntry) e.nextElement();

		    if (zipEntry.getName().endsWith(".as")) {
			System.out.println("witing xml zip entry: " + zipEntry.getName());

			// Archive entries are mapped beside the archive, not under the output directory:
			// "/lib/a.swc" with entry "mx/X.as" gives "/lib/mx/X.xml".
			xmlFilename = f.getParentFile() + "/" + zipEntry.getName();

			int extIdx = xmlFilename.lastIndexOf(".");

			xmlFilename = xmlFilename.substring(0, extIdx) + ".xml";

			// Entry names can contain ".." segments, so the resolved target must still lie inside
			// the archive's directory or the entry is skipped.
			if (!isInsideDirectory(f.getAbsoluteFile().getParentFile(),
				new File(xmlFilename))) {
			    System.err.println("Skipping zip entry outside of "
				    + f.getParentFile() + ": " + zipEntry.getName());
			    continue;
			}

			// The key passed on is the archive path, '#', then the entry name.
			generateAsDoc(f.getPath() + "#" + zipEntry.getName(),
				xmlFilename, bWriteHtml);
		    }
		}
		zipFile.close();
	    } catch (Exception ex) {
		if (Trace.error)
		    ex.printStackTrace();
	    }

	}
    }

    /**
     * Both paths are made canonical first, so ".." segments and links are resolved before the
     * prefix test. The separator is appended so "/lib2/x" doesn't count as inside "/lib". A null
     * directory is never treated as containing anything.
     */
    private static boolean isInsideDirectory(File dir, File file)
	    throws IOException {
	if (dir == null) {
	    return false;
	}
	String base = dir.getCanonicalPath();
	String path = file.getCanonicalPath();
	String prefix = base.endsWith(File.separator) ? base : base
		+ File.separator;
	return path.startsWith(prefix);
    }

    /**
     * Wraps all collected fragments in one document with an empty file path, so its stylesheet
     * link is the bare CSS file name, and writes it as master.xml in the output directory.
     */
    private void writeMasterXml() throws IOException {
	masterXml = addAsDocHeader(masterXml, "");

	File xmlFile = new File(outputPath, "master.xml");
	Writer writer = new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8");
	writer.write(masterXml, 0, masterXml.length());
	writer.close();
    }

    /**
     * Puts the XML declaration, an opening asdoc element and a stylesheet link before the fragment
     * and closes the element after it. The link is computed from the file's directory: backslashes
     * become '/' and the path is cut at its last '/' when that lies beyond the first character.
     * Example: "/src/mx/View.as" gives directory "/src/mx".
     */
    private String addAsDocHeader(String xml, String filepath) {
	String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n<asdoc>\r\n";
	String directoryName = "";

	if (filepath != null && filepath != "") {
	    directoryName = filepath.replace('\\', '/');

	    if (directoryName.lastIndexOf('/') > 0) {
		directoryName = directoryName.substring(0, directoryName.lastIndexOf('/'));
	    }

	    header += generateCSSStyleLink(directoryName);
	} else {
	    header += generateCSSStyleLink("");
	}

	return header + xml + "</asdoc>";
    }

    /**
     * Besides writing the page, this appends the fragment without a header to masterXml. That
     * makes call order decide the order of entries in master.xml.
     */
    private void generateAsDoc(String filepath, String xmlFilename,
	    boolean bWriteHtml) throws IOException {
	// With no class given, the fragment is found through the file path recorded by processFile.
	String xmlResult = generateAsDoc(filepath, null);
	masterXml += "\r\n" + xmlResult;
	// The header is added only after the bare fragment has gone into masterXml, so master.xml
	// holds no nested headers.
	xmlResult = addAsDocHeader(xmlResult, filepath);

	File xmlFile = new File(xmlFilename);
	File newDirs = new File(xmlFile.getParent());
	newDirs.mkdirs();
	Writer writer = new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8");
	writer.write(xmlResult, 0, xmlResult.length());
	writer.close();

	if (bWriteHtml) {
	    try {
		File asdocFile = new File(xslPath, "asdoc.xsl");
		// The HTML file goes beside the XML file, with the same name and ".html".
		String htmlFilename = replaceBasePath(xmlFile, "", ".html");

		if (verbose) {
		    System.out.println("Creating " + htmlFilename + " from "
			    + xmlFile);
		}

		xmlToHtml(xmlFile, asdocFile, htmlFilename);
	    } catch (Exception e) {
		System.err.println(xmlFile.getCanonicalPath());
		if (Trace.error)
		    e.printStackTrace();
	    }
	}
    }

    /**
     * Writes the same fragment as generateAsDoc to the same XML file, but does not append it to
     * masterXml, and renders it with asdoc-tag.xsl into a "Tag.html" page beside it. Transform
     * failures are printed, not thrown.
     */
    private void generateMXMLTagDoc(String filepath, String xmlFilename,
	    boolean bWriteHtml) throws IOException {
	String xmlResult = generateAsDoc(filepath, null);

	File xmlFile = new File(xmlFilename);
	File newDirs = new File(xmlFile.getParent());
	newDirs.mkdirs();
	Writer writer = new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8");
	xmlResult = addAsDocHeader(xmlResult, filepath);
	writer.write(xmlResult, 0, xmlResult.length());
	writer.close();

	if (bWriteHtml) {
	    try {
		File asdocFile = new File(xslPath, "asdoc-tag.xsl");
		String htmlFilename = replaceBasePath(xmlFile, "", "Tag.html");

		if (verbose) {
		    System.out.println("Creating " + htmlFilename + " from "
			    + xmlFile);
		}

		xmlToHtml(xmlFile, asdocFile, htmlFilename);
	    } catch (Exception e) {
		System.err.println(xmlFile.getCanonicalPath());
		if (Trace.error)
		    e.printStackTrace();
	    }
	}
    }

    /**
     * Cuts the whole path at its last '.', which can fall in a directory name. Returns null when
     * there is no dot, when the dot is the first character, or when it is the last.
     */
    private static String removeExtension(File f) {
	String path = null;
	String s = f.getPath();
	int i = s.lastIndexOf('.');

	if (i > 0 && i < s.length() - 1) {
	    path = s.substring(0, i);
	}
	return path;
    }

    /**
     * Files get their extension swapped for newExt, while directories keep their path unchanged.
     * With a non-empty outputPath, the first oldBaseSize characters (the root directory) are
     * replaced by outputPath; with "" the path stays where it is.
     */
    private String replaceBasePath(File f, String outputPath, String newExt) {
	String path;
	if (!f.isDirectory()) {
	    path = removeExtension(f) + newExt;
	} else {
	    path = f.getPath();
	}

	if (outputPath != "") {
	    path = outputPath + path.substring(this.oldBaseSize);
	}

	return path;
    }

    /**
     * Returns the lower-cased text after the last dot of the file name. A name with no dot, a
     * leading dot such as ".project", or a trailing dot gives null.
     */
    private static String getExtension(File f) {
	String ext = null;
	String s = f.getName();
	int i = s.lastIndexOf('.');

	if (i > 0 && i < s.length() - 1) {
	    ext = s.substring(i + 1).toLowerCase();
	}
	return ext;
    }

    private boolean includePrivate() {
	return incPrivate;
    }

    private boolean includeUncommented() {
	return incUncommented;
    }

    /**
     * Builds a link element whose href climbs one "../" per directory level of directoryName below
     * rootpath. Example: rootpath "/src" and "/src/mx/core" give packagePath "mx/core/" and href
     * "../../style.css". A directory that is empty, equal to the root or not under the root gets
     * the bare stylesheet name.
     */
    private String generateCSSStyleLink(String directoryName) {

	String packagePath = null;

	StringBuffer link = new StringBuffer(90);
	link.append("<link rel=\"stylesheet\" href=\"");

	if (directoryName != null && directoryName != "") {
	    String root = this.rootpath.replace('\\', '/');
	    directoryName = directoryName.replace('\\', '/');

	    // make sure the directory passed to this function matches the
	    // rootpath and then strip it off
	    int pkg = directoryName.indexOf(root);

	    if (pkg == 0) {
		packagePath = directoryName.substring(root.length());

		packagePath = packagePath.trim();

		if (packagePath.startsWith("/")) {
		    packagePath = packagePath.substring(1);
		}

		if (packagePath.length() > 0) {

		    if (!packagePath.endsWith("/")) {
			packagePath += "/";
		    }

		    // Separators come back as tokens: each name token becomes ".." and each "/" is copied.
		    StringTokenizer st = new StringTokenizer(packagePath, "/",
			    true);
		    while (st.hasMoreTokens()) {

			String token = st.nextToken();

			if (token.equals("/")) {
			    link.append("/");
			} else {
			    link.append("..");
			}
		    }
		}
	    }
	}

	link.append(css_stylesheet_filename);
	link.append("\" type=\"text/css\" />\r\n");

	return link.toString();
    }

    /**
     * Returns the nodes ordered by the leaf part of their class name rather than by full name.
     */
    private Collection classesSortedByLeafName(Collection classes) {
	TreeBag treeBag = new TreeBag(new LeafNameComparator());
	treeBag.addAll(classes);
	return treeBag;
    }

    /**
     * Builds the index XML for one directory. With a null node, the result is a complete document
     * whose asdocidx root carries allClasses="true" when requested. Each class or interface
     * becomes an object element with its name, package, leaf name, type, href, file and
     * descriptions; for every other node type nothing is written. An empty directoryName yields
     * "".
     */
    private String generateAsDocIdx(String directoryName, Collection classes,
	    AsNode node, boolean bAllClasses) {
	StringBuffer asDocString = new StringBuffer();
	if (directoryName.length() == 0) {
	    return asDocString.toString();
	}
	Iterator iter = classes.iterator();
	String filename = "";
	boolean bAsDocIdx = false;
	if (node == null) {
	    asDocString
		    .append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n<asdocidx");
	    if (bAllClasses) {
		asDocString.append(" allClasses=\"true\"");
	    }
	    asDocString.append(">\r\n");
	    bAsDocIdx = true;
	    m_indent = 1;
	}
	asDocString.append(generateCSSStyleLink(directoryName));

	// generate the idx for this directory.
	while (iter.hasNext() || (node != null)) {
	    if (node == null) {
		node = ((AsNode) iter.next());
		filename = (String) m_classNodeMap.get(node);
		// The file name is made relative to directoryName with '/' separators for the href.
		String filenameDir = filename.substring(0, filename
			.lastIndexOf(File.separator));

		// If this class isn't part of this directory, skip it
		if (!filenameDir.equals(directoryName) && !bAllClasses) {
		    node = null;
		    continue;
		}

		// Example: directoryName "/src/mx" and file "/src/mx/View.as" give "View.as" and href
		// "View.html"; with bAllClasses, "/src/mx/core/B.as" gives "core/B.as".
		filename = filename.substring(directoryName.length() + 1);

		filename = StringUtils.replaceAll(filename, "\\\\", "/");

		if (node == null) {
		    System.err
			    .println("ASDoc : object lookup error in generateAsDoc : filename:"
				    + filename);
		}
	    }
	    switch (node.getType()) {
	    case 56: // class
	    case 58: // interface
		AsPackageNode classVar = (AsPackageNode) node;
		String className = classVar.getClassName();
		asDocString.append(indentString()).append("<object name=\"")
			.append(className).append("\"");
		asDocString.append(" package=\"").append(getPackageName(className)).append("\"");
		asDocString.append(" leafName=\"").append(getLeafName(className)).append("\"");
		asDocString.append(" type=\"").append(node.getType() == 58 ? "interface" : "class").append("\"");
		asDocString.append(" href=\"").append(filename.substring(0, filename.lastIndexOf("."))).append(".html")
		.append("\" file=\"").append(filename).append("\">\r\n");
		asDocString.append(indentString()).append("<description>").append(classVar.getAsDocComment().getLongDesc()).append("</description>\r\n");
		asDocString.append(indentString()).append("<short-description>").append(classVar.getAsDocComment().getShortDesc()).append("</short-description>\r\n");
		asDocString.append(indentString()).append("</object>\r\n");
		break;
	    default:
		break;
	    }
	    // Classes are followed by a blank line, but interfaces are not.
	    switch (node.getType()) {
	    case 56: // class
		asDocString.append("\r\n");
		break;
	    default:
		break;
	    }
	    // Cleared so the next pass takes its node from the iterator.
	    node = null;
	}
	if (bAsDocIdx) {
	    asDocString.append("</asdocidx>\r\n");
	}
	return asDocString.toString();
    }

    /**
     * Builds asdoc-packages.xml: one package element per name in m_packageMap, in collation order.
     * Each href points to that package's index.html and each list to its asdoc-list.html, both
     * relative to directoryName, and shortDesc and description are written empty. Example:
     * rootpath "/src" and recorded file "/src/mx/core/View.as" give href "mx/core/index.html" and
     * list "mx/core/asdoc-list.html".
     */
    private String generateAsDocPkgIdx(String directoryName, AsNode node) {
	StringBuffer asDocString = new StringBuffer();
	Iterator iter = m_packageMap.keySet().iterator();
	boolean bAsDocIdx = false;

	if (node == null) {
	    asDocString
		    .append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n<asdocidx>\r\n");
	    asDocString.append(generateCSSStyleLink(directoryName));
	    asDocString.append("<packages>\r\n");
	    bAsDocIdx = true;
	    m_indent = 1;
	}

	// generate the idx for this directory.
	while (iter.hasNext() || (node != null)) {
	    String packageName = (String) iter.next();

	    // isExcluded receives the package name as if it were a class name, so it is checked
	    // against excludeClasses and its parent part against excludePackages.
	    if (this.isExcluded(packageName)) {
		continue;
	    }

	    String filename = (String) m_packageMap.get(packageName);
	    if (filename == null) {
		System.err
			.println("ASDoc : object lookup error in generateAsDoc : filename:"
				+ filename);
		System.exit(0);
	    }
	    String filenameDir = filename.substring(0, filename
		    .lastIndexOf(File.separator));

	    int idx = directoryName.length();
	    String href = "";
	    // Directories not below directoryName keep an empty href, so the links are
	    // "index.html" and "asdoc-list.html".
	    if (filenameDir.length() >= idx)
		href = filenameDir.substring(idx);
	    href = StringUtils.replaceAll(href, "\\\\", "/");

	    if (href.startsWith("/")) {
		href = href.substring(1, href.length());
	    }

	    if (href.length() > 0)
		href += "/";
	    String list = href + "asdoc-list.html";
	    href = href + "index.html";

	    asDocString.append(indentString()).append("<package name=\"")
		    .append(packageName).append("\"");
	    asDocString.append(" href=\"").append(href).append("\"");
	    asDocString.append(" list=\"").append(list).append("\"");
	    asDocString.append(" shortDesc=\"\"");
	    asDocString.append(" description=\"\" />\r\n");
	}
	asDocString.append("</packages>\r\n");

	if (bAsDocIdx) {
	    asDocString.append("</asdocidx>\r\n");
	}
	return asDocString.toString();
    }

    /**
     * Returns the XML fragment for one class without a header. With no class given, it goes from
     * file path to node, to class name, to the shared document in m_documentedClasses. A missing
     * link in that chain prints a lookup error and yields "". An IOException from writeXML is
     * printed, and the result is then also "".
     */
    private String generateAsDoc(String filename, AbstractClass currentClass) {
	String className = null;
	filename.replace('\\', '/');

	StringBuffer asDocString = new StringBuffer();

	if (currentClass == null) {
	    AsPackageNode node = ((AsPackageNode) m_filenameMap.get(filename));
	    if (node != null) {
		className = node.getClassName();
	    }
	    if (className != null) {
		currentClass = ((AbstractClass) m_documentedClasses
		    .get(className));
	    }
	}

	if (currentClass == null) {
	    System.err
		    .println("ASDoc : object lookup error in generateAsDoc : filename:"
			    + filename);
	    return asDocString.toString();
	}

	StringWriter sw = new StringWriter();
	try {
	    currentClass.writeXML(sw);
	    asDocString.append(sw.toString());
	} catch (IOException ioe) {
	    System.err.println(ioe);
	}

	return asDocString.toString();
    }

    private void processClass(AsClass classNode, String fileName,
	    AbstractClass currentClass, boolean mxmlTagMode) {
	String className = classNode.getClassName();
	String packageName = "";
	int cn = className.lastIndexOf('.');
	if (cn > -1) {
	    packageName = className.substring(0, cn);
	    className = className.substring(cn + 1, className.length());
	}
	String packagePath = packageName.replace('.', '/');

	String relativePath = "../";
	String temp = packagePath;
	while (temp.indexOf('/') != -1) {
	    relativePath += "../";
	    temp = temp.substring(temp.indexOf('/') + 1);
	}

	// Every class in a package overwrites this entry, so the package index uses the file of
	// whichever class was processed last.
	m_packageMap.put(packageName, fileName);
	String filePath = (String) m_classNodeMap.get(classNode);
	// The link from the class's file to itself reduces to its own HTML name, such as "View.html".
	String href = makePrototypeFileLink(fileName, filePath);

	currentClass.leafName = className;
	currentClass.packageName = packageName;
	currentClass.packagePath = packagePath;
	currentClass.relativePath = relativePath;
	currentClass.name = classNode.getClassName();
	currentClass.fileName = fileName;
	currentClass.href = href;

	AsDocComment comments = classNode.getAsDocComment();
	Comment comment = new Comment();
	comment.author = comments.getAuthor();
	comment.version = comments.getVersion();
	comment.description = comments.getLongDesc();
	currentClass.comment = comment;
	// init tags and get custom tags
	processCustomComments(comments, comment);

	String superClassName = "";
	// Child 0 of the extends node holds the package, built recursively; child 1, if present, is
	// the leaf name. Example: "mx.core" and "UIObject" give "mx.core.UIObject".
	if (classNode.getExtends() != null) {
	    AsNode superPkg = classNode.getExtends();
	    superClassName = getPackageName(superPkg.getChild(0));

	    if (superPkg.getNumChild() > 1) {
		superClassName += "."
			+ ((AsString) superPkg.getChild(1)).getString();
	    }

	}
	currentClass.superClassName = superClassName;

	// Build our tree of superclasses. Some classes have a super class
	// that doesn't have any class information so the list may not
	// always be complete.
	AsClass superClassNode = ((AsClass) m_classMap.get(superClassName));
	while (superClassName != null && superClassNode != null) {
	    String superClassFile = (String) m_classNodeMap.get(superClassNode);
	    superClassFile = makePrototypeFileLink(fileName, superClassFile);
	    ClassReference ref = new ClassReference(superClassName,
		    superClassFile);
	    // Links to the shared document for the superclass, creating an empty one if that class
	    // hasn't been processed yet.
	    ref.classRef = getDocumentedClass(superClassName);
	    currentClass.addSuperClass(ref);
	    superClassName = null;
	    if (superClassNode.getExtends() != null) {
		AsNode prototypePkg = superClassNode.getExtends();

		superClassName = getPackageName(prototypePkg.getChild(0));
		if (prototypePkg.getNumChild() > 1) {
		    superClassName += "."
			    + ((AsString) prototypePkg.getChild(1))
				    .getString();
		}

		superClassNode = ((AsClass) m_classMap.get(superClassName));
	    }
	}

	// get a list of all the implemented interfaces
	AsList implementsList = classNode.getImplements();
	if (implementsList != null) {
	    for (int i = 0; i < implementsList.getCount(); i++) {
		AsNode implementsPkg = implementsList.getElement(i);
		String interfaceName = getPackageName(implementsPkg.getChild(0));
		if (implementsPkg.getNumChild() > 1) {
		    interfaceName += "."
			    + ((AsString) implementsPkg.getChild(1))
				    .getString();
		}

		AsInterface interfaceNode = ((AsInterface) m_classMap
			.get(interfaceName));
		// An interface that wasn't loaded has no file, and makePrototypeFileLink then gives it an
		// empty link.
		String interfaceFile = interfaceNode == null ? null : (String) m_classNodeMap
			.get(interfaceNode);
		interfaceFile = makePrototypeFileLink(fileName, interfaceFile);
		ClassReference intf = new ClassReference(interfaceName,
			interfaceFile);
		currentClass.addInterface(intf);
	    }
	}
	// get a list of all the known sub-classes
	List subClasses = (List) m_directKnownSubClasses.get(classNode
		.getClassName());
	if (subClasses != null) {
	    Iterator subclassKeys = subClasses.iterator();
	    if (subclassKeys.hasNext()) {
		while (subclassKeys.hasNext()) {
		    AsPackageNode subNode = (AsPackageNode) subclassKeys
			    .next();
		    String subClassname = subNode.getClassName();
		    String subFilename = (String) m_classNodeMap.get(subNode);
		    // Change to a relative file path
		    subFilename = makePrototypeFileLink(fileName,
			    subFilename);
		    ClassReference sub = new ClassReference(subClassname,
			    subFilename);
		    currentClass.addSubClass(sub);
		}
	    }
	}

	// Custom doc tags are also copied onto the class itself as name and description pairs, besides
	// the Custom entries processCustomComments put on its comment.
	List list = comments.getCustoms();
	if (!list.isEmpty()) {
	    Iterator iter = list.iterator();
	    while (iter.hasNext()) {
		AsDocComment custom = (AsDocComment) iter.next();
		currentClass.addCustomComment(custom.getName(), custom
			.getLongDesc());
	    }
	}

	// Must follow processCustomComments, which put the includeExample tags on
	// currentClass.comment.
	if (includeExamplesTag) {
	    processIncludeExamples(currentClass);
	}

	processSeeList(fileName, classNode.getAsDocComment(), currentClass,
		currentClass);
	processCustomAttributes(currentClass, classNode.getCustomAttributes(),
		fileName);
    }

    /**
     * Adds an Example for each includeExample custom tag on the class comment. The tag text is a
     * path, optionally followed by "-noswf", which turns off the SWF. Example: "examples/Foo.mxml
     * -noswf" gives path "examples/Foo.mxml" with includeSwf false. Each example's code path is
     * the directory of the class's source file.
     */
    private void processIncludeExamples(AbstractClass currentClass) {
	if (currentClass.comment == null || currentClass.comment.customComments == null) {
	    return;
	}
	List customComments = currentClass.comment.getCustomComments();

	Iterator iterator = customComments.iterator();
	while (iterator.hasNext()) {
	    Custom customComment = (Custom) iterator.next();
	    String commentType = customComment.type;
	    if (commentType.equalsIgnoreCase("includeExample")) {
		String parameterString = customComment.comment.description;
		
		int separationIndex = parameterString.indexOf("-noswf");
		boolean includeSwf = (separationIndex == -1);
		String exampleFileRelPath; 
		
		if (includeSwf) {
		    //No parameters were specified - eg. "C:/example.mxml"
		    exampleFileRelPath = parameterString.trim();
		} else {
		    //Parameters were specified - eg. "C:/example.mxml -noswf"
		    exampleFileRelPath = parameterString.substring(0, separationIndex).trim();
		}
		
		Example example = new Example(exampleFileRelPath, includeSwf);
		currentClass.addExample(example);
		// Example file path - relative to current file
		File parent = new File(currentClass.fileName);
		example.setCodeFilePath(parent.getParent());
	    }
	}
    }

    /**
     * Does for interfaces what processClass does for classes, minus implemented interfaces and the
     * copy of custom tags onto the document. When getDocumentedInterface returned null because the
     * name is already registered as a class, a fresh unregistered DocumentedInterface is filled
     * instead. The superinterface chain follows each single extends clause through m_classMap.
     */
    private void processInterface(AsInterface interfaceNode, String filename,
	    AbstractClass interfaceDoc) {
	if (interfaceDoc == null) {
	    interfaceDoc = new DocumentedInterface();
	}
	String className = interfaceNode.getClassName();
	String packageName = "";
	int cn = className.lastIndexOf('.');
	if (cn > -1) {
	    packageName = className.substring(0, cn);
	    className = className.substring(cn + 1, className.length());
	}
	String packagePath = packageName.replace('.', '/');

	String relativePath = "../";
	String temp = packagePath;
	while (temp.indexOf('/') != -1) {
	    relativePath += "../";
	    temp = temp.substring(temp.indexOf('/') + 1);
	}

	m_packageMap.put(packageName, filename);
	String filePath = (String) m_classNodeMap.get(interfaceNode);
	String href = makePrototypeFileLink(filename, filePath);

	interfaceDoc.name = interfaceNode.getClassName();
	interfaceDoc.leafName = className;
	interfaceDoc.packageName = packageName;
	interfaceDoc.relativePath = relativePath;
	interfaceDoc.packagePath = packagePath;
	interfaceDoc.href = href;
	interfaceDoc.fileName = filename;

	AsDocComment comments = interfaceNode.getAsDocComment();

	Comment comment = new Comment();
	comment.author = comments.getAuthor();
	comment.version = comments.getVersion();
	comment.description = comments.getLongDesc();
	interfaceDoc.comment = comment;
	processCustomComments(comments, comment);

	String superClassName = "";
	if (interfaceNode.getExtends() != null) {
	    AsNode superPkg = interfaceNode.getExtends();
	    superClassName = AsDoc.getPackageName(superPkg.getChild(0));
	    if (superPkg.getNumChild() > 1) {
		superClassName += "."
			+ ((AsString) superPkg.getChild(1)).getString();
	    }
	}
	interfaceDoc.superClassName = superClassName;

	AsInterface superClassNode = ((AsInterface) m_classMap
		.get(superClassName));
	while (superClassName != null && superClassNode != null) {

	    String superClassFile = (String) m_classNodeMap.get(superClassNode);
	    superClassFile = makePrototypeFileLink(filename, superClassFile);
	    ClassReference ref = new ClassReference(superClassName,
		    superClassFile);
	    ref.classRef = getDocumentedInterface(superClassName);

	    interfaceDoc.addSuperClass(ref);

	    superClassName = null;
	    if (superClassNode.getExtends() != null) {
		AsNode prototypePkg = superClassNode.getExtends();
		superClassName = AsDoc.getPackageName(prototypePkg.getChild(0));

		if (prototypePkg.getNumChild() > 1) {
		    superClassName += "."
			    + ((AsString) prototypePkg.getChild(1))
				    .getString();
		}

		superClassNode = ((AsInterface) m_classMap.get(superClassName));
	    }

	}

	// get a list of all the known sub-interface
	List subClasses = (List) m_directKnownSubClasses.get(interfaceNode
		.getClassName());
	if (subClasses != null) {
	    Iterator subclassKeys = subClasses.iterator();
	    if (subclassKeys.hasNext()) {
		while (subclassKeys.hasNext()) {
		    AsPackageNode subNode = (AsPackageNode) subclassKeys
			    .next();
		    String subClassname = subNode.getClassName();
		    String subFilename = (String) m_classNodeMap.get(subNode);
		    // Change to a relative file path
		    subFilename = makePrototypeFileLink(filename,
			    subFilename);
		    ClassReference sub = new ClassReference(subClassname,
			    subFilename);
		    interfaceDoc.addSubClass(sub);
		}
	    }
	}

	if (includeExamplesTag) {
	    processIncludeExamples(interfaceDoc);
	}

	processSeeList(filename, interfaceNode.getAsDocComment(),
		interfaceDoc, interfaceDoc);

	processCustomAttributes(interfaceDoc,
		interfaceNode.getCustomAttributes(), filename);
    }

    private boolean processPropertyAsFunction(AsDeclareVars node,
	    AbstractClass currentClass, String fileName) {
	AsList list = node.getVars();
	AsLocalVar localVar = (AsLocalVar) list.getChild(0);
	AsString fName = localVar.getName();
	if (fName == null) {
	    return true;
	}

	AsAttributes attributes = localVar.getAttributes();
	AsDocComment comments = node.getAsDocComment();
	boolean isPrivate = comments.hasPrivateTag();
	String name = fName.getString();
	Function function = null;
	boolean skipped = (isPrivate && !this.includePrivate())
		|| (comments.getIsEmpty() && !this.includeUncommented());

	if (!skipped) {
	    String accessLevel = (attributes != null && attributes.hasPrivate()) ? "private"
		    : "public";
	    boolean isStatic = (attributes != null && attributes.hasStatic());
	    function = currentClass.getFunction(name);
	    function.fileName = fileName;
	    function.accessLevel = accessLevel;

	    function.isMixin = true;
	    function.isStatic = isStatic;

	    Comment comment = new Comment();
	    comment.description = comments.getLongDesc();
	    comment.shortDesc = comments.getShortDesc();
	    comment.returnDesc = comments.getReturnDesc();
	    function.comment = comment;
	    processCustomComments(comments, comment);

	    processCustomAttributes(function, localVar.getCustomAttributes(),
		    fileName);
	}

	// A skipped member still gets a bare Function carrying its metadata, so processMixins can copy
	// a mixin member even when the member itself isn't documented.
	if (function == null) {
	    function = new Function(name);
	    processCustomAttributes(function, localVar.getCustomAttributes(),
		    fileName);
	}

	processMixins(currentClass, function);

	return skipped;
    }

    /**
     * Documents one function node as a property accessor, a constructor or a method, and returns
     * whether it was skipped (true for a nameless function). Get and set accessors with the same
     * name merge into one Property through getProperty. A constructor is attached only when the
     * current document is a class, and it never takes part in mixin handling.
     */
    private boolean processFunction(AsFunction functionNode,
	    AbstractClass currentClass, String fileName) {
	AsString fName = functionNode.getName();

	if (fName == null) {
	    return true;
	}

	AsAttributes attributes = functionNode.getAttributes();
	AsDocComment comments = functionNode.getAsDocComment();

	Property property = null;
	AbstractFunction function = null;

	String name = fName.getString();
	boolean isPrivate = (attributes != null && attributes.hasPrivate())
		|| comments.hasPrivateTag();
	boolean isStatic = (attributes != null && attributes.hasStatic());
	boolean hasGet = (attributes != null && attributes.hasGet());
	boolean hasSet = (attributes != null && attributes.hasSet());
	boolean isProperty = hasGet || hasSet;
	String retType = functionNode.getReturnTypeName();
	retType = (retType == null || retType.length() == 0) ? "" : retType;

	boolean skipped = (isPrivate && !this.includePrivate())
		|| (comments.getIsEmpty() && !this.includeUncommented());
	// Read and write flags and the getter's type are recorded even for a skipped accessor, and the
	// flags are only ever raised, so a get and set pair yields one property that can do both.
	if (isProperty) {
	    property = currentClass.getProperty(name);
	    if (!property.canRead && hasGet) {
		property.canRead = true;
	    }
	    if (!property.canWrite && hasSet) {
		property.canWrite = true;
	    }
	    if (hasGet) {
		// A getter without a declared return type takes its type from the first parameter's type
		// name.
		if ((retType == "") && (functionNode.getParameters() != null)) {
		    retType = ((AsString) (functionNode.getParameters()
			    .getElement(0))).getTypeName();
		}
		property.type = retType;
	    }
	}

	if (!skipped) {
	    String accessLevel = (attributes != null && attributes.hasPrivate()) ? "private"
		    : "public";

	    Comment comment = new Comment();
	    comment.description = comments.getLongDesc();
	    comment.shortDesc = comments.getShortDesc();
	    comment.returnDesc = comments.getReturnDesc();

	    processCustomComments(comments, comment);

	    if (isProperty) {
		property.fileName = fileName;
		property.isStatic = isStatic;
		property.accessLevel = accessLevel;
		property.comment = comment;
		processSeeList(fileName, functionNode.getAsDocComment(),
			property, currentClass);
	    } else {
		if (functionNode.isConstructor()) {
		    function = new Constructor(name);
		    function.fileName = fileName;
		    function.accessLevel = accessLevel;
		    function.comment = comment;
		    if (currentClass instanceof DocumentedClass) {
			((DocumentedClass) currentClass)
				.setConstructor((Constructor) function);

			processSeeList(fileName, functionNode.getAsDocComment(),
				function, currentClass);
		    }
		} else {
		    function = currentClass.getFunction(name);
		    function.fileName = fileName;
		    function.accessLevel = accessLevel;
		    ((Function) function).returnType = retType;
		    ((Function) function).isStatic = isStatic;
		    function.comment = comment;
		    processSeeList(fileName,
			    functionNode.getAsDocComment(), function,
			    currentClass);
		    processCustomAttributes(function, functionNode
			    .getCustomAttributes(), fileName);
		}

		// Each parameter's description comes from the @param entry the doc comment has for that
		// parameter's name.
		AsList list = functionNode.getParameters();

		if (list != null && list.getNumChild() > 0) {
		    for (int paramCount = 0; paramCount < list.getNumChild(); paramCount++) {
			AsString param = ((AsString) list.getChild(paramCount));

			AsDocComment asdocParam = comments
				.getAsDocParam(param.getString());
			String paramTypeName = param.getTypeName();
			Parameter p = new Parameter(param.getString());
			p.type = paramTypeName;
			p.comment = new Comment();
			p.comment.description = asdocParam.getLongDesc();
			function.addParam(p);
		    }
		}
	    }
	}

	// Metadata and mixins are handled even for skipped members; a skipped method gets a bare
	// Function to carry its metadata.
	if (isProperty) {
	    processCustomAttributes(property, functionNode
		    .getCustomAttributes(), fileName);
	    processMixins(currentClass, property);
	} else if (!functionNode.isConstructor()) {
	    if (function == null) {
		function = new Function(name);
		processCustomAttributes(function, functionNode
			.getCustomAttributes(), fileName);
	    }
	    processMixins(currentClass, function);
	}

	return skipped;
    }

    /**
     * Documents the first variable of a declaration as a property and returns whether it was
     * skipped. With checkVars false, which happens below a function node, it is always skipped.
     * Its read and write flags come from get and set attributes, and metadata and mixins are
     * processed either way.
     */
    private boolean processProperty(AsDeclareVars node,
	    AbstractClass currentClass, String fileName, boolean checkVars) {

	AsList list = node.getVars();
	AsLocalVar localVar = (AsLocalVar) list.getChild(0);
	AsAttributes attributes = localVar.getAttributes();
	AsDocComment comments = node.getAsDocComment();
	AsList customAttributes = localVar.getCustomAttributes();

	Property property = null;
	String name = localVar.getName().getString();
	boolean isPrivate = (attributes != null && attributes.hasPrivate())
		|| comments.hasPrivateTag();
	boolean isStatic = (attributes != null && attributes.hasStatic());
	boolean canRead = (attributes != null && attributes.hasGet());
	boolean canWrite = (attributes != null && attributes.hasSet());

	boolean skipped = !checkVars
		|| (isPrivate && !this.includePrivate())
		|| (comments.getIsEmpty() && !this.includeUncommented());

	if (!skipped) {
	    String accessLevel = (attributes != null && attributes.hasPrivate()) ? "private"
		    : "public";

	    Comment comment = new Comment();
	    comment.description = comments.getLongDesc();
	    comment.shortDesc = comments.getShortDesc();
	    comment.returnDesc = comments.getReturnDesc();
	    processCustomComments(comments, comment);

	    property = currentClass.getProperty(name);

	    property.fileName = fileName;
	    property.isStatic = isStatic;
	    property.type = localVar.getTypeName();
	    property.accessLevel = accessLevel;
	    property.canRead = canRead;
	    property.canWrite = canWrite;
	    property.comment = comment;
	    processSeeList(fileName, node.getAsDocComment(), property,
		    currentClass);
	    processCustomAttributes(property, customAttributes, fileName);
	}

	if (property == null) {
	    property = new Property(name);
	    processCustomAttributes(property, customAttributes, fileName);
	}

	processMixins(currentClass, property);

	return skipped;
    }

    /**
     * Finds the first metadata entry of type "mixin" and copies the same-named function or
     * property of the named class into the current class. The class name is taken from a className
     * parameter, else a name parameter, else the value with "mixin_" removed. Example:
     * [Mixin("mx.core.Helper")] parses to the name "mx.core.Helper". Nothing happens when no mixin
     * names a class, or when it names the current class.
     */
    private void processMixins(AbstractClass currentClass,
	    Attributable attributable) {
	SortedMap attribs = attributable.getCustomAttributes();

	if (attribs == null) {
	    return;
	}

	Set keys = attribs.keySet();
	Iterator it = keys.iterator();

	String mixinClassName = null;

	for (; it.hasNext();) {
	    String key = (String) it.next();

	    if (key == null) {
		continue;
	    }

	    Custom attr = (Custom) attribs.get(key);

	    if (!"mixin".equalsIgnoreCase(attr.type)) {
		continue;
	    }

	    mixinClassName = attr.getCustomInfo("className");

	    if (mixinClassName == null) {
		mixinClassName = attr.getCustomInfo("name");
	    }
	    if (mixinClassName == null) {
		mixinClassName = attr.value;
		if (attr.value != null && attr.value.startsWith("mixin_")) {
		    mixinClassName = attr.value.substring("mixin_".length());
		}
	    }
	    if (mixinClassName != null) {
		break;
	    }
	}

	if (mixinClassName == null || mixinClassName.equals(currentClass.name)) {
	    return;
	}

	DocumentedClass mixinClass = getDocumentedClass(mixinClassName);

	String name = attributable.name;

	if (attributable instanceof Function) {
	    Function f = mixinClass.getFunction(name);
	    currentClass.addFunction(f);
	    return;
	}

	if (attributable instanceof Property) {
	    Property p = mixinClass.getProperty(name);
	    currentClass.addProperty(p);
	    return;
	}
    }

    private void processCustomAttributes(Attributable attributable,
	    AsList customAttributes, String fileName) {
	if (customAttributes == null) {
	    return;
	}

	int count = customAttributes.getCount();

	for (int i = 0; i < count; i++) {
	    try {
		AsNode atr = customAttributes.getElement(i);
		if (atr == null || !(atr instanceof AsCustomAttribute)) {
		    continue;
		}

		AsCustomAttribute ca = (AsCustomAttribute) atr;

		String attrib = ca.getString();
		AsDocComment comment = ca.getAsDocComment();

		boolean skip = false;

		if (comment != null && comment.hasPrivateTag()
			&& !this.includePrivate()) {
		    skip = true;
		}

		if (skip) {
		    continue;
		}

		parseCustomAttribute(attrib, comment, fileName, attributable);

	    } catch (Throwable t) {
		continue;
	    }
	}
    }

    /**
     * Parses metadata text such as [Event(name="change", type="X")] into a Custom with the
     * lower-cased type "event", details name=change and type=X, and value "event_change". The
     * first unnamed parameter is treated as "name". After it, parameters with a null name are
     * dropped. The value is set from the "name" parameter, or from the only parameter when there
     * is exactly one.
     */
    private void parseCustomAttribute(String attrib, AsDocComment comment,
	    String fileName, Attributable attributable) {
	if (attrib == null) {
	    return;
	}

	IntrinsicsParser parser = new IntrinsicsParser(attrib);
	CustomAttribute md = parser.parseCustomAttribute();

	if (md == null) {
	    return;
	}

	String type = md.getName().toLowerCase();

	Custom attr = new Custom(type);
	Comment comm = new Comment();

	// An attribute without a doc comment keeps an empty comment.
	if (comment != null) {
	    comm.description = comment.getLongDesc();
	    comm.shortDesc = comment.getShortDesc();
	}

	processCustomComments(comment, comm);

	attr.comment = comm;
	attr.fileName = fileName;

	int count = md.getNumParameters();

	boolean nameUsed = false;

	for (int i = 0; i < count; i++) {
	    try {
		String name = md.getParameterName(i);

		if (!nameUsed && (name == null || name.length() < 1)) {
		    name = "name";
		    nameUsed = true;
		}

		if (name == null) {
		    continue;
		}

		String value = md.getParameter(i);

		if ("name".equalsIgnoreCase(name) || count == 1) {
		    attr.value = type + "_" + value;
		}

		attr.addCustomInfo(name, value);

	    } catch (Throwable t) {
		continue;
	    }
	}

	attributable.addCustomAttribute(attr);
    }

    /**
     * Turns each custom doc tag into a Custom whose comment holds only the tag's long description;
     * a null comment or tag list adds nothing.
     */
    private void processCustomComments(AsDocComment asComment, Comment comment) {
	if (asComment != null) {
	    List asCustoms = asComment.getCustoms();
	    if (asCustoms != null) {
		Iterator it = asCustoms.iterator();
		while (it.hasNext()) {
		    AsDocComment cust = (AsDocComment) it.next();
		    String name = cust.getName();
		    String desc = cust.getLongDesc();
		    Custom customComment = new Custom(name);
		    customComment.comment = new Comment();
		    customComment.comment.description = desc;
		    comment.addCustomComment(customComment);
		}
	    }
	}

    }

    private void processSeeList(String currentFileName, AsDocComment comment,
	    Documentable docEntity, AbstractClass cl) {
	if ((comment == null) || (comment.getSeeList().isEmpty())) {
	    return;
	}

	Iterator iter = comment.getSeeList().iterator();
	while (iter.hasNext()) {
	    String href = "";
	    String see = (String) iter.next();
	    String description = null;
	    if (!see.startsWith("&lt;") && see.indexOf(' ') != -1) {
		description = see.substring(see.indexOf(' ') + 1);
		see = see.substring(0, see.indexOf(' '));
	    }

	    if (see.startsWith("&lt;")) {
		int linkPos1 = see.indexOf("href=&quot;");
		if (linkPos1 >= 0) {
		    // Skips the 11 characters of "href=&quot;" so the position points at the link text.
		    linkPos1 += 11;
		}
		int linkPos2 = see.indexOf("&quot;", linkPos1);
		if ((linkPos1 >= 0) && (linkPos2 > linkPos1)) {
		    href = see.substring(linkPos1, linkPos2);
		}

		// When "&gt;" is missing, indexOf is -1 and the +4 leaves labelPos1 at 3.
		int labelPos1 = see.indexOf("&gt;", linkPos2) + 4;
		int labelPos2 = see.indexOf("&lt;", labelPos1);
		if (labelPos2 > labelPos1) {
		    see = see.substring(labelPos1, labelPos2);
		} else {
		    see = href;
		}
	    }

	    // Since $see can point to a function we need to
	    // strip the function or member variable off
	    int anchorRefIdx = see.indexOf("#");
	    AsPackageNode seeNode;

	    if (anchorRefIdx > 0) {
		seeNode = (AsPackageNode) m_classMap.get(see.substring(0,
			anchorRefIdx));
	    } else {
		seeNode = (AsPackageNode) m_classMap.get(see);
	    }

	    if (seeNode != null) {
		String seeFile = (String) m_classNodeMap.get(seeNode);
		seeFile = makePrototypeFileLink(currentFileName, seeFile);

		if (anchorRefIdx > 0) {
		    href = seeFile + see.substring(anchorRefIdx);
		} else {
		    href = seeFile;
		}
	    } else {
		if (anchorRefIdx == 0) {
		    href = see.substring(anchorRefIdx);
		}
	    }

	    // Strip off the package name of the current class
	    if (see.startsWith(cl.packageName + ".")) {
		see = see.substring(cl.packageName.length() + 1);
	    }
	    if (description != null) {
		docEntity.addSee(new See(description, href));
	    } else {
		docEntity.addSee(new See(see, href));
	    }
	}
    }

    /**
     * Processes every recorded node from its root with no current class, in full class name order.
     * isExcluded receives the file path here.
     */
    private void buildClassDocuments(boolean checkVars, boolean mxmlTagMode) {
	Iterator it = m_classNodeMap.keySet().iterator();
	while (it.hasNext()) {
	    AsPackageNode pkgNode = (AsPackageNode) it.next();
	    String fileName = (String) m_classNodeMap.get(pkgNode);
	    if (this.isExcluded(fileName)) {
		continue;
	    }
	    this.processPackageNode(pkgNode, null, fileName, checkVars,
		    mxmlTagMode);
	}
    }

    /**
     * Walks a node tree depth first. A class or interface node sets the document that its
     * descendants are added to. A function node turns checkVars off for everything below it, so
     * variables inside function bodies are skipped and never treated as Function-typed members.
     * Class-level variables of type Function go to processPropertyAsFunction, and all others to
     * processProperty.
     */
    private void processPackageNode(AsNode node, AbstractClass currentClass,
	    String fileName, boolean checkVars, boolean mxmlTagMode) {

	switch (node.getType()) {
	case 45: // variable declarations
	    AsDeclareVars declareVarsNode = (AsDeclareVars) node;
	    AsList list = declareVarsNode.getVars();
	    AsLocalVar localVar = (AsLocalVar) list.getChild(0);

	    if (checkVars && localVar.getTypeName().equalsIgnoreCase("Function")) {
		processPropertyAsFunction(declareVarsNode, currentClass, fileName);
	    } else {
		this.processProperty(declareVarsNode, currentClass,
			fileName, checkVars);
	    }
	    break;
	case 41: // function
	    // Changes only the value passed to this node's descendants; siblings keep the caller's
	    // setting.
	    checkVars = false;
	    if (currentClass != null)
		this.processFunction((AsFunction) node, currentClass, fileName);
	    break;
	case 56: // class
	    AsClass clazz = (AsClass) node;
	    currentClass = getDocumentedClass(clazz.getClassName());
	    this.processClass(clazz, fileName, currentClass, mxmlTagMode);
	    break;
	case 58: // interface
	    AsInterface intf = (AsInterface) node;
	    currentClass = getDocumentedInterface(intf.getClassName());
	    this.processInterface(intf, fileName, currentClass);
	    break;
	default:
	    break;
	}
	int numChild = node.getNumChild();
	for (int i = 0; i < numChild; i++) {
	    if (node.getChild(i) != null) {
		this.processPackageNode(node.getChild(i), currentClass,
			fileName, checkVars, mxmlTagMode);
	    }
	}
    }

    /**
     * Returns the shared class document for the name, creating and registering one on first use.
     * It returns null when the name is already registered as an interface.
     */
    private DocumentedClass getDocumentedClass(String className) {
	AbstractClass classDoc = (AbstractClass) m_documentedClasses
		.get(className);

	if (classDoc == null) {
	    classDoc = new DocumentedClass();
	    m_documentedClasses.put(className, classDoc);
	    classDoc.name = className;
	}

	if (classDoc instanceof DocumentedClass) {
	    return (DocumentedClass) classDoc;
	} else {
	    return null;
	}
    }

    /**
     * Returns the shared interface document, creating it on first use. It returns null when the
     * name is already registered as a class.
     */
    private DocumentedInterface getDocumentedInterface(String className) {
	AbstractClass interfaceDoc = (AbstractClass) m_documentedClasses
		.get(className);

	if (interfaceDoc == null) {
	    interfaceDoc = new DocumentedInterface();
	    m_documentedClasses.put(className, interfaceDoc);
	    interfaceDoc.name = className;
	}

	if (interfaceDoc instanceof DocumentedInterface) {
	    return (DocumentedInterface) interfaceDoc;
	} else {
	    return null;
	}
    }

    /**
     * Groups recorded nodes by the name in their extends clause, which is taken from the type name
     * or else built from the node's children. Only extends nodes of type AsArrayReference count,
     * and each list follows m_classNodeMap order, so subclasses appear sorted by full name.
     */
    private void buildDirectKnownSubclasses() {
	Iterator it = m_classNodeMap.keySet().iterator();
	while (it.hasNext()) {
	    AsPackageNode pkgNode = (AsPackageNode) it.next();
	    AsNode extn = pkgNode.getExtends();
	    if ((extn != null) && (extn instanceof AsArrayReference)) {
		AsArrayReference superClass = (AsArrayReference) extn;
		String superClassName = superClass.getTypeName();

		if (superClassName == null
			|| superClassName.trim().length() == 0) {
		    superClassName = getPackageName(superClass.getChild(0));
		    if (superClass.getNumChild() > 1) {
			superClassName += "."
				+ ((AsString) superClass.getChild(1))
					.getString();
		    }
		}

		List sub = (List) m_directKnownSubClasses.get(superClassName);
		if (sub == null) {
		    sub = new ArrayList();
		    m_directKnownSubClasses.put(superClassName, sub);
		}
		sub.add(pkgNode);
	    }
	}
    }

    /**
     * Replaces '>' and then '<' with entities, so "a<b" becomes "a&lt;b"; null is returned as is.
     */
    public static String escapeForDoc(String str) {
	if (str != null) {
	    str = StringUtils.substitute(str, ">", "&gt;");
	    str = StringUtils.substitute(str, "<", "&lt;");
	}
	return str;
    }

    /**
     * Example: m_indent 1 gives two spaces.
     */
    private String indentString() {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < m_indent; i++) {
	    sb.append("  ");
	}
	return sb.toString();
    }

    /**
     * Builds a relative link from currentFile's directory to targetPath, with ".as" swapped for
     * ".html" and backslashes turned into forward slashes. If targetPath is not under that
     * directory, it climbs one level, prepends "../" and recurses. Example: currentFile
     * "C:\r\a\X.as" and target "C:\r\b\Y.as" give "../b/Y.html". Paths are cut at
     * File.separator. A null argument yields "".
     */
    static String makePrototypeFileLink(String currentFile, String targetPath) {
	String result = "";
	if (currentFile != null && targetPath != null) {
	    String currentPath = currentFile.substring(0, currentFile
		    .lastIndexOf(File.separator) + 1);
	    int idx = targetPath.indexOf(currentPath);
	    if (idx == 0) {
		// Replace targetPath's ".as" with ".html"
		int extIdx = targetPath.lastIndexOf(".");
		targetPath = targetPath.substring(0, extIdx) + ".html";
		int len = currentPath.length();
		result = targetPath.substring(len);
		result = StringUtils.replaceAll(result, "\\\\", "/");
	    } else {
		// Drops the file name first, then the last directory, keeping the trailing separator, so the
		// recursive call sees a parent path in the same shape as currentFile.
		currentPath = currentFile.substring(0, currentFile
			.lastIndexOf(File.separator));
		currentPath = currentPath.substring(0, currentPath
			.lastIndexOf(File.separator) + 1);
		result += "../"
			+ makePrototypeFileLink(currentPath, targetPath);
	    }
	}
	return result;
    }

    /**
     * Text after the last dot, or the whole name when there is none: "mx.core.View" gives "View".
     */
    private static String getLeafName(String name) {
	// get leaf name
	int leafIndx = name.lastIndexOf('.');
	if (leafIndx != -1) {
	    name = name.substring(leafIndx + 1);
	}
	return name;
    }

    /**
     * Text before the last dot, or "" when there is none: "mx.core.View" gives "mx.core".
     */
    private static String getPackageName(String name) {
	// get package name
	int pkgIndx = name.lastIndexOf('.');
	if (pkgIndx != -1) {
	    name = name.substring(0, pkgIndx);
	} else {
	    name = "";
	}

	return name;
    }

    /**
     * Joins the strings of a name node's leaves with dots, recursing through children. Example:
     * children "mx" and "core" give "mx.core". A node without children must be an AsString.
     */
    private static String getPackageName(AsNode node) {
	String packageName = "";
	if (node.getNumChild() > 0) {
	    for (int cnt = 0; cnt < node.getNumChild(); cnt++) {
		if (cnt==0) {
		packageName = packageName
			+ getPackageName(node.getChild(cnt));
		} else {
		    packageName = packageName + "."
			    + getPackageName(node.getChild(cnt));
		}
	    }
	    return packageName;
	}
	packageName = packageName + ((AsString) node).getString();
	return packageName;
    }

    /**
     * Requires -rootpath, -xslpath and -d; when one is missing, the usage text is printed and the
     * process exits with status 1. Fixed compiler flag bits are added before the run, and the
     * process exits with status 0 once makeAsdocs returns.
     */
    public static void main(String[] argv) throws IOException {
	if (argv.length == 0) {
	    errOnUsage();
	}

	AsDoc asdoc = parseSettings(argv);

	if (asdoc.rootpath == null) {
	    System.err.println("A root path must be given.\n");
	    errOnUsage();
	}

	if (asdoc.xslPath == null) {
	    System.err.println("A xslpath must be given.\n");
	    errOnUsage();
	}

	if (asdoc.outputPath == null) {
	    System.err.println("An output directory must be given with -d.\n");
	    errOnUsage();
	}

	asdoc.compilerFlags |= 0x800800;
	asdoc.makeAsdocs();
	System.exit(0);
    }

    /**
     * Prints the usage line to standard error and ends the process with status 1.
     */
    private static void errOnUsage() {

	System.err.println("Usage: java asc.AsDoc [-rootpath PATH"
		+ "|-firefox|-as1|-as2|-button|-init|-sprite"
		+ "|-serialize|-retaincomments|-version N|-aspath PATH|-verbose"
		+ "| -include SPECIFIER " + "| -packages [mypackage1];[mypackage2] "
		+ "| -excludes [class; class]"
		+ "]-encoding FILE_ENCODING [individual .as files]");
	System.exit(1);
    }

    /**
     * Reads options, matched case-insensitively, into a new AsDoc. Options that take a value
     * consume the next argument. Any other argument names a file relative to the root, so
     * -rootpath, and -packages if used, must come before it. Returns null when a file appears
     * before the root.
     */
    private static AsDoc parseSettings(String[] argv) throws IOException {
	AsDoc asdoc = new AsDoc();
	// Parse all the argument settings
	final int argc = argv.length;
	ArrayList fileList = null;
	for (int i = 0; i < argc; i++) {
	    if ("-rootpath".equalsIgnoreCase(argv[i])) {
		String rootpath = argv[++i];

		// One trailing separator is removed, and the path must exist before it is stored in
		// canonical form.
		if (rootpath.endsWith(File.separator)) {
		    rootpath = rootpath.substring(0, rootpath.length() - 1);
		}

		File rootdir = new File(rootpath);

		if (!rootdir.exists()) {
		    throw new FileNotFoundException(
			    "You must give a valid rootpath");
		}

		asdoc.rootpath = rootdir.getCanonicalPath();
	    } else if ("-systempath".equalsIgnoreCase(argv[i])) {
		asdoc.systemPath = new File(argv[++i]).getCanonicalPath();
		try {
		    // toplevel.as in the system directory is read if it can be; otherwise topLevel stays
		    // null.
		    asdoc.topLevel = FileUtils.readFile(asdoc.systemPath
			    + File.separator + "toplevel.as", null);
		} catch (IOException ex) {
		    asdoc.topLevel = null;
		}
	    } else if ("-aspath".equalsIgnoreCase(argv[i])) {
		asdoc.asPath = StringUtils.split(argv[++i], File.pathSeparator);
		for (int j = 0; j < asdoc.asPath.length; j++) {
		    asdoc.asPath[j] = new File(asdoc.asPath[j]).getCanonicalPath();
		}
	    } else if ("-encoding".equalsIgnoreCase(argv[i])) {
		asdoc.encoding = argv[++i];
	    } else if ("-xslpath".equalsIgnoreCase(argv[i])) {
		asdoc.xslPath = argv[++i];
	    } else if ("-d".equalsIgnoreCase(argv[i])) {
		asdoc.outputPath = argv[++i];
	    } else if ("-packages".equalsIgnoreCase(argv[i])) {
		// Entries are split on the platform path separator and converted to dotted names ending in
		// ".". Example with ':': "mx/core:mx.controls" gives "mx.core." and "mx.controls.". The
		// loop stops at the first empty entry.
		String[] pkgs = StringUtils.split(argv[++i], File.pathSeparator);
		asdoc.packages = new ArrayList(pkgs.length);
		for (int j = 0; j < pkgs.length && pkgs[j].length() > 0; j++) {
		    String pkg = pkgs[j].trim();
		    pkg = pkg.replace(File.separatorChar, '.');
		    if (!pkg.endsWith(".")) {
			pkg = pkg + '.';
		    }
		    asdoc.packages.add(pkg);
		}
	    } else if ("-excludes".equalsIgnoreCase(argv[i])) {
		String[] excludes = StringUtils.split(argv[++i],
			File.pathSeparator);
		asdoc.excludeClasses = new ArrayList(excludes.length);
		asdoc.excludePackages = new ArrayList(excludes.length);
		for (int j = 0; j < excludes.length; j++) {
		    String cls = excludes[j].trim();
		    // Entries ending in ".*" become package exclusions without that suffix, and all others
		    // are class names: "mx.core.*" excludes package "mx.core".
		    if (cls.endsWith(".*")) {
			asdoc.excludePackages.add(cls.substring(0,
				cls.length() - 2));
		    } else {
			asdoc.excludeClasses.add(cls);
		    }
		}
	    } else if ("-css".equalsIgnoreCase(argv[i])) {
		asdoc.css_stylesheet_filename = argv[++i];
	    } else if ("-init".equalsIgnoreCase(argv[i])) {
		asdoc.compilerFlags |= 0x100 | 0x200 | 0x1000;
	    } else if ("-serialize".equalsIgnoreCase(argv[i])) {
		asdoc.compilerFlags |= 0x20000;
	    } else if ("-verbose".equalsIgnoreCase(argv[i])) {
		asdoc.verbose = true;
	    } else if ("-as1".equalsIgnoreCase(argv[i])) {
		System.err.println("-as1 is currently unsupported. Only as2 files are processed.");
		System.exit(1);
	    } else if ("-as2".equalsIgnoreCase(argv[i])) {
		asdoc.asversion = 2;
	    } else if ("-mxmltag".equalsIgnoreCase(argv[i])) {
		asdoc.mxmltag = true;
	    } else if ("-includeexamplestag".equalsIgnoreCase(argv[i])) {
		asdoc.includeExamplesTag = true;
	    } else if ("-button".equalsIgnoreCase(argv[i])) {
		System.err.println("-button is currently unsupported. Only package actions are processed.");
		System.exit(1);
	    } else if ("-sprite".equalsIgnoreCase(argv[i])) {
		System.err.println("-sprite is currently unsupported. Only package actions are processed.");
		System.exit(1);
	    } else if ("-firefox".equalsIgnoreCase(argv[i])) {
		asdoc.compilerFlags |= 0x40000;
	    } else if ("-version".equalsIgnoreCase(argv[i])) {
		// A value that isn't an integer leaves the version at 7 and prints a warning, and the
		// value is not consumed.
		if (argv.length > i + 1) {
		    try {
			// Get version from command line
			asdoc.version = Integer.parseInt(argv[i + 1]);
			i++;
		    } catch (Exception e) {
			// default to version flash 7
			System.err.println("Warning: wrong syntax for -version [number], "
				+ "defaulting to version Flash 7");
		    }
		}
	    }

	    // -include specifiers land here
	    else if ("-include".equalsIgnoreCase(argv[i])) {
		String includeSpecifier = argv[++i];

		if (includeSpecifier.equalsIgnoreCase("private")) {
		    asdoc.incPrivate = true;
		} else if (includeSpecifier.equalsIgnoreCase("uncommented")) {
		    asdoc.incUncommented = true;
		} else if (includeSpecifier.equalsIgnoreCase("all")) {
		    asdoc.incPrivate = true;
		    asdoc.incUncommented = true;
		} else {
		    System.err
			    .println("Unknown -include specifier: "
				    + includeSpecifier
				    + ". Valid specifiers are: private, uncommented, all");
		}
	    }

	    // We direct single file specification to here.
	    // They are expected to be in a document below rootDir.
	    else {
		if (asdoc.rootpath == null) {
		    System.err.println("Error: You must specify a rootpath and any packages before listing files.");
		    return null;
		}

		// Built once from the root and package list known at this point, and reused for the later
		// files and the directory walk.
		if (asdoc.filenameFilter == null) {
		    asdoc.filenameFilter = new ASFilenameFilter(asdoc.rootpath,
			    asdoc.packages);
		}

		if (fileList == null) {
		    fileList = new ArrayList();
		}

		String fn = argv[i];
		File f = new File(asdoc.rootpath + File.separator + fn);

		// A named file is kept only if it exists and the package filter accepts it in its parent
		// directory.
		if (f.exists()
			&& asdoc.filenameFilter.accept(f.getParentFile(), f
				.getName())) {
		    fileList.add(f);
		} else {
		    System.err
			    .println("Invalid file specified: "
				    + fn
				    + " - must be a .as and reside under the root directory in a valid packages directory (if specified) or a .swc file.");
		}
	    }
	}

	// Without any named files, the filter is built here after all options have been read.
	if (asdoc.filenameFilter == null) {
	    asdoc.filenameFilter = new ASFilenameFilter(asdoc.rootpath,
		    asdoc.packages);
	}

	if (fileList != null) {
	    asdoc.files = (File[]) fileList.toArray(new File[0]);
	}

	return asdoc;
    }

    /**
     * Filter that checks files that are going to be compiled against a list of
     * packages. If no packages or no root path are given, every .as file,
     * .swc file and directory is accepted.
     */
    static final class ASFilenameFilter implements FilenameFilter {
	private final String rootpath;
	private final List packages;

	ASFilenameFilter(String root, List packages) {
	    this.rootpath = root;
	    this.packages = packages;
	}

	/**
	 * Accepts names ending in .as or .swc and names without a dot. A directory is checked by its
	 * own path, and a file by its containing directory. An IOException while resolving paths
	 * rejects the name.
	 */
	public boolean accept(File dir, String name) {
	    if ((name != null)
		    && (name.endsWith(".as") || name.endsWith(".swc") || name
			    .indexOf('.') == -1)) {
		try {
		    File f = new File(dir + File.separator + name);
		    String packagePath = f.isDirectory() ? f.getCanonicalPath()
			    : dir.getCanonicalPath();
		    return (packages == null || rootpath == null)
			    || acceptPackage(packagePath);
		} catch (IOException ioe) {
		}
	    }
	    return false;
	}

	/**
	 * Converts the path below the root to a dotted name ending in "." and accepts it when it
	 * matches a listed package, lies under one, or is an ancestor of one, so the walk can reach
	 * deeper packages. Example with packages ["mx.core."]: "mx." and "mx.core.ext." pass, but
	 * "mx.controls." does not.
	 */
	private boolean acceptPackage(String path) {
	    path = path.substring(rootpath.length());

	    if (path.startsWith(File.separator)) {
		path = path.substring(1);
	    }

	    path = path.replace(File.separatorChar, '.');
	    if (!path.endsWith(".")) {
		path = path + '.';
	    }

	    if (packages.contains(path)) {
		return true;
	    }

	    Iterator it = packages.iterator();
	    while (it.hasNext()) {
		String pkg = (String) it.next();
		if (path.indexOf(pkg) == 0 || pkg.indexOf(path) == 0) {
		    return true;
		}
	    }
	    return false;
	}
    }

    /**
     * Orders nodes by full class name, clamping the result to -1, 0 or 1; a null argument compares
     * as equal. In m_classNodeMap, two nodes with the same class name therefore occupy one key.
     */
    static final class AsPackageNodeComparator implements Comparator {
	public int compare(Object o1, Object o2) {
	    int ct = 0;
	    if (o1 != null && o2 != null
		    && (o1 instanceof AsPackageNode || o2 instanceof AsPackageNode)) {
		AsPackageNode a1 = (AsPackageNode) o1;
		AsPackageNode a2 = (AsPackageNode) o2;
		ct = a1.getClassName().compareTo(a2.getClassName());

		if (ct < 0) {
		    ct = -1;
		}

		if (ct > 0) {
		    ct = 1;
		}
	    }
	    return ct;
	}

	public boolean equals(Object obj) {
	    return (obj instanceof AsPackageNodeComparator);
	}
    }

    /**
     * Orders nodes by the part of the class name after the last dot, so "a.Zed" sorts after
     * "b.Alpha".
     */
    static final class LeafNameComparator implements Comparator {
	public int compare(Object o1, Object o2) {
	    int ct = 0;
	    if (o1 != null && o2 != null
		    && (o1 instanceof AsPackageNode || o2 instanceof AsPackageNode)) {
		AsPackageNode a1 = (AsPackageNode) o1;
		AsPackageNode a2 = (AsPackageNode) o2;

		String l1 = AsDoc.getLeafName(a1.getClassName());
		String l2 = AsDoc.getLeafName(a2.getClassName());

		ct = l1.compareTo(l2);

		if (ct < 0) {
		    ct = -1;
		}

		if (ct > 0) {
		    ct = 1;
		}
	    }
	    return ct;
	}

	public boolean equals(Object obj) {
	    return (obj instanceof LeafNameComparator);
	}
    }
}
