package flex.compiler.reflect;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import macromedia.swf.SwfWriter;
import macromedia.swf.tags.DefineTag;
import macromedia.swf.tags.GenericDefineTag;

/**
 * Loads an image that ImageIO decodes, such as a PNG or GIF, as a lossless bitmap definition: its
 * pixels as zlib-compressed ARGB, the colours premultiplied by alpha.
 */
public class BitmapResourceLoader extends FileResourceLoader
{
	public BitmapResourceLoader(CompositeResourceLoader composite)
	{
		super(composite);
	}

	protected DefineTag createTag(File f) throws Exception
	{
		BufferedImage src = ImageIO.read(f);
		if (src == null)
			throw new IOException("Not a readable image");
		// Drawing into a premultiplied ARGB image turns any decoded format into one int per pixel.
		BufferedImage img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
		img.createGraphics().drawImage(src, 0, 0, null);
		// One int per pixel, row by row; a 2x2 image gives 4 ints, 16 bytes before compression.
		int[] argb = ((DataBufferInt)img.getRaster().getDataBuffer()).getData();

		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(zipped));
		// writeInt is big-endian, so each pixel goes out as A, R, G, B.
		for (int i = 0; i < argb.length; i++)
			out.writeInt(argb[i]);
		// Closing finishes the deflate stream; without it the zlib data is cut short.
		out.close();

		SwfWriter w = new SwfWriter();
		w.ui8(5); // 32-bit ARGB
		w.ui16(img.getWidth());
		w.ui16(img.getHeight());
		w.bytes(zipped.toByteArray());
		return new GenericDefineTag(36, w.toByteArray()); // DefineBitsLossless2
	}
}
