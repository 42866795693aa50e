/*
 * Formats each message as one line, giving its kind and where given its location, and prints it to
 * a stream; info, warning and error all share one writer.
 */
package flex.compiler;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Writes each message, with its kind and, where given, its path, line and column, to a stream.
 */
public class OutputHandler extends MessageHandler
{
	private final PrintStream out;

	public OutputHandler(OutputStream out)
	{
		// A PrintStream is used as given; any other stream is wrapped with autoflush so each
		// println reaches it at once.
		this.out = out instanceof PrintStream ? (PrintStream)out : new PrintStream(out, true);
	}

	public void info(int column, int line, String path, String message)
	{
		write("Info", column, line, path, message);
	}

	public void warning(int column, int line, String path, String message)
	{
		write("Warning", column, line, path, message);
	}

	public void error(int column, int line, String path, String message)
	{
		write("Error", column, line, path, message);
	}

	private void write(String kind, int column, int line, String path, String message)
	{
		StringBuffer sb = new StringBuffer();
		if (path != null)
		{
			sb.append(path);
			if (line > 0)
				sb.append('(').append(line).append(column > 0 ? ":" + column : "").append(')');
			sb.append(": ");
		}
		sb.append(kind).append(": ").append(message);
		out.println(sb.toString());
	}
}
