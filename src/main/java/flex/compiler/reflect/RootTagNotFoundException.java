/*
 * Carries no message or cause, so handlers tell it apart by type.
 */
package flex.compiler.reflect;

public class RootTagNotFoundException extends Exception
{
}
