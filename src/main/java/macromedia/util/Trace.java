package macromedia.util;

/**
 * Trace flags, each turned on by the system property "trace.NAME", and the trace output.
 */
public class Trace
{
	/**
	 * Read once when the class loads; setting the property later has no effect.
	 */
	public static boolean error = Boolean.getBoolean("trace.error");
	public static boolean lib = Boolean.getBoolean("trace.lib");

	public static void trace(String message)
	{
		System.out.println(message);
	}
}
