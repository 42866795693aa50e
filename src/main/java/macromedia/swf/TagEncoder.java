package macromedia.swf;

import java.io.IOException;
import java.io.OutputStream;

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

	/** A tag header (code and body length, in a long form from 63 bytes on) and the body. */
	public void encode(Tag tag)
	{
		SwfWriter w = new SwfWriter();
		tag.encode(w);
		byte[] body = w.toByteArray();
		if (body.length < 63)
			tags.ui16(tag.code << 6 | body.length);
		else
		{
			tags.ui16(tag.code << 6 | 63);
			tags.ui32(body.length);
		}
		tags.bytes(body);
	}

	/** Signature, version, file length, frame size, frame rate (8.8) and count, then the tags. */
	public void writeTo(OutputStream out) throws IOException
	{
		SwfWriter h = new SwfWriter();
		h.rect(size);
		h.ui16(frameRate << 8);
		h.ui16(frameCount);
		byte[] head = h.toByteArray(), body = tags.toByteArray();

		SwfWriter w = new SwfWriter();
		w.bytes(new byte[] {'F', 'W', 'S'});
		w.ui8(version);
		w.ui32(8 + head.length + body.length);
		w.bytes(head);
		w.bytes(body);
		out.write(w.toByteArray());
	}
}
