package macromedia.asc;

/**
 * One variable of a var statement, with its type name ("" when untyped), the statement's
 * modifiers and the metadata before the statement.
 */
public class AsLocalVar extends AsNode
{
	private final AsString name;
	private final AsAttributes attributes;
	private final AsList customAttributes;

	AsLocalVar(String name, String typeName, AsAttributes attributes, AsList customAttributes)
	{
		super(0);
		this.name = new AsString(name, typeName);
		this.attributes = attributes;
		this.customAttributes = customAttributes;
	}

	public AsString getName()
	{
		return name;
	}

	public String getTypeName()
	{
		return name.getTypeName();
	}

	public AsAttributes getAttributes()
	{
		return attributes;
	}

	public AsList getCustomAttributes()
	{
		return customAttributes;
	}
}
