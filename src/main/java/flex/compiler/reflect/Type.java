package flex.compiler.reflect;

import macromedia.asc.AsPackage;

/**
 * A class or interface that was found and parsed.
 */
public class Type
{
	private final String name;
	private final String location;
	private final AsPackage pkg;
	private final boolean implicit;

	public Type(String name, String location, AsPackage pkg, boolean implicit)
	{
		this.name = name;
		this.location = location;
		this.pkg = pkg;
		this.implicit = implicit;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The path of the source: the .as file, or the .swc file that holds it.
	 */
	public String getLocation()
	{
		return location;
	}

	public AsPackage getPackage()
	{
		return pkg;
	}

	/**
	 * Whether the type comes from the builtin system path.
	 */
	public boolean isImplicit()
	{
		return implicit;
	}

	/**
	 * Whether the type is declared intrinsic.
	 */
	public boolean isInternal()
	{
		return pkg.getPackageNode().isIntrinsic();
	}
}
