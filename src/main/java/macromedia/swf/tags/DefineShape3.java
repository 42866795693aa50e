package macromedia.swf.tags;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.PathIterator;

import macromedia.swf.SwfWriter;
import macromedia.swf.types.Rect;

/**
 * A shape filled with one colour (with alpha). Its outline is in twips; points are rounded to
 * whole twips, and a cubic curve goes out as two quadratic ones.
 */
public class DefineShape3 extends DefineTag
{
	public Shape shape;
	public Color color;

	public DefineShape3(Shape shape, Color color)
	{
		super(32);
		this.shape = shape;
		this.color = color;
	}

	public void encode(SwfWriter w)
	{
		w.ui16(getID());
		// Rounded outward to whole twips.
		Rectangle b = shape.getBounds();
		w.rect(new Rect(b.x, b.x + b.width, b.y, b.y + b.height));
		w.ui8(1); // one fill style: solid
		// The solid fill type; as a DefineShape3, the colour follows as four bytes with alpha.
		w.ui8(0);
		w.ui8(color.getRed());
		w.ui8(color.getGreen());
		w.ui8(color.getBlue());
		w.ui8(color.getAlpha());
		w.ui8(0); // no line styles
		w.bits(1, 4); // bits of a fill style index
		w.bits(0, 4); // bits of a line style index

		double[] c = new double[6];
		double x = 0, y = 0, startX = 0, startY = 0;
		// Only the first move selects the fill; later moves keep it.
		int fill = 1;
		for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next())
		{
			switch (it.currentSegment(c))
			{
			case PathIterator.SEG_MOVETO:
				// The start is kept for a close, which returns to it.
				w.moveTo(r(startX = x = c[0]), r(startY = y = c[1]), fill);
				fill = 0;
				break;
			case PathIterator.SEG_LINETO:
				w.lineTo(r(x = c[0]), r(y = c[1]));
				break;
			case PathIterator.SEG_QUADTO:
				w.curveTo(r(c[0]), r(c[1]), r(x = c[2]), r(y = c[3]));
				break;
			case PathIterator.SEG_CUBICTO:
				// The current point is the first point of the cubic.
				double[] hx = halves(x, c[0], c[2], c[4]), hy = halves(y, c[1], c[3], c[5]);
				w.curveTo(r(hx[0]), r(hy[0]), r(hx[1]), r(hy[1]));
				w.curveTo(r(hx[2]), r(hy[2]), r(x = c[4]), r(y = c[5]));
				break;
			case PathIterator.SEG_CLOSE:
				// lineTo writes nothing when the pen is already at the start.
				w.lineTo(r(x = startX), r(y = startY));
				break;
			}
		}
		w.endShape();
	}

	/**
	 * Deltas are taken between rounded points, so rounding errors do not build up along the path.
	 */
	private static int r(double v)
	{
		return (int)Math.round(v);
	}

	/**
	 * Splits a cubic curve (one axis: p0 to p3) at its middle and gives, for each half, the control
	 * point of the quadratic curve close to it: {first control, middle, second control}.
	 */
	private static double[] halves(double p0, double p1, double p2, double p3)
	{
		double m01 = (p0 + p1) / 2, m12 = (p1 + p2) / 2, m23 = (p2 + p3) / 2;
		double a = (m01 + m12) / 2, b = (m12 + m23) / 2, mid = (a + b) / 2;
		// For 0, 0, 4, 4 this gives mid = 2 and controls 0.25 and 3.75.
		return new double[] {(3 * (m01 + a) - p0 - mid) / 4, mid, (3 * (b + m23) - mid - p3) / 4};
	}
}
