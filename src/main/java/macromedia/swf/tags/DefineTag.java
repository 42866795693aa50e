package macromedia.swf.tags;

import macromedia.swf.SwfWriter;

/** A tag that defines a character; each gets a fresh character id. */
public abstract class DefineTag extends Tag
{
	private static int nextID = 1;

	public String name;
	private final int id = nextID++;

	protected DefineTag(int code)
	{
		super(code);
	}

	public int getID()
	{
		return id;
	}

	public abstract void encode(SwfWriter w);
}
