package macromedia.asc;

/**
 * An interface declaration.
 */
public class AsInterface extends AsPackageNode
{
	AsInterface(String className)
	{
		super(58, className);
	}
}
