/*
 * Checks SWF output bit by bit with the nested reader In: an SVG transcoded into a one-frame
 * movie, main returning on bad arguments, and MovieEncoder writing a hand-built shape with wide
 * signed coordinates, curves and a long export tag. Each test reads the header fields, splits the
 * rest into tags by code, and decodes shapes into a string of colour, bounds and edges that is
 * compared with expected text.
 */
package flex.tools;

import static org.junit.Assert.*;

import flex.compiler.optimizer.Frame;
import flex.compiler.optimizer.Movie;
import flex.compiler.optimizer.MovieEncoder;
import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import macromedia.swf.TagEncoder;
import macromedia.swf.tags.DefineShape3;
import macromedia.swf.tags.SetBackgroundColor;
import macromedia.swf.types.Rect;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SwfTranscoderTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A small SWF reader: little-endian bytes, bit fields from the high bit down. */
	static class In
	{
		/**
		 * b is the whole file, bit a cursor counted in bits, and code the tag code that tags()
		 * sets on a tag's reader.
		 */
		byte[] b;
		int bit, code;

		In(byte[] b, int pos) { this.b = b; bit = pos * 8; }
		/**
		 * Takes n bits, high bit first: from byte 0xA0, u(3) reads 101, which is 5.
		 */
		int u(int n) { int v = 0; for (; n > 0; n--, bit++) v = v << 1 | (b[bit >> 3] >> (7 - (bit & 7))) & 1; return v; }
		/**
		 * Sign-extends n bits by shifting them to the top and back: u(3) of 101 gives 5, and 5 <<
		 * 29 >> 29 is -3.
		 */
		int s(int n) { return n == 0 ? 0 : u(n) << (32 - n) >> (32 - n); }
		/**
		 * Skips to the next byte boundary first, since byte fields in SWF start on whole bytes
		 * after bit fields.
		 */
		int ui8() { bit = (bit + 7) & ~7; return u(8); }
		int ui16() { return ui8() | ui8() << 8; }
		int ui32() { return ui16() | ui16() << 16; }
		/**
		 * Reads bytes in file order, which is how colours are stored: a red fill with full alpha
		 * gives 0xff0000ff.
		 */
		int be(int n) { int v = 0; while (n-- > 0) v = v << 8 | ui8(); return v; }
		/**
		 * A 5-bit field width, then xmin, xmax, ymin and ymax as signed fields of that width.
		 */
		int[] rect() { int n = u(5); return new int[] {s(n), s(n), s(n), s(n)}; }

		/** The tags from here on, each a reader at its body, with its code. */
		List<In> tags()
		{
			List<In> list = new ArrayList<In>();
			while (bit < b.length * 8)
			{
				// Tag header: the low 6 bits hold the length and the rest the code, and 63 means a
				// 32-bit length follows; 0x0243 gives code 9, length 3.
				int h = ui16(), len = h & 63;
				if (len == 63)
					len = ui32();
				// The tag's reader starts at its body while this reader skips past it.
				In t = new In(b, bit / 8);
				t.code = h >> 6;
				list.add(t);
				bit += len * 8;
			}
			return list;
		}

		/** Checks a DefineShape3's id and fill; gives its bounds, colour and edges. */
		String shape(int id)
		{
			assertEquals(id, ui16());
			String bounds = Arrays.toString(rect());
			assertEquals(1, ui8()); // fill styles
			assertEquals(0, ui8()); // solid
			String s = Integer.toHexString(be(4)) + " " + bounds + " ";
			assertEquals(0, ui8()); // line styles
			// 0x10 means 1 fill-index bit and 0 line-index bits, so a fill change below is one
			// bit.
			assertEquals(0x10, u(8)); // index bits
			for (int x = 0, y = 0;;)
				if (u(1) == 0)
				{
					// Flags 0 end the shape; bit 1 is a move with its own 5-bit field width, bit 2
					// a new fill index.
					int flags = u(5), n;
					if (flags == 0)
						return s;
					if ((flags & 1) != 0)
						s += "M" + (x = s(n = u(5))) + "," + (y = s(n)) + " ";
					if ((flags & 2) != 0)
						assertEquals(1, u(1));
				}
				else if (u(1) == 1)
				{
					// Straight edge: the width is stored minus 2, and the general-line flag must
					// be set so both deltas follow; coordinates are kept absolute.
					int n = u(4) + 2;
					assertEquals(1, u(1));
					s += "L" + (x += s(n)) + "," + (y += s(n)) + " ";
				}
				else
				{
					// Curved edge: control delta first, then anchor delta, each added to the
					// running point.
					int n = u(4) + 2;
					s += "C" + (x += s(n)) + "," + (y += s(n)) + ":" + (x += s(n)) + "," + (y += s(n)) + " ";
				}
		}
	}

	private static int[] codes(List<In> tags)
	{
		int[] codes = new int[tags.size()];
		for (int i = 0; i < codes.length; i++)
			codes[i] = tags.get(i).code;
		return codes;
	}

	@Test
	public void transcodesSvgToOneFrameMovie() throws Exception
	{
		File svg = tmp.newFile("a.svg"), swf = new File(tmp.getRoot(), "a.swf");
		Files.write(svg.toPath(), ("<svg xmlns='http://www.w3.org/2000/svg' width='100' height='50'>"
			+ "<rect x='10' y='10' width='30' height='20' fill='red'/>"
			+ "<circle cx='70' cy='25' r='15' fill='blue'/></svg>").getBytes("UTF-8"));
		SwfTranscoder.main(new String[] {svg.getPath(), swf.getPath()});

		byte[] b = Files.readAllBytes(swf.toPath());
		assertEquals("FWS", new String(b, 0, 3, "US-ASCII"));
		In in = new In(b, 3);
		assertEquals(7, in.ui8());
		assertEquals(b.length, in.ui32());
		// The SVG's 100 by 50 pixels become twips: 2000 by 1000.
		assertArrayEquals(new int[] {0, 2000, 0, 1000}, in.rect());
		// Frame rate 12 in 8.8 fixed point, then one frame.
		assertEquals(12 << 8, in.ui16());
		assertEquals(1, in.ui16());
		List<In> tags = in.tags();
		// Background, two DefineShape3, ExportAssets, two PlaceObject2, ShowFrame, End; the export
		// tag lists 2 symbols.
		assertArrayEquals(new int[] {9, 32, 32, 56, 26, 26, 1, 0}, codes(tags));
		assertEquals(0xffffff, tags.get(0).be(3));
		assertEquals(2, tags.get(3).ui16());

		Map<Integer, In> shapes = new HashMap<Integer, In>();
		// A fresh reader reads each shape's id, leaving the tag's own reader at the start of the
		// body for shape().
		for (int i = 1; i <= 2; i++)
			shapes.put(new In(b, tags.get(i).bit / 8).ui16(), tags.get(i));
		String[] painted = new String[2];
		for (int depth = 1; depth <= 2; depth++)
		{
			In p = tags.get(3 + depth);
			// PlaceObject2 flags of 2 mean only a character id follows the depth.
			assertEquals(2, p.ui8()); // has character
			assertEquals(depth, p.ui16());
			int id = p.ui16();
			painted[depth - 1] = shapes.get(id).shape(id);
		}
		// The rectangle at x 10 to 40 and y 10 to 30 becomes 200 to 800 and 200 to 600 twips,
		// traced round to its start.
		assertEquals("ff0000ff [200, 800, 200, 600] M200,200 L200,600 L800,600 L800,200 L200,200 ", painted[0]);
		// Blue with full alpha is 0x0000ffff, printed as ffff; the circle at 70,25 with radius 15
		// starts at its top, 1400,200, and closes with eight curves.
		assertTrue(painted[1], painted[1].matches("ffff \\[1100, 1700, 200, 800\\] M1400,200 (C\\S+ ){8}"));
		assertTrue(painted[1].endsWith(":1400,200 "));

		// The -version option sets the version byte at offset 3.
		SwfTranscoder.main(new String[] {"-version", "6", svg.getPath(), swf.getPath()});
		assertEquals(6, Files.readAllBytes(swf.toPath())[3]);
	}

	@Test
	public void mainReturnsOnBadArgumentsWhenNotExiting() throws Exception
	{
		// With exit false, main returns instead of ending the JVM, both with no arguments and with
		// a missing input file, and writes no output.
		SwfTranscoder.exit = false;
		SwfTranscoder.main(new String[0]);
		File out = new File(tmp.getRoot(), "b.swf");
		SwfTranscoder.main(new String[] {new File(tmp.getRoot(), "none.svg").getPath(), out.getPath()});
		assertFalse(out.exists());
	}

	@Test
	public void encodesSignedFieldsWideEdgesAndLongTags() throws Exception
	{
		GeneralPath p = new GeneralPath();
		p.moveTo(-30000, -1);
		// From -30000 to 30000 is a delta of 60000, which needs 17 signed bits.
		p.lineTo(30000, -1); // a 17-bit delta
		p.quadTo(0, -20000, 0, 0);
		p.curveTo(0, 40, 80, 40, 80, 0); // two quadratic halves
		p.closePath();
		DefineShape3 shape = new DefineShape3(p, new Color(1, 2, 3, 4));
		// Count and id take 4 bytes, the name 64 and its terminator 1, so the body is 69 bytes,
		// above the 62 that fit the short header.
		char[] name = new char[64]; // a 69-byte export tag: long header
		Arrays.fill(name, 'n');
		Frame frame = new Frame();
		frame.setExports(Collections.singletonMap(new String(name), shape));
		Movie m = new Movie();
		m.version = 8;
		m.bgcolor = new SetBackgroundColor(0x123456);
		m.framerate = 30;
		m.frames = Arrays.asList(frame);
		// Read back below in the same order, so the arguments are xmin, xmax, ymin, ymax.
		m.size = new Rect(-1, 1, -2, 0);
		TagEncoder encoder = new TagEncoder();
		new MovieEncoder(encoder).export(m);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		encoder.writeTo(out);

		byte[] b = out.toByteArray();
		In in = new In(b, 3);
		assertEquals(8, in.ui8());
		assertEquals(b.length, in.ui32());
		assertArrayEquals(new int[] {-1, 1, -2, 0}, in.rect());
		assertEquals(30 << 8, in.ui16());
		assertEquals(1, in.ui16());
		List<In> tags = in.tags();
		// No PlaceObject2 appears, since the frame only exports the shape.
		assertArrayEquals(new int[] {9, 32, 56, 1, 0}, codes(tags));
		assertEquals(0x123456, tags.get(0).be(3));
		String s = tags.get(1).shape(shape.getID());
		// Colour 1,2,3,4 prints as 1020304; coordinates are used as given with no twip scaling,
		// the cubic comes out as two curves meeting at 40,30, and closing the path adds a line
		// back to the start.
		assertTrue(s, s.matches("1020304 \\[-30000, 30000, -20000, [0-9]+\\] "
			+ "M-30000,-1 L30000,-1 C0,-20000:0,0 C5,30:40,30 C75,30:80,0 L-30000,-1 "));
		In x = tags.get(2);
		assertEquals(1, x.ui16());
		assertEquals(shape.getID(), x.ui16());
		// The export name starts with two 'n' bytes.
		assertEquals('n' << 8 | 'n', x.be(2));
	}
}
