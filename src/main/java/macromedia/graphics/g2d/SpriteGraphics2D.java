package macromedia.graphics.g2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;

import macromedia.swf.tags.DefineShape3;
import macromedia.swf.tags.PlaceObject2;
import macromedia.swf.types.TagList;

import org.apache.batik.ext.awt.g2d.AbstractGraphics2D;
import org.apache.batik.ext.awt.g2d.GraphicContext;

/**
 * A Graphics2D that records what is painted on it as SWF tags: each filled or stroked shape
 * becomes a shape definition in the current colour, in twips with the current transform applied,
 * and a placement of it at the next depth. Images are not recorded.
 */
public class SpriteGraphics2D extends AbstractGraphics2D
{
	private TagList tags;
	// answers font metrics and the device configuration
	private Graphics2D fmg = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	/** The size is that of the stage; shapes are recorded whole, so it needs no keeping. */
	public SpriteGraphics2D(int width, int height)
	{
		super(true); // text is painted as shapes
		gc = new GraphicContext();
		tags = new TagList();
	}

	private SpriteGraphics2D(SpriteGraphics2D g)
	{
		super(g);
		// Copies from create() share this list, so shapes drawn through any copy take part in one
		// depth sequence.
		tags = g.tags;
	}

	public TagList getTags()
	{
		return tags;
	}

	public void fill(Shape s)
	{
		// 20 twips per pixel, applied after the current transform: (1.5, 2) with the identity
		// becomes (30, 40).
		AffineTransform at = AffineTransform.getScaleInstance(20, 20);
		at.concatenate(getTransform());
		// As an Area the outline no longer crosses itself, so SWF's even-odd fill matches any fill rule.
		DefineShape3 def = new DefineShape3(new Area(at.createTransformedShape(s)), getColor());
		// Each shape adds two tags, so the depth is half the tag count, plus one.
		PlaceObject2 place = new PlaceObject2(def, tags.tags.size() / 2 + 1);
		// The definition goes in before its placement, which refers to it.
		tags.tags.add(def);
		tags.tags.add(place);
	}

	public void draw(Shape s)
	{
		// Strokes become filled outlines, since recorded shapes have no line styles.
		fill(getStroke().createStrokedShape(s));
	}

	public void drawString(String s, float x, float y)
	{
		// Text becomes glyph outlines with the baseline at (x, y), filled like any shape.
		fill(getFont().createGlyphVector(getFontRenderContext(), s).getOutline(x, y));
	}

	public void drawString(AttributedCharacterIterator it, float x, float y)
	{
		fill(new TextLayout(it, getFontRenderContext()).getOutline(AffineTransform.getTranslateInstance(x, y)));
	}

	public Graphics create()
	{
		return new SpriteGraphics2D(this);
	}

	public GraphicsConfiguration getDeviceConfiguration()
	{
		return fmg.getDeviceConfiguration();
	}

	public FontMetrics getFontMetrics(Font f)
	{
		return fmg.getFontMetrics(f);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer)
	{
		// Reports the image as fully drawn, so callers do not wait for it though nothing is
		// recorded.
		return true;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
	{
		return true;
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform)
	{
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform)
	{
	}

	public void setXORMode(Color c)
	{
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy)
	{
	}

	/**
	 * Nothing to release; the recorded tags stay in the shared list.
	 */
	public void dispose()
	{
	}
}
