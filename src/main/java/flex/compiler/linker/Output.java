package flex.compiler.linker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The definitions that a link put into its output.
 */
public class Output
{
	/**
	 * Kept in the order added, duplicates included.
	 */
	private final List definitions = new ArrayList();

	public void addDefinition(flex.compiler.reflect.Definition d)
	{
		definitions.add(d);
	}

	public Iterator getDefinitionIterator()
	{
		return definitions.iterator();
	}
}
