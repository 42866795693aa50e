package macromedia.asc;

/**
 * A var statement: its AsLocalVar list and the doc comment before it.
 */
public class AsDeclareVars extends AsNode
{
	private final AsList vars = new AsList();
	private final AsDocComment comment;

	AsDeclareVars(AsDocComment comment)
	{
		super(45);
		this.comment = comment;
	}

	public AsList getVars()
	{
		return vars;
	}

	public AsDocComment getAsDocComment()
	{
		return comment;
	}
}
