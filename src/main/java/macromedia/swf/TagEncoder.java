package macromedia.swf;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import macromedia.swf.tags.DefineTag;
import macromedia.swf.tags.Tag;
import macromedia.swf.types.Rect;

/**
 * Encodes tags one after another, and writes them as a whole uncompressed SWF file.
 */
public class TagEncoder
{
	private int version, frameRate, frameCount;
	private Rect size;
	private SwfWriter tags = new SwfWriter();

	public void header(int version, Rect size, int frameRate, int frameCount)
	{
		this.version = version;
		this.size = size;
		this.frameRate = frameRate;
		this.frameCount = frameCount;
	}

	/** A tag; a definition comes after the definitions it refers to. */
	public void encode(Tag tag)
	{
		// References are encoded first, in depth-first order, so every id a tag uses is already
		// defined.
		if (tag instanceof DefineTag)
			for (Iterator it = ((DefineTag)tag).getReferences().iterator(); it.hasNext();)
				encode((Tag)it.next());
		tags.tag(tag);
	}

	/** Signature, version, file length, frame size, frame rate (8.8) and count, then the tags. */
	public void writeTo(OutputStream out) throws IOException
	{
		SwfWriter h = new SwfWriter();
		h.rect(size);
		// Whole frames per second in the high byte: 12 goes out as 0x0C00.
		h.ui16(frameRate << 8);
		h.ui16(frameCount);
		byte[] head = h.toByteArray(), body = tags.toByteArray();

		SwfWriter w = new SwfWriter();
		// "FWS" marks an uncompressed file.
		w.bytes(new byte[] {'F', 'W', 'S'});
		w.ui8(version);
		// The length counts the 8 bytes of signature, version and length too.
		w.ui32(8 + head.length + body.length);
		w.bytes(head);
		w.bytes(body);
		out.write(w.toByteArray());
	}
}
