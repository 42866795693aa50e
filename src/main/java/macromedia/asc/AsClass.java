package macromedia.asc;

/**
 * A class declaration.
 */
public class AsClass extends AsPackageNode
{
	AsClass(String className)
	{
		super(56, className);
	}
}
