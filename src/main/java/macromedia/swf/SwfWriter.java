package macromedia.swf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import macromedia.swf.tags.Tag;
import macromedia.swf.types.Rect;

/**
 * Writes SWF data: little-endian integers, and bit fields packed from the high bit of each byte
 * down. A byte-sized write first pads a partly filled byte with zero bits. Shape records keep a pen
 * position, so their points are given whole and the writer works out the deltas.
 */
public class SwfWriter
{
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private int bitBuf, bitCount;
	private int penX, penY;

	public void ui8(int v)
	{
		// Every byte-sized write starts on a byte boundary.
		align();
		out.write(v);
	}

	public void ui16(int v)
	{
		ui8(v);
		ui8(v >> 8);
	}

	public void ui32(int v)
	{
		ui16(v);
		// 0x12345678 goes out as 78 56 34 12.
		ui16(v >> 16);
	}

	public void bytes(byte[] b)
	{
		align();
		out.write(b, 0, b.length);
	}

	/** A zero-ended string. */
	public void string(String s)
	{
		bytes(s.getBytes(StandardCharsets.UTF_8));
		ui8(0);
	}

	/** The low n bits of v, highest first. */
	public void bits(int v, int n)
	{
		for (int i = n - 1; i >= 0; i--)
		{
			// bits(5, 3) adds 1, 0, 1 in that order.
			bitBuf = (bitBuf << 1) | ((v >> i) & 1);
			if (++bitCount == 8)
			{
				out.write(bitBuf);
				// A full byte is written at once; only a partial one waits in the buffer.
				bitBuf = bitCount = 0;
			}
		}
	}

	public void align()
	{
		if (bitCount > 0)
			bits(0, 8 - bitCount);
	}

	/** The number of bits that hold v as a signed field. */
	private static int bitsFor(int v)
	{
		// 5 needs 4 bits (0101), -6 needs 4 (1010), and 0 and -1 need 1, as the sign bit alone.
		return 33 - Integer.numberOfLeadingZeros(v < 0 ? ~v : v);
	}

	private static int bitsFor(int a, int b)
	{
		return Math.max(bitsFor(a), bitsFor(b));
	}

	/** RECT: a 5-bit field size, then the four signed fields. */
	public void rect(Rect r)
	{
		// One field size covers all four values.
		int n = Math.max(bitsFor(r.xMin, r.xMax), bitsFor(r.yMin, r.yMax));
		bits(n, 5);
		bits(r.xMin, n);
		bits(r.xMax, n);
		bits(r.yMin, n);
		bits(r.yMax, n);
		align();
	}

	/**
	 * A style change record moving the pen to (x, y); a fill of 1 also sets fill style 0 to the
	 * first fill style (the shape has one fill style bit).
	 */
	public void moveTo(int x, int y, int fill)
	{
		bits(0, 1);
		// 3 sets fill 0 and move-to; 1 is move-to alone.
		bits(fill != 0 ? 3 : 1, 5); // flags: new styles, line, fill 1, fill 0, move to
		int n = bitsFor(x, y);
		bits(n, 5);
		bits(x, n);
		bits(y, n);
		if (fill != 0)
			bits(fill, 1);
		// Later edge deltas are taken from this point.
		penX = x;
		penY = y;
	}

	/** A straight edge record to (x, y), as a general line; nothing when the pen is there. */
	public void lineTo(int x, int y)
	{
		int dx = x - penX, dy = y - penY;
		// A zero-length edge writes nothing and leaves the pen where it is.
		if (dx == 0 && dy == 0)
			return;
		// The size is stored less 2 in 4 bits, so it runs from 2 to 17: dx = 3, dy = -1 gives 3,
		// stored as 1.
		int n = Math.max(2, bitsFor(dx, dy));
		bits(3, 2); // edge, straight
		bits(n - 2, 4);
		// A general line, so both deltas are written.
		bits(1, 1);
		bits(dx, n);
		bits(dy, n);
		penX = x;
		penY = y;
	}

	/** A curved edge record with control point (cx, cy) ending at (x, y). */
	public void curveTo(int cx, int cy, int x, int y)
	{
		// The control point is relative to the pen, and the end point relative to the control
		// point.
		int cdx = cx - penX, cdy = cy - penY, dx = x - cx, dy = y - cy;
		int n = Math.max(2, Math.max(bitsFor(cdx, cdy), bitsFor(dx, dy)));
		bits(2, 2); // edge, curved
		bits(n - 2, 4);
		bits(cdx, n);
		bits(cdy, n);
		bits(dx, n);
		bits(dy, n);
		penX = x;
		penY = y;
	}

	public void endShape()
	{
		// A zero type bit and five zero flags end the shape records.
		bits(0, 6);
		align();
	}

	/** A tag header (code and body length, in a long form from 63 bytes on) and the body. */
	public void tag(Tag tag)
	{
		// The body goes to its own writer first, so its length is known for the header.
		SwfWriter w = new SwfWriter();
		tag.encode(w);
		byte[] body = w.toByteArray();
		// Code in the top 10 bits; a length of 0 to 62 fits in the low 6, and 63 marks the long
		// form.
		if (body.length < 63)
			ui16(tag.code << 6 | body.length);
		else
		{
			ui16(tag.code << 6 | 63);
			ui32(body.length);
		}
		bytes(body);
	}

	public byte[] toByteArray()
	{
		// A partly filled byte is padded with zero bits and flushed.
		align();
		return out.toByteArray();
	}
}
