package flex.compiler.linker;

import flex.compiler.reflect.Definition;
import flex.compiler.reflect.LoadResourceException;
import flex.compiler.reflect.LoaderNotFoundException;

/**
 * Loads resources, such as images, under symbols.
 */
public interface ResourceLoader
{
	/**
	 * @return the loader that holds the definitions loaded so far
	 */
	Loader getLoader();

	/**
	 * @return the definition of the loaded resource, or null when the resource isn't there
	 */
	Definition load(String mimeType, String path, String symbol)
		throws LoaderNotFoundException, LoadResourceException;
}
