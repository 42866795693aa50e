package flex.compiler.reflect;

/**
 * A component: a name in a namespace and the class it stands for.
 */
public class Component
{
	private final String uri;
	private final String name;
	private final Type type;

	/**
	 * Made by findComponent only with a type that was found.
	 */
	public Component(String uri, String name, Type type)
	{
		this.uri = uri;
		this.name = name;
		this.type = type;
	}

	public String getURI()
	{
		return uri;
	}

	public String getName()
	{
		return name;
	}

	public Type getType()
	{
		return type;
	}
}
