package macromedia.swf.tags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import macromedia.swf.SwfWriter;

/** A movie clip of one frame that places characters. */
public class DefineSprite extends DefineTag
{
	public List placements; // of PlaceObject2

	public DefineSprite(List placements)
	{
		super(39);
		this.placements = placements;
	}

	public List getReferences()
	{
		// The placed characters, so TagEncoder writes them before the sprite.
		List refs = new ArrayList();
		for (Iterator it = placements.iterator(); it.hasNext();)
			refs.add(((PlaceObject2)it.next()).character);
		return refs;
	}

	/** The id, a frame count of one, then the placements, a show-frame and the end. */
	public void encode(SwfWriter w)
	{
		w.ui16(getID());
		// The frame count is always 1.
		w.ui16(1);
		for (Iterator it = placements.iterator(); it.hasNext();)
			w.tag((Tag)it.next());
		// The end tag closes the sprite body, where SwfReader stops reading the sprite's tags.
		w.tag(new Tag(SHOW_FRAME));
		w.tag(new Tag(END));
	}
}
