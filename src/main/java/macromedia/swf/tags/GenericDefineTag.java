package macromedia.swf.tags;

import macromedia.swf.SwfWriter;

/** A definition whose body after the character id is given as bytes. */
public class GenericDefineTag extends DefineTag
{
	public byte[] data;

	public GenericDefineTag(int code, byte[] data)
	{
		super(code);
		this.data = data;
	}

	public void encode(SwfWriter w)
	{
		// The id is always written here, so data starts after it; SwfReader strips the old one.
		w.ui16(getID());
		w.bytes(data);
	}
}
