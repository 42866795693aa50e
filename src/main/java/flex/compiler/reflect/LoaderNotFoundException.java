/*
 * Thrown when CompositeResourceLoader has no loader for the resource's mime type.
 */
package flex.compiler.reflect;

public class LoaderNotFoundException extends Exception
{
}
