package macromedia.util;

public class SwfUtils
{
	/** Packs a colour as 0xRRGGBB. */
	public static int colorToInt(int r, int g, int b)
	{
		// Each component is taken as 0..255; for example, 255, 128, 0 gives 0xFF8000.
		return (r << 16) | (g << 8) | b;
	}
}
