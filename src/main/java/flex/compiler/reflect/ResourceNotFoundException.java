/*
 * A checked exception with no fields, identified by its type alone.
 */
package flex.compiler.reflect;

public class ResourceNotFoundException extends Exception
{
}
