package macromedia.asc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import macromedia.util.StringUtils;

/**
 * A doc comment, its text escaped for XML. The text before the first line that starts with an
 * "@tag" is the long description; @param, @return, @author, @version, @see and @private are read
 * into their own fields, each other tag is kept as a custom comment named by the tag. Absent
 * parts are "".
 */
public class AsDocComment
{
	private static final Pattern TAG = Pattern.compile("\\s*@(\\w+)(.*)");

	private final String name;
	private final boolean empty;
	private String longDesc = "";
	private String returnDesc = "";
	private String author = "";
	private String version = "";
	private boolean isPrivate;
	private final List seeList = new ArrayList();
	private final List customs = new ArrayList();
	private final Map params = new HashMap();

	/**
	 * Reads the text between "/**" and "*&#47;"; a null text makes an empty comment.
	 */
	AsDocComment(String text)
	{
		name = null;
		empty = text == null;
		if (empty)
			return;
		text = StringUtils.escapeXml(text);
		String[] lines = text.split("\r\n|\r|\n");
		String tag = null;
		StringBuffer part = new StringBuffer();
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i].replaceFirst("^\\s*\\*+", "");
			Matcher m = TAG.matcher(line);
			if (m.matches())
			{
				add(tag, part.toString().trim());
				tag = m.group(1);
				part.setLength(0);
				line = m.group(2);
			}
			part.append(line).append('\n');
		}
		add(tag, part.toString().trim());
	}

	private AsDocComment(String name, String longDesc)
	{
		this.name = name;
		this.longDesc = longDesc;
		empty = false;
	}

	private void add(String tag, String text)
	{
		if (tag == null)
			longDesc = text;
		else if (tag.equals("param"))
		{
			String[] p = text.split("\\s+", 2);
			params.put(p[0], new AsDocComment(tag, p.length > 1 ? p[1] : ""));
		}
		else if (tag.equals("return"))
			returnDesc = text;
		else if (tag.equals("author"))
			author = text;
		else if (tag.equals("version"))
			version = text;
		else if (tag.equals("see"))
			seeList.add(text);
		else if (tag.equals("private"))
			isPrivate = true;
		else
			customs.add(new AsDocComment(tag, text));
	}

	/**
	 * True when no doc comment stood before the declaration.
	 */
	public boolean getIsEmpty()
	{
		return empty;
	}

	/**
	 * The tag name of a custom comment, null for a declaration's comment.
	 */
	public String getName()
	{
		return name;
	}

	public String getLongDesc()
	{
		return longDesc;
	}

	/**
	 * The first sentence of the long description: up to the first '.' followed by white space.
	 */
	public String getShortDesc()
	{
		for (int i = 0; i < longDesc.length(); i++)
		{
			if (longDesc.charAt(i) == '.' && (i + 1 == longDesc.length() || Character.isWhitespace(longDesc.charAt(i + 1))))
				return longDesc.substring(0, i + 1);
		}
		return longDesc;
	}

	public String getReturnDesc()
	{
		return returnDesc;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getVersion()
	{
		return version;
	}

	/**
	 * The texts of the @see tags.
	 */
	public List getSeeList()
	{
		return seeList;
	}

	/**
	 * The @param comment of the named parameter, or an empty comment.
	 */
	public AsDocComment getAsDocParam(String param)
	{
		AsDocComment c = (AsDocComment)params.get(param);
		return c != null ? c : new AsDocComment(null);
	}

	public boolean hasPrivateTag()
	{
		return isPrivate;
	}

	/**
	 * The other tags, each as a comment whose name is the tag and whose long description is its text.
	 */
	public List getCustoms()
	{
		return customs;
	}
}
