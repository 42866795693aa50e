package macromedia.swf.tags;

import macromedia.swf.SwfWriter;

/** Places a character at a depth, untransformed. */
public class PlaceObject2 extends Tag
{
	public DefineTag character;
	public int depth;

	public PlaceObject2(DefineTag character, int depth)
	{
		super(26);
		this.character = character;
		this.depth = depth;
	}

	public void encode(SwfWriter w)
	{
		// Only has-character is set, with no matrix, so the character is placed untransformed; it
		// must not be null.
		w.ui8(0x02); // flags: has character
		w.ui16(depth);
		w.ui16(character.getID());
	}
}
