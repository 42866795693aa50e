package flex.compiler.swc;

import flex.compiler.Stage;
import flex.compiler.linker.Loader;
import flex.compiler.linker.Output;
import flex.compiler.optimizer.Frame;
import flex.compiler.optimizer.Movie;
import flex.compiler.optimizer.MovieEncoder;
import flex.compiler.reflect.Component;
import flex.compiler.reflect.Definition;
import flex.compiler.reflect.Type;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import macromedia.asc.AsList;
import macromedia.asc.AsPackageNode;
import macromedia.swf.TagEncoder;
import macromedia.swf.tags.SetBackgroundColor;
import macromedia.swf.types.Rect;
import macromedia.util.StringUtils;
import macromedia.util.SwfUtils;

/**
 * Writes a SWC: a zip holding catalog.xml (the components, the symbols and the scripts),
 * library.swf (the included symbols' definitions under their export names) and the source of each
 * component's class and of the classes it extends or implements that are found on the source path.
 * The classes are carried as source, not compiled. What was linked goes to stage.output.
 */
public class SwcExporter
{
	private final List components;
	private final File file;
	private final Stage stage;
	private boolean flexMode;

	public SwcExporter(List components, File file, Stage stage, boolean flexMode)
	{
		this.components = components;
		this.file = file;
		this.stage = stage;
		this.flexMode = flexMode;
	}

	public void setFlexMode(boolean flexMode)
	{
		this.flexMode = flexMode;
	}

	public void export() throws IOException
	{
		Output output = new Output();
		Map sources = new LinkedHashMap(); // class name -> .as path
		for (Iterator it = components.iterator(); it.hasNext(); )
			link(((Component)it.next()).getType(), output, sources);

		Map exports = new HashMap();
		for (Iterator it = stage.includeSymbols.iterator(); it.hasNext(); )
		{
			String symbol = (String)it.next();
			Definition d = findSymbol(symbol);
			if (d == null)
				throw new IOException("Symbol " + symbol + " not found.");
			output.addDefinition(d);
			exports.put(symbol, d.getTag());
		}
		byte[] swf = encodeLibrary(exports);

		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		try
		{
			put(zip, "catalog.xml", catalog(sources).getBytes("UTF-8"));
			put(zip, "library.swf", swf);
			for (Iterator it = sources.entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry e = (Map.Entry)it.next();
				put(zip, sourceEntry((String)e.getKey()), Files.readAllBytes(new File((String)e.getValue()).toPath()));
			}
		}
		finally
		{
			zip.close();
		}
		stage.output = output;
		stage.swfSize = swf.length;
	}

	/**
	 * Links a class and the classes it extends or implements. A class whose location is a source
	 * file on the source path is carried as source.
	 */
	private void link(Type t, Output output, Map sources)
	{
		if (t == null || sources.containsKey(t.getName()))
			return;
		String location = t.getLocation();
		output.addDefinition(new Definition(t.getName(), location, new File(location).lastModified(), null, t.isInternal(), t.isImplicit()));
		if (!location.endsWith(".as") || t.isImplicit())
			return;
		sources.put(t.getName(), location);
		AsPackageNode node = t.getPackage().getPackageNode();
		if (node.getExtends() != null)
			link(stage.loader.findType(node.getExtends().getTypeName()), output, sources);
		AsList impls = node.getImplements();
		for (int i = 0; impls != null && i < impls.getCount(); i++)
			link(stage.loader.findType(((macromedia.asc.AsArrayReference)impls.getElement(i)).getTypeName()), output, sources);
	}

	/**
	 * A symbol loaded as a resource, else one of a loaded library.
	 */
	private Definition findSymbol(String symbol)
	{
		Definition d = stage.resourceLoader.getLoader().getDefinition(symbol);
		for (int i = 0; d == null && i < stage.libraryLoader.getNumLoaders(); i++)
			d = ((Loader)stage.libraryLoader.loaders.get(i)).getDefinition(symbol);
		return d;
	}

	private static byte[] encodeLibrary(Map exports) throws IOException
	{
		Movie m = new Movie();
		m.version = 7;
		m.bgcolor = new SetBackgroundColor(SwfUtils.colorToInt(255, 255, 255));
		m.framerate = 12;
		m.size = new Rect(0, 0);
		Frame frame = new Frame();
		frame.setExports(exports);
		m.frames = new ArrayList(1);
		m.frames.add(frame);
		TagEncoder encoder = new TagEncoder();
		new MovieEncoder(encoder).export(m);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		encoder.writeTo(out);
		return out.toByteArray();
	}

	private String catalog(Map sources)
	{
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<swc>\n  <components>\n");
		for (Iterator it = components.iterator(); it.hasNext(); )
		{
			Component c = (Component)it.next();
			String className = c.getType().getName();
			sb.append("    <component name=\"").append(StringUtils.escapeXml(c.getName()))
				.append("\" uri=\"").append(StringUtils.escapeXml(c.getURI()))
				.append("\" class=\"").append(className)
				.append("\" source=\"").append(sources.containsKey(className) ? sourceEntry(className) : "")
				.append("\"/>\n");
		}
		sb.append("  </components>\n  <symbols>\n");
		for (Iterator it = stage.includeSymbols.iterator(); it.hasNext(); )
			sb.append("    <symbol name=\"").append(StringUtils.escapeXml((String)it.next())).append("\"/>\n");
		sb.append("  </symbols>\n  <scripts>\n");
		for (Iterator it = stage.actions.iterator(); it.hasNext(); )
			sb.append("    <script>").append(StringUtils.escapeXml((String)it.next())).append("</script>\n");
		return sb.append("  </scripts>\n</swc>\n").toString();
	}

	private static String sourceEntry(String className)
	{
		return className.replace('.', '/') + ".as";
	}


	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException
	{
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}
}
