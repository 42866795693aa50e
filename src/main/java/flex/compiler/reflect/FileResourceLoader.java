package flex.compiler.reflect;

import flex.compiler.linker.Loader;
import flex.compiler.linker.ResourceLoader;
import flex.util.PathResolver;

import java.io.File;

import macromedia.swf.tags.DefineTag;

/**
 * Loads a file, resolved through the thread's PathResolver, as a definition of the symbol whose
 * location is the file's path and whose time is its modification time. The definition is added to
 * the composite loader, unless the file has no root tag.
 */
public abstract class FileResourceLoader implements ResourceLoader
{
	protected final CompositeResourceLoader composite;

	protected FileResourceLoader(CompositeResourceLoader composite)
	{
		this.composite = composite;
	}

	public Loader getLoader()
	{
		return composite;
	}

	public Definition load(String mimeType, String path, String symbol)
		throws LoadResourceException
	{
		// Needs a PathResolver set on this thread.
		File f = PathResolver.getThreadLocalPathResolver().resolveFile(path, true);
		// An unresolved path gives null, not an exception.
		if (f == null)
			return null;
		try
		{
			// Arguments are evaluated left to right, so the time is read before createTag reads
			// the file.
			Definition d = new Definition(symbol, f.getPath(), f.lastModified(), createTag(f), false, false);
			// Without a tag the definition is still returned but not added.
			if (d.getTag() != null)
				composite.addDefinition(d);
			return d;
		}
		catch (Exception e)
		{
			// Any failure of createTag comes out as LoadResourceException.
			throw new LoadResourceException(e);
		}
	}

	/**
	 * @return the definition tag of the file's resource, or null when it has no root tag
	 */
	protected abstract DefineTag createTag(File f) throws Exception;
}
