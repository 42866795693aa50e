package flex.compiler.reflect;

import macromedia.swf.tags.DefineTag;

/**
 * A named definition that a link takes in: a class or a loaded symbol, with the location it came
 * from and that location's modification time.
 */
public class Definition
{
	private final String name;
	private final String location;
	/**
	 * As File.lastModified gives it, milliseconds.
	 */
	private final long locationTime;
	private final DefineTag tag;
	private final boolean internal;
	private final boolean implicit;

	public Definition(String name, String location, long locationTime, DefineTag tag, boolean internal, boolean implicit)
	{
		this.name = name;
		this.location = location;
		this.locationTime = locationTime;
		this.tag = tag;
		this.internal = internal;
		this.implicit = implicit;
	}

	public String getName()
	{
		return name;
	}

	public String getLocation()
	{
		return location;
	}

	public long getLocationTime()
	{
		return locationTime;
	}

	public DefineTag getTag()
	{
		return tag;
	}

	/**
	 * @return true for a definition that no source stands behind
	 */
	public boolean isSynthetic()
	{
		return location == null;
	}

	public boolean isInternal()
	{
		return internal;
	}

	public boolean isImplicit()
	{
		return implicit;
	}
}
