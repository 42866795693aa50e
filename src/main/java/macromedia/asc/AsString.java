package macromedia.asc;

/**
 * A name, with the type name declared for it ("" when none).
 */
public class AsString extends AsNode
{
	private final String string;
	private final String typeName;

	/**
	 * Package-private, so only this package makes these; both fields stay fixed afterwards.
	 */
	AsString(String string, String typeName)
	{
		super(0);
		this.string = string;
		this.typeName = typeName;
	}

	public String getString()
	{
		return string;
	}

	public String getTypeName()
	{
		return typeName;
	}
}
