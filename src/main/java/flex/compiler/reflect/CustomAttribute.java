package flex.compiler.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * A metadata tag: its name and its parameters, each with a name (null when unnamed) and a value.
 */
public class CustomAttribute
{
	private final String name;
	private final List names = new ArrayList();
	private final List values = new ArrayList();

	public CustomAttribute(String name)
	{
		this.name = name;
	}

	public void addParameter(String name, String value)
	{
		// Parallel lists: a parameter's name and value share one index.
		names.add(name);
		values.add(value);
	}

	public String getName()
	{
		return name;
	}

	public int getNumParameters()
	{
		return values.size();
	}

	public String getParameterName(int i)
	{
		return (String)names.get(i);
	}

	/**
	 * An index out of range throws IndexOutOfBoundsException.
	 */
	public String getParameter(int i)
	{
		return (String)values.get(i);
	}
}
