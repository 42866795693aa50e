package macromedia.swf.tags;

import macromedia.swf.SwfWriter;

/** A SWF tag: its code, and its body as written by encode (none here). */
public class Tag
{
	public static final int END = 0;
	public static final int SHOW_FRAME = 1;

	public final int code;

	public Tag(int code)
	{
		this.code = code;
	}

	/**
	 * An empty body, so END and SHOW_FRAME made as Tag have length 0.
	 */
	public void encode(SwfWriter w)
	{
	}
}
