package flex.compiler.reflect;

/**
 * A resource was found but could not be loaded.
 */
public class LoadResourceException extends Exception
{
	public LoadResourceException(Throwable cause)
	{
		super(cause.getMessage(), cause);
	}
}
