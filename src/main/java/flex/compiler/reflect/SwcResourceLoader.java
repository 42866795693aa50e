package flex.compiler.reflect;

import flex.compiler.swc.SwcLoader;

import java.io.File;
import java.util.Iterator;

import macromedia.swf.tags.DefineTag;

/**
 * Loads the symbols that a SWC's library.swf exports. A SWC has no root symbol.
 */
public class SwcResourceLoader extends FileResourceLoader
{
	public SwcResourceLoader(CompositeResourceLoader composite)
	{
		super(composite);
	}

	protected DefineTag createTag(File f) throws Exception
	{
		for (Iterator it = SwcLoader.readSymbols(f.getPath()).iterator(); it.hasNext();)
			composite.addDefinition((Definition)it.next());
		return null;
	}
}
