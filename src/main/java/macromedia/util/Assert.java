package macromedia.util;

/**
 * Assertions that are tested only when the JVM runs with assertions enabled (-ea).
 */
public class Assert
{
	/**
	 * The caller evaluates the argument even when assertions are off.
	 */
	public static void testAssertion(boolean condition)
	{
		assert condition;
	}
}
