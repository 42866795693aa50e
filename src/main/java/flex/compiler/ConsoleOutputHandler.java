package flex.compiler;

/**
 * The output handler that writes to the console.
 */
public class ConsoleOutputHandler extends OutputHandler
{
	public ConsoleOutputHandler()
	{
		// System.out is already a PrintStream, so it is used without wrapping.
		super(System.out);
	}
}
