package macromedia.swf.tags;

import java.util.Collections;
import java.util.List;

import macromedia.swf.SwfWriter;

/** A tag that defines a character; each gets a fresh character id. */
public abstract class DefineTag extends Tag
{
	/**
	 * Shared by every definition: ids count from 1 and are not reused within one run.
	 */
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

	/** The definitions this one refers to, which must come before it. */
	public List getReferences()
	{
		// An immutable empty list.
		return Collections.EMPTY_LIST;
	}

	public abstract void encode(SwfWriter w);
}
