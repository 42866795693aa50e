package macromedia.util;

import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtils
{
	/**
	 * Replaces every match of the regular expression.
	 */
	public static String replaceAll(String s, String regex, String replacement)
	{
		// The pattern is compiled on every call; '$' and '\' in the replacement are group
		// references and escapes.
		return Pattern.compile(regex).matcher(s).replaceAll(replacement);
	}

	/**
	 * Replaces every occurrence of the literal text.
	 */
	public static String substitute(String s, String from, String to)
	{
		return s.replace(from, to);
	}

	/**
	 * Splits at each occurrence of the literal delimiter, keeping empty parts.
	 */
	public static String[] split(String s, String delimiter)
	{
		// Quoted so "." or "|" split literally; limit -1 keeps trailing empties, so "a;;" gives a,
		// "", "".
		return s.split(Pattern.quote(delimiter), -1);
	}

	/**
	 * Escapes &amp;, &lt;, &gt; and &quot; for XML text and attributes; null stays null.
	 */
	public static String escapeXml(String s)
	{
		// '&' goes first so the entities added after it are not escaped again.
		return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
