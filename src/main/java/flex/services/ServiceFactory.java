package flex.services;

/**
 * Gives access to the services' shared managers.
 */
public class ServiceFactory
{
	private static final ExtensionManager extensionManager = new ExtensionManager();

	public static ExtensionManager getExtensionManager()
	{
		return extensionManager;
	}
}
