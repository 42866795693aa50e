package macromedia.asc;

/**
 * A class or interface declaration. Its children are its members in source order.
 */
public class AsPackageNode extends AsNode
{
	private final String className;
	AsDocComment comment;
	AsList customAttributes;
	AsArrayReference ext;
	AsList impl;
	boolean intrinsic;

	AsPackageNode(int type, String className)
	{
		super(type);
		this.className = className;
	}

	/**
	 * The full dotted name, as declared.
	 */
	public String getClassName()
	{
		return className;
	}

	/**
	 * The class or interface extended, or null.
	 */
	public AsArrayReference getExtends()
	{
		return ext;
	}

	/**
	 * The interfaces implemented, as AsArrayReference elements, or null.
	 */
	public AsList getImplements()
	{
		return impl;
	}

	public AsList getCustomAttributes()
	{
		return customAttributes;
	}

	public AsDocComment getAsDocComment()
	{
		return comment;
	}

	/**
	 * Whether the declaration is intrinsic: it only describes a class implemented elsewhere.
	 */
	public boolean isIntrinsic()
	{
		return intrinsic;
	}
}
