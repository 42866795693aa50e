package macromedia.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FileUtils
{
	/**
	 * Reads a whole file in the given encoding, or in the platform's when it is null.
	 */
	public static String readFile(String path, String encoding) throws IOException
	{
		return read(new FileInputStream(path), encoding);
	}

	/**
	 * Reads a stream to its end and closes it.
	 */
	public static String read(InputStream in, String encoding) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
		}
		finally
		{
			in.close();
		}
		return encoding == null ? out.toString() : out.toString(encoding);
	}
}
