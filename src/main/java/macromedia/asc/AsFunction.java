package macromedia.asc;

/**
 * A function member: its signature, modifiers, doc comment and metadata. The body is not kept.
 */
public class AsFunction extends AsNode
{
	private final AsString name;
	private final AsAttributes attributes;
	private final AsDocComment comment;
	private final AsList customAttributes;
	private final boolean constructor;
	AsList parameters;
	String returnTypeName;

	AsFunction(String name, AsAttributes attributes, AsDocComment comment, AsList customAttributes, boolean constructor)
	{
		super(41);
		this.name = new AsString(name, "");
		this.attributes = attributes;
		this.comment = comment;
		this.customAttributes = customAttributes;
		this.constructor = constructor;
	}

	public AsString getName()
	{
		return name;
	}

	public AsAttributes getAttributes()
	{
		return attributes;
	}

	public AsDocComment getAsDocComment()
	{
		return comment;
	}

	public AsList getCustomAttributes()
	{
		return customAttributes;
	}

	/**
	 * Whether the function has the name of its class.
	 */
	public boolean isConstructor()
	{
		return constructor;
	}

	/**
	 * The parameters as AsString elements with names and type names, or null when there are none.
	 */
	public AsList getParameters()
	{
		return parameters;
	}

	/**
	 * The declared return type, or "".
	 */
	public String getReturnTypeName()
	{
		return returnTypeName;
	}
}
