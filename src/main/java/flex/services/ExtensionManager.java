package flex.services;

/**
 * The file extensions that the compiler reads and writes.
 */
public class ExtensionManager
{
	public String getSwcExt()
	{
		return ".swc";
	}
}
