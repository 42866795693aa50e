package macromedia.asc;

/**
 * A metadata tag such as [Event("click")]: its text between the brackets, and the doc comment
 * standing before it (null when none).
 */
public class AsCustomAttribute extends AsNode
{
	private final String string;
	private final AsDocComment comment;

	AsCustomAttribute(String string, AsDocComment comment)
	{
		super(0);
		this.string = string;
		this.comment = comment;
	}

	public String getString()
	{
		return string;
	}

	public AsDocComment getAsDocComment()
	{
		return comment;
	}
}
