package macromedia.asc;

/**
 * The modifiers of a member, and whether a function is a getter or a setter.
 */
public class AsAttributes
{
	boolean isPrivate;
	boolean isStatic;
	boolean get;
	boolean set;

	public boolean hasPrivate()
	{
		return isPrivate;
	}

	public boolean hasStatic()
	{
		return isStatic;
	}

	public boolean hasGet()
	{
		return get;
	}

	public boolean hasSet()
	{
		return set;
	}
}
