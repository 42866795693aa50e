package macromedia.asc;

/**
 * A reference to a class by dotted name. A qualified name "a.b.C" has an AsString child "a.b" for
 * the qualifier and an AsString child "C"; a plain name has only an AsString child.
 */
public class AsArrayReference extends AsNode
{
	private final String name;

	AsArrayReference(String name)
	{
		super(0);
		this.name = name;
		int dot = name.lastIndexOf('.');
		if (dot != -1)
			add(new AsString(name.substring(0, dot), ""));
		add(new AsString(name.substring(dot + 1), ""));
	}

	/**
	 * The full dotted name.
	 */
	public String getTypeName()
	{
		return name;
	}
}
