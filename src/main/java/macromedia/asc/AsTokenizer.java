package macromedia.asc;

/**
 * Splits ActionScript source into tokens: names and numbers, string literals with their quotes,
 * and single other characters. White space and comments are skipped; the text of the last doc
 * comment before a token is kept until that token is read.
 */
class AsTokenizer
{
	private final String s;
	private int pos;
	private String doc;

	AsTokenizer(String source)
	{
		s = source;
	}

	private void skip()
	{
		while (pos < s.length())
		{
			if (Character.isWhitespace(s.charAt(pos)))
				pos++;
			else if (s.startsWith("//", pos))
				pos = end(s.indexOf('\n', pos));
			else if (s.startsWith("/*", pos))
			{
				int close = s.indexOf("*/", pos + 2);
				if (s.startsWith("/**", pos) && close != pos + 2)
					doc = s.substring(pos + 3, end(close));
				// An unclosed comment swallows the rest of the source, and the next token is then
				// "".
				pos = close == -1 ? s.length() : close + 2;
			}
			else
				break;
		}
	}

	private int end(int i)
	{
		return i == -1 ? s.length() : i;
	}

	/**
	 * The next token, or "" at the end.
	 */
	public String next()
	{
		skip();
		if (pos >= s.length())
			return "";
		int start = pos;
		// A doc comment belongs only to the token right after it, so reading any token forgets it.
		doc = null;
		char c = s.charAt(pos++);
		// Digits count as identifier parts, so "1.5" comes out as "1", "." and "5".
		if (Character.isJavaIdentifierPart(c))
		{
			while (pos < s.length() && Character.isJavaIdentifierPart(s.charAt(pos)))
				pos++;
		}
		else if (c == '"' || c == '\'')
		{
			while (pos < s.length() && s.charAt(pos) != c)
				pos += s.charAt(pos) == '\\' ? 2 : 1;
			// Clamps an unclosed literal, or one ending in a backslash that stepped past the end,
			// to the end of the source.
			pos = Math.min(pos + 1, s.length());
		}
		return s.substring(start, pos);
	}

	/**
	 * The next token, left to be read again.
	 */
	public String peek()
	{
		// Skip first, so the saved position and doc are the ones next() will see.
		skip();
		int start = pos;
		String d = doc;
		String t = next();
		// Both the position and the doc are restored, so getDoc still gives the comment after a
		// peek.
		pos = start;
		doc = d;
		return t;
	}

	/**
	 * The text of the last doc comment before the next token, or null.
	 */
	public String getDoc()
	{
		skip();
		return doc;
	}

	public int getPosition()
	{
		return pos;
	}

	public String substring(int start, int end)
	{
		return s.substring(start, end);
	}
}
