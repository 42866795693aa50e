package macromedia.swf;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import macromedia.swf.tags.DefineSprite;
import macromedia.swf.tags.DefineTag;
import macromedia.swf.tags.GenericDefineTag;
import macromedia.swf.tags.PlaceObject2;
import macromedia.swf.tags.Tag;

/**
 * Reads an uncompressed SWF file with the tags TagEncoder writes: bitmaps, shapes and sprites are
 * copied with new character ids, placements point to the copies, and ExportAssets names them.
 * Other tags are skipped.
 */
public class SwfReader
{
	public Map exports = new HashMap(); // name -> DefineTag
	private Map defs = new HashMap(); // character id in the file -> copy
	private DataInputStream in;

	public SwfReader(InputStream in) throws IOException
	{
		this.in = new DataInputStream(in);
		bytes(8); // signature, version, file length
		int n = this.in.readUnsignedByte() >> 3; // bits of each frame size field
		// With 15-bit fields: 5 + 60 = 65 bits, 9 bytes, one already read, so 8, plus 4 bytes of
		// rate and count.
		bytes((5 + 4 * n + 7) / 8 - 1 + 4); // the rest of the frame size, frame rate and count
		readTags();
	}

	/** The tags up to an end tag; gives the placements among them. */
	private List readTags() throws IOException
	{
		List places = new ArrayList();
		// A header holds the code in its top 10 bits and a short length in the low 6; the loop
		// also consumes the end tag.
		for (int h; (h = ui16()) >> 6 != Tag.END;)
		{
			int code = h >> 6, length = h & 63;
			if (length == 63)
				length = ui16() | ui16() << 16;
			switch (code)
			{
			case 21: // DefineBitsJPEG2
			case 32: // DefineShape3
			case 36: // DefineBitsLossless2
				// The id has already been read, so the body is the length less 2; the copy gets a
				// new id of its own.
				defs.put(ui16(), new GenericDefineTag(code, bytes(length - 2)));
				break;
			case 39: // DefineSprite: id, frame count, its tags
				int id = ui16();
				ui16();
				// The sprite's own tags are read up to its own end tag; its frame count is
				// dropped.
				defs.put(id, new DefineSprite(readTags()));
				break;
			case 26: // PlaceObject2: the has-character flag, depth, character id
				// Reads only the layout PlaceObject2 writes: the flags byte, then depth and
				// character.
				in.readUnsignedByte();
				int depth = ui16();
				// A character id not defined earlier in the file gives a placement of null.
				places.add(new PlaceObject2((DefineTag)defs.get(ui16()), depth));
				break;
			case 56: // ExportAssets: a count, then each id and name
				for (int i = ui16(); i > 0; i--)
				{
					Object def = defs.get(ui16());
					// An id not seen gives null; a repeated name keeps the last one.
					exports.put(string(), def);
				}
				break;
			default:
				bytes(length);
			}
		}
		return places;
	}

	private int ui16() throws IOException
	{
		// Little-endian: low byte first.
		return in.readUnsignedByte() | in.readUnsignedByte() << 8;
	}

	private byte[] bytes(int n) throws IOException
	{
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}

	/** A zero-ended UTF-8 string. */
	private String string() throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.readUnsignedByte()) != 0;)
			b.write(c);
		return b.toString("UTF-8");
	}
}
