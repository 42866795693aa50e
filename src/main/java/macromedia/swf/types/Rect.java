/*
 * Twip bounds that SwfWriter.rect packs into signed bit fields.
 */
package macromedia.swf.types;

/** A rectangle in twips. */
public class Rect
{
	public int xMin, xMax, yMin, yMax;

	/**
	 * Rect(100, 50) spans x 0 to 100 and y 0 to 50.
	 */
	public Rect(int width, int height)
	{
		this(0, width, 0, height);
	}

	public Rect(int xMin, int xMax, int yMin, int yMax)
	{
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
	}
}
