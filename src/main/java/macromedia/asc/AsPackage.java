package macromedia.asc;

/**
 * A parsed source file and the class or interface it declares.
 */
public class AsPackage
{
	private final AsPackageNode node;

	AsPackage(AsPackageNode node)
	{
		this.node = node;
	}

	/**
	 * The class or interface node itself.
	 */
	public AsPackageNode getPackageNode()
	{
		return node;
	}
}
