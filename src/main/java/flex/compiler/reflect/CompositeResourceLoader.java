package flex.compiler.reflect;

import flex.compiler.linker.Loader;
import flex.compiler.linker.ResourceLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The stage's resource loader: hands each resource to the loader for its mime type and keeps the
 * definitions loaded so far.
 */
public class CompositeResourceLoader extends Loader implements ResourceLoader
{
	private final Map loaders = new HashMap();

	public CompositeResourceLoader()
	{
		// Keys must match guessMimeType's results; "unknown" has none and throws
		// LoaderNotFoundException.
		loaders.put("image/jpeg", new JpegResourceLoader(this));
		loaders.put("image/png", new BitmapResourceLoader(this));
		loaders.put("image/gif", new BitmapResourceLoader(this));
		loaders.put("image/svg+xml", new SvgResourceLoader(this));
		loaders.put("application/x-swc", new SwcResourceLoader(this));
	}

	public Loader getLoader()
	{
		// This holds the definitions that the file loaders add.
		return this;
	}

	public Definition load(String mimeType, String path, String symbol)
		throws LoaderNotFoundException, LoadResourceException
	{
		ResourceLoader loader = (ResourceLoader)loaders.get(mimeType);
		if (loader == null)
			throw new LoaderNotFoundException();
		return loader.load(mimeType, path, symbol);
	}

	public Type findType(String className)
	{
		// Resources are loaded as symbols, never as classes.
		return null;
	}

	/**
	 * @return a symbol name made from the path, e.g. "_assets_logo_png" for "assets/logo.png"
	 */
	public static String createMangledName(String path)
	{
		StringBuffer sb = new StringBuffer("_");
		for (int i = 0; i < path.length(); i++)
		{
			char c = path.charAt(i);
			// Every other character becomes '_', so "a-b.png" and "a_b.png" both give "_a_b_png".
			sb.append(Character.isLetterOrDigit(c) ? c : '_');
		}
		return sb.toString();
	}

	/**
	 * @return the mime type for the path's extension, or "unknown"
	 */
	public static String guessMimeType(String path)
	{
		// With no dot the whole path is the extension, so "logo" gives "unknown"; "LOGO.PNG" gives
		// "image/png".
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		if (ext.equals("jpg") || ext.equals("jpeg"))
			return "image/jpeg";
		if (ext.equals("png") || ext.equals("gif"))
			return "image/" + ext;
		if (ext.equals("svg"))
			return "image/svg+xml";
		if (ext.equals("swc"))
			return "application/x-swc";
		return "unknown";
	}
}
