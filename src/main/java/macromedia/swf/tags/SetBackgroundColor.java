/*
 * Encodes the background colour as three bytes: red, green, blue.
 */
package macromedia.swf.tags;

import macromedia.swf.SwfWriter;

public class SetBackgroundColor extends Tag
{
	public int color; // 0xRRGGBB

	public SetBackgroundColor(int rgb)
	{
		super(9);
		color = rgb;
	}

	public void encode(SwfWriter w)
	{
		// Each write keeps only the low byte, so 0x336699 gives 0x33, 0x66 and 0x99.
		w.ui8(color >> 16);
		w.ui8(color >> 8);
		w.ui8(color);
	}
}
